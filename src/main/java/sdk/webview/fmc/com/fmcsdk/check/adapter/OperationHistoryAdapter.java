/*
 * Renders operation history records as a timeline: time, type description, remark ("--" when
 * empty), worker name and an optional "Tel:" line. The last row swaps the connecting line for the
 * end-marker line. A details link appears for SUBCHECK records, and for SUBAPPR records that carry
 * a workflow entity id.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

public class OperationHistoryAdapter extends BaseQuickAdapter<WorkHistoryBean.RecordsDTO, BaseViewHolder> {
    /**
     * The argument is passed to the base class as the row layout resource id.
     */
    public OperationHistoryAdapter(int launchTypeNoLogin) {
        super(launchTypeNoLogin);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkHistoryBean.RecordsDTO item) {
        // Only the row at the final adapter position gets iv_line_last; every other row gets the
        // plain connector. The choice is made again on each bind.
        if ((getData().size() - 1) == helper.getAdapterPosition()) {
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
            helper.getView(R.id.iv_line_last).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_line_last).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_time, Utils.getTimeM_DHMS(item.getOperateDate()));
        helper.setText(R.id.tv_status, item.getOperateTypeDesc());
        helper.setText(R.id.tv_result, StringUtils.isEmpty(item.getOperateRemark()) ? "--" : item.getOperateRemark());
        helper.setText(R.id.tv_name, item.getWorkerName());
        TextView tvPhone = helper.getView(R.id.tv_phone);
        // The phone line is hidden when there is no number, so it takes no space.
        if (!StringUtils.isEmpty(item.getWorkerPhone())) {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText("Tel:" + item.getWorkerPhone());
        } else {
            tvPhone.setVisibility(View.GONE);
        }

        // 查看详情,手动审批(SUBAPPR)只显示有手动审批详情的记录
        helper.setGone(R.id.tv_look_detail, (TextUtils.equals(item.getOperateType(),"SUBCHECK") || (TextUtils.equals(item.getOperateType(),"SUBAPPR") && !StringUtils.isEmpty(item.getWfEntityId()))));
    }
}
