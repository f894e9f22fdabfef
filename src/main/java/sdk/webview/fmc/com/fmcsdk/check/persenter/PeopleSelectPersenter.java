/*
 * Fetches staff teams, a staff member's work status, candidate staff and a dictionary list of
 * reasons from the server, and submits a task transfer. Each method builds its request through
 * getApi(UserApi.class), passes the result through ResponseTransformer bound to the presenter's
 * lifecycle, and hands the decoded bean to a matching callback on the view. Some methods show a
 * loading indicator before the request and hide it on both success and error, while others never
 * show it. No state is kept between calls, so the methods can run in any order.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.StaffBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.StaffteamBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkStatusBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.PeopleSelectView;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class PeopleSelectPersenter extends BasePresenter<PeopleSelectView> {


    /**
     * Shows loading, then requests the team list filtered by the given name and code. The whole
     * bean goes to the view, and loading is hidden on either outcome.
     */
    public void getStaffTeamList(String teamName, String teamCode) {
        view.showLoading();
        // Every request in this class builds its URL from getDefaultAddress() plus a fixed path
        // and sends the current token from UserHelper. ResponseTransformer ties the stream to the
        // presenter's lifecycle through bindToLifeCycle().
        getApi(UserApi.class).apiStaffTeamList(getDefaultAddress() + "/insp/common/staffteam/list", UserHelper.getToken(), teamName, teamCode)
                .compose(new ResponseTransformer<StaffteamBean>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<StaffteamBean>(view) {
                    @Override
                    public void success(StaffteamBean data) {
                        view.hideLoading();
                        view.getStaffTeamList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super first keeps ResponseSubscriber's base error handling for
                        // the view before loading is hidden.
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }

    /**
     * Asks for one staff member's work status for the given asset and date. Only the records list
     * is forwarded, with no null check, and loading is hidden after the view has received it.
     */
    public void getWorkStatus(String assetId, String staffId, String workDate) {
        view.showLoading();
        getApi(UserApi.class).apiWorkStatus(getDefaultAddress() + "/uc/staff/getWorkStatus", UserHelper.getToken(), assetId, staffId, workDate).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<WorkStatusBean>(view) {
                    @Override
                    public void success(WorkStatusBean data) {
                        view.getWoStatusContactPersonList(data.getRecords());
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }

    /**
     * Loads staff for the team code and asset. It never shows loading itself but hides it on both
     * outcomes, and the view gets the record only when it is non-null.
     */
    public void getStaff(String teamCode, String assetId) {
        getApi(UserApi.class).apiStaff(getDefaultAddress() + "/insp/mobtask/rejecttask/staff", UserHelper.getToken(), teamCode, assetId).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<StaffBean>(view) {
                    @Override
                    public void success(StaffBean data) {
                        if (data.getRecord() != null)
                            view.getWorkStaff(data.getRecord());
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }

    /**
     * Fetches dictionary entries of type REFUSE_REMARK. No loading is shown or hidden, and a null
     * records list means the view is not called at all.
     */
    public void getRedeployReason() {
        getApi(UserApi.class).apiRedeployReason(getDefaultAddress() + "/sys/common/dd/list", UserHelper.getToken(), "REFUSE_REMARK").compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<DDTypeBean>(view) {
                    @Override
                    public void success(DDTypeBean data) {
                        if (data.getRecords() != null)
                            view.getRedeployReason(data.getRecords());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }

    /**
     * Submits the task transfer with the given asset, task, executor, team and refusal fields,
     * plus a fixed trailing constant. The view's getQuestRedeploy takes no data, so reaching it
     * signals success.
     */
    public void getQuestRedeploy(String assetId, String assetName, String taskId, String executorCode, String executorName, String teaminCode, String teamMembers, String refuseTime, String refuseRemark) {
        view.showLoading();
        getApi(UserApi.class).apiQuestRedeploy(getDefaultAddress() + "/insp/mobtask/transtask", UserHelper.getToken(), assetId, assetName, taskId, executorCode, executorName, teaminCode, teamMembers, refuseTime, refuseRemark, "REASSIGH_REMARK").compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.getQuestRedeploy();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }
}
