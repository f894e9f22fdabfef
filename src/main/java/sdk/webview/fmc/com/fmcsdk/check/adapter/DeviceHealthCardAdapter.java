/*
 * Binds device run-history records to a timeline list, showing each record's formatted time,
 * remark and operation type name. Any text matching the search string set through setDesString is
 * coloured red in the status and result lines. setDesString stores the string and rebinds every
 * row. setColoredText colours only the first match in each text.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

public class DeviceHealthCardAdapter extends BaseQuickAdapter<RunListPagerBean.RecordsDTO, BaseViewHolder> {
    private String desString ;
    public DeviceHealthCardAdapter(List<RunListPagerBean.RecordsDTO> data) {
        super(R.layout.item_device_health_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RunListPagerBean.RecordsDTO item) {

        // The last row swaps iv_line for iv_line_last to end the timeline. Both views are set in
        // each branch because holders are recycled.
        if (getData().size()-1 == helper.getAdapterPosition()){
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
            helper.getView(R.id.iv_line_last).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_line_last).setVisibility(View.GONE);
        }
        // The detail link shows only for types "4", "5", "7" and "8" that also have a non-empty
        // refId. For example, type "5" with an empty refId stays hidden, and type "3" is always
        // hidden.
        helper.setGone(R.id.tv_look_detail,item.getType().equals("4") || item.getType().equals("5") ||item.getType().equals("7") ||item.getType().equals("8")  ? (StringUtils.isEmpty(item.getRefId()) ? false:true) :false);
        // The status and result texts set here are replaced just below by their coloured versions.
        // tv_time keeps the formatted operate date.
        helper.setText(R.id.tv_time, Utils.getTimeMDHMS(item.getOperateDate())).setText(R.id.tv_result,item.getRemark()).setText(R.id.tv_status,item.getOperateTypeName());
        TextView item_tv_status = (TextView) helper.getView(R.id.tv_status);
        TextView item_tv_result = (TextView) helper.getView(R.id.tv_result);
        setColoredText(item_tv_status,item.getOperateTypeName(),desString,mContext.getResources().getColor(R.color.color_DC3C26));
        setColoredText(item_tv_result,item.getRemark(),desString,mContext.getResources().getColor(R.color.color_DC3C26));

    }
    public void setDesString (String desString){
        this.desString = desString;
        notifyDataSetChanged();
    }

    /**
     * Example: fullText "Pump check" with subText "check" gives indexOf 5 and endIndex 10, so
     * characters 5 to 9 are coloured. If subText is not found, indexOf returns -1, no span is
     * added and the text is set uncoloured. SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from
     * spreading to text inserted at either edge.
     */
    public  void setColoredText(TextView textView, String fullText, String subText, int color) {
        SpannableString spannableString = new SpannableString(fullText);
        int startIndex = fullText.indexOf(subText);
        int endIndex = startIndex + subText.length();

        if (startIndex >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }
}
