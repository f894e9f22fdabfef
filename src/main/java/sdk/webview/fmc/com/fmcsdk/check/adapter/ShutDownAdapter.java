/*
 * Binds report records to rows showing each record's label; the constructor argument is the row
 * layout id.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;

public class ShutDownAdapter  extends BaseQuickAdapter<OperateReportBean.RecordBean, BaseViewHolder> {
    public ShutDownAdapter(int launchTypeNoLogin) {
        super(launchTypeNoLogin);
    }

    @Override
    protected void convert(BaseViewHolder helper, OperateReportBean.RecordBean item) {
        // 名称
        helper.setText(R.id.tv_name,item.getLabel());

        // The divider is hidden only on the last row.
        helper.setGone(R.id.view_line,helper.getAdapterPosition() == (getData().size() - 1) ? false : true);
    }
}
