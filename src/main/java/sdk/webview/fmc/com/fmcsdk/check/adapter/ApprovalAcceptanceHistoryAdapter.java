/*
 * Binds approval and acceptance history records to a vertical timeline, using the item layout
 * passed to the constructor. Each row shows the record's time, name and status. The last row swaps
 * the connector view iv_line for iv_line_last so the timeline visibly ends there.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.ApprovalAcceptanceHistoryBean;
import sdk.webview.fmc.com.fmcsdk.util.KLog;

public class ApprovalAcceptanceHistoryAdapter extends BaseQuickAdapter<ApprovalAcceptanceHistoryBean, BaseViewHolder> {


    public ApprovalAcceptanceHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalAcceptanceHistoryBean item) {
        KLog.e(helper.getAdapterPosition());
        // For example, with 3 records positions 0 and 1 get iv_line and position 2 gets
        // iv_line_last. Both views are set in each branch because a recycled holder keeps the
        // visibility from its previous row.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
            helper.getView(R.id.iv_line_last).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_line_last).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_result, item.getName());
        helper.setText(R.id.tv_status, item.getStatus());
    }
}
