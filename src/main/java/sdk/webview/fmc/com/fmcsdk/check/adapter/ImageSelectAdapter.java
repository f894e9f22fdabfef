/*
 * Binds ImageSelectBean entries into a media grid where type 0 is the "add" placeholder cell and
 * any other type shows a thumbnail loaded by GlideImageLoader, with a play icon when the path
 * contains "mp4". getSelectImgNum counts the non-placeholder entries, and addType00 puts a
 * placeholder back at the front. Clicks on the thumbnail and on the add cell, and long clicks on
 * the thumbnail, go to the base adapter's child listeners, so owners tell them apart by view id.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.util.GlideImageLoader;
import sdk.webview.fmc.com.fmcsdk.util.KLog;

public class ImageSelectAdapter extends BaseQuickAdapter<ImageSelectBean, BaseViewHolder> {

    // 默认 正常流程
    private boolean isUpload;

    /**
     * Every row inflates item_select_img; addType00 later inserts into the list returned by
     * getData().
     */
    public ImageSelectAdapter(List<ImageSelectBean> data) {
        super(R.layout.item_select_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageSelectBean item) {
        ImageView ivStart = helper.getView(R.id.iv_view);
        // 是否显示播放图标 默认不显示
        helper.setGone(R.id.iv_pay, false);
        LinearLayout llAdd = helper.getView(R.id.ll_add_pic);
        helper.setGone(R.id.ll_fram,true);
        // With isUpload false, a placeholder shows only the add cell; with it true, a placeholder
        // shows only the frame.
        if (isUpload) {
            if (item.getType() == 0) {
                helper.setGone(R.id.ll_fram, false);
                ivStart.setVisibility(View.GONE);
                llAdd.setVisibility(View.GONE);
            } else {
                llAdd.setVisibility(View.GONE);
                ivStart.setVisibility(View.VISIBLE);
                //设置视频播放标识
                helper.setGone(R.id.iv_pay, item.getImg().contains("mp4"));
                KLog.e(item.getImg());
                GlideImageLoader.loadImg(mContext, item.getImg(), ivStart);
            }
        } else {
            if (item.getType() == 0) {
                ivStart.setVisibility(View.GONE);
                llAdd.setVisibility(View.VISIBLE);
            } else {
                llAdd.setVisibility(View.GONE);
                ivStart.setVisibility(View.VISIBLE);
                //设置视频播放标识
                helper.setGone(R.id.iv_pay, item.getImg().contains("mp4"));
                KLog.e(item.getImg());
                GlideImageLoader.loadImg(mContext, item.getImg(), ivStart);
            }
        }
        helper.addOnClickListener(R.id.iv_view);
        helper.addOnClickListener(R.id.ll_add_pic);
        helper.addOnLongClickListener(R.id.iv_view);
    }

    /**
     * Counts entries whose type is not 0 and returns the count as text, e.g. [placeholder, photo,
     * video] gives "2".
     */
    public String getSelectImgNum() {
        int num = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() != 0) {
                num += 1;
            }
        }
        return num + "";
    }

    /**
     * Adds a placeholder at index 0 only when none exists and there are fewer than nine entries,
     * so nine media items get no add cell. The whole list is refreshed even when nothing was
     * added.
     */
    public void addType00() {
        boolean isHave00 = false;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == 0) {
                isHave00 = true;
            }
        }
        if (!isHave00&& getData().size()<9) {
            getData().add(0, new ImageSelectBean("", 0));
        }
        notifyDataSetChanged();
    }
}
