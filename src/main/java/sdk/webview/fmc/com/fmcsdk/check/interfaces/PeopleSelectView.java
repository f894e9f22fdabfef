/*
 * Callbacks for a staff selection screen: work staff, status contact persons, redeploy reasons,
 * the staff team list, and a redeploy signal.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.StaffBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.StaffteamBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkStatusBean;

public interface PeopleSelectView extends BaseView {
    void getWorkStaff(StaffBean.StaffData data);
    void getWoStatusContactPersonList(List<WorkStatusBean.ContactPersonBean>contactPersonBeans);

    void getRedeployReason(List<DDTypeBean.RecordsBean> recordsBeans);

    /**
     * Takes no arguments, so the view learns only that the call came.
     */
    void getQuestRedeploy();

    void getStaffTeamList(StaffteamBean record);
}
