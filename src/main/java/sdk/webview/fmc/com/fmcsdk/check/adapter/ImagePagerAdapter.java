/*
 * Pages through a list of selected images in a ViewPager. Each page is a zoomable PhotoView that
 * Glide fills from the item's image source. instantiateItem creates and adds a page on demand, and
 * destroyItem removes it. The page view itself serves as the page key, so isViewFromObject can
 * match it by identity.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageSelectBean> list;

    // 构造函数接收图片列表和上下文
    public ImagePagerAdapter(Context context,List<ImageSelectBean> images) {
        this.context = context;
        // The list is stored by reference, not copied, so getCount always reports the list's
        // current size.
        this.list = images;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("huohuohuohuo",position+"");
        ImageSelectBean imageSelectBean = list.get(position);
        // 创建一个PhotoView实例
        PhotoView photoView = new PhotoView(context);

        // 使用Glide加载图片到PhotoView
        Glide.with(context).load(imageSelectBean.getImg()).into(photoView);

        // 将PhotoView添加到容器中
        container.addView(photoView);
        // The PhotoView is returned as the page key. That lets isViewFromObject compare by
        // identity and lets destroyItem cast the key back to a View to remove it.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除PhotoView实例
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
