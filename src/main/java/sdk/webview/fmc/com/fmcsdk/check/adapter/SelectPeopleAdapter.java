/*
 * Lists contact persons for selection. Each row shows the name, admin and busy tags, a
 * Glide-loaded avatar with a default fallback, a selection mark, the current work description, and
 * a divider on every row but the last. After the plain name is set, setColoredText redraws it with
 * the first match of desString coloured red; setDesString stores a new highlight and rebinds all
 * rows.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkStatusBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.view.RoundImageView;

public class SelectPeopleAdapter extends BaseQuickAdapter<WorkStatusBean.ContactPersonBean, BaseViewHolder> {
    /**
     * Text to highlight in each name; set through setDesString.
     */
    private String desString;

    public SelectPeopleAdapter(List<WorkStatusBean.ContactPersonBean> workerDTOList) {
        super(R.layout.item_peo_select, workerDTOList);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkStatusBean.ContactPersonBean item) {

        helper.setText(R.id.tv_name, item.getUserName());

        //是否为管理员
        helper.setGone(R.id.tv_is_group, !item.getIsAdmin().equals(0));
        //是否忙碌
        helper.setVisible(R.id.tv_is_busy, Objects.equals(item.getStatus(), "1"));
        //加载头像
        RoundImageView ivPhoto = helper.getView(R.id.iv_photo);
        // If the avatar load fails, icon_default is shown instead.
        Glide.with(mContext).load(item.getUrl()).error(R.mipmap.icon_default).into(ivPhoto);

        ImageView ivSel = helper.getView(R.id.iv_sel);
        LayerDrawable layerDrawable = Utils.setBackRedSele(mContext);
        // The drawable set last is the one shown, so a selected row displays the layer drawable
        // from Utils.setBackRedSele rather than icon_check_red.
        if (item.isSelect) {
            //是否选中
            helper.setImageResource(R.id.iv_sel, R.mipmap.icon_check_red);
            ivSel.setImageDrawable(layerDrawable);
        } else {
            // The previous drawable is cleared before the unselected icon is set, so a recycled
            // selected row loses its layer drawable.
            ivSel.setImageDrawable(null);
            ivSel.setImageResource(R.mipmap.icon_select_no);
        }

        // The description is shown only for a non-empty workType, but its text is set on every
        // bind.
        helper.setGone(R.id.tv_desc, item.getWorkType() != null && !item.getWorkType().isEmpty());
        helper.setText(R.id.tv_desc, "正在处理:" + item.getWorkType());
        helper.setGone(R.id.view_line, helper.getAdapterPosition() == (getData().size() - 1) ? false : true);
        TextView name = helper.getView(R.id.tv_name);
        setColoredText(name, item.getUserName(), desString, mContext.getResources().getColor(R.color.color_DC3C26));
    }

    public void setDesString(String desString) {
        this.desString = desString;
        notifyDataSetChanged();
    }

    /**
     * Colours only the first occurrence of highlight, e.g. text "Li Ming" with highlight "Ming"
     * colours indices 3 to 7. When there is no match, indexOf returns -1 and the text is set
     * without a span.
     */
    public void setColoredText(TextView textView, String text, String highlight, int color) {
        // 创建SpannableString对象并设置文字内容
        SpannableString spannableString = new SpannableString(text);

        // 找到高亮部分在原文中的起始和结束位置
        int startIndex = text.indexOf(highlight);
        int endIndex = startIndex + highlight.length();

        // 判断是否找到了需要高亮的部分
        if (startIndex >= 0) {
            // 设置特定文字的颜色
            spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 将SpannableString设置给TextView
        textView.setText(spannableString);
    }


}
