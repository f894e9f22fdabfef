/*
 * Single-select list of PopupBean names. setSelect clears every flag and then sets only the given
 * position, so exactly one entry is selected after the call. convert draws the selected entry on a
 * rounded grey shape in the colour from Utils.getSysColor, and every other entry white with dark
 * text.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.PopupBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;

public class WorkGroupAdapter extends BaseQuickAdapter<PopupBean, BaseViewHolder> {

    public WorkGroupAdapter(int layoutResId, List<PopupBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopupBean item) {
        TextView viewById = helper.getView(R.id.tv_name);
        viewById.setText(item.getName());
        // The branch below sets the background again, and that later call is what gets drawn.
        helper.setBackgroundRes(R.id.tv_name, item.isSelect() ? R.color.color_ff4f5 : R.color.white);
        if (item.isSelect()) {
            viewById.setBackgroundResource(R.drawable.shape_radius_8_solid_b2b2b2);
            // getSysColor must return a string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            viewById.setTextColor(Color.parseColor(Utils.getSysColor()));
        } else {
            viewById.setBackgroundColor(Color.WHITE);
            viewById.setTextColor(Color.parseColor("#393A42"));
        }
    }

    /**
     * The position must be inside the data. Because all flags are cleared first, an out-of-range
     * position throws only after every entry has already been unselected.
     */
    public void setSelect(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelect(false);
        }
        getData().get(position).setSelect(true);
        KLog.e(position);
        notifyDataSetChanged();
    }
}
