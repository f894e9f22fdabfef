package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.view.FrameStyleColorButton;

/**
 * Single-choice list of check results (dictionary entries, their descriptions shown): the
 * chosen row gets a rounded grey background and the system colour text.
 */
public class WorkResuAdapter extends BaseQuickAdapter<DDTypeBean.RecordsBean, BaseViewHolder> {

    private int selectPosition = -1;

    public WorkResuAdapter(List<DDTypeBean.RecordsBean> data) {
        super(R.layout.item_work_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DDTypeBean.RecordsBean item) {
        helper.setText(R.id.tv_name, item.getDescription());
        TextView name = helper.getView(R.id.tv_name);
        boolean selected = selectPosition >= 0 && selectPosition < getData().size()
                && getData().get(selectPosition) == item;
        if (selected) {
            name.setBackgroundResource(R.drawable.shape_radius_8_solid_b2b2b2);
            name.setTextColor(systemColor(name));
        } else {
            name.setBackgroundColor(Color.WHITE);
            name.setTextColor(Color.parseColor("#393A42"));
        }
    }

    private static int systemColor(TextView view) {
        try {
            String color = Utils.getSysColor();
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
        } catch (RuntimeException e) {
            // no system settings saved or a colour that does not parse
        }
        return FrameStyleColorButton.getThemeColor(view.getContext());
    }

    /**
     * Marks this row as the chosen one (only one at a time).
     */
    public void setSelect(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
