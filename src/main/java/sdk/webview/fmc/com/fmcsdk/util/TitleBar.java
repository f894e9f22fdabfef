/*
 * Custom title bar that inflates view_title into itself and offers setters for a back arrow, a
 * title, right-hand text and two right-hand icons. The constructor inflates the layout, binds the
 * children and then shows the back arrow with this view as its listener, whose click finishes the
 * hosting Activity. The other setters only change visibility, content or listeners of the bound
 * children, so they work right after construction.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

/**
 * 自定义标题栏
 */

public class TitleBar extends FrameLayout implements View.OnClickListener {

    ImageView ivBack,ivRight,ivRightTwo;//返回按钮  ---右侧第一个按钮  ----右侧第二个按钮
    TextView tvTitle,tvRight;//标题栏-----右边文字
    RelativeLayout rlTitlebar;//上边栏
    private Context context;
    private int[] colors;
    /**
     * Two-argument constructor used when the view is declared in XML; init must run here because
     * every setter reads the fields it fills.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    private void init() {
        // Inflating with this as root attaches the layout as children, so the findViewById calls
        // below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_title, this);
        ivBack =  findViewById(R.id.iv_back);
        ivRight =  findViewById(R.id.iv_right);
        ivRightTwo =  findViewById(R.id.iv_right_two);
        tvRight =  findViewById(R.id.tv_right);//右面文字
        tvTitle = findViewById(R.id.tv_title);//中间文字
        rlTitlebar=findViewById(R.id.rl_titlebar);

        // Back is visible by default; hideBack only hides it and leaves the listener set.
        showBack();
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(title);
    }


    /**
     * 显示返回
     */
    public void showBack() {
        ivBack.setVisibility(VISIBLE);
        ivBack.setOnClickListener(this);
    }

    /**
     * 隐藏返回
     */
    public void hideBack() {
        ivBack.setVisibility(GONE);
    }

    /**
     * Only the back arrow registers this listener, so any click here closes the screen; the cast
     * needs the view's context to be an Activity.
     */
    @Override
    public void onClick(View view) {//返回按钮
        ((Activity) getContext()).finish();
    }


    /*-----------------右面文字----------------------*/
    /**
     * 设置右面文字
     *
     * @param s
     */
    public void setRightContent(String s,int color) {
        // Color is applied with the text; the one-argument overload below keeps whatever color the
        // view already has.
        tvRight.setVisibility(VISIBLE);//右面文字
        tvRight.setTextColor(color);
        tvRight.setText(s);

    }
    public void setRightContent(String s) {
        tvRight.setVisibility(VISIBLE);//右面文字
        tvRight.setText(s);

    }
    //返回右侧文字
    public String getRightContent(){
        return tvRight.getText().toString();
    }
    //设置右面文字的点击事件
    public void setRightOnClick(OnClickListener l) {
        tvRight.setOnClickListener(l);
    }

    /*-----------------右面第一个图标----------------------*/
    /**
     * 显示右面图片
     */
    public void setRightImage() {
        // Shows the icon with the drawable it already has; the overload below also replaces the
        // image.
        ivRight.setVisibility(VISIBLE);//右面图标
    }
    /**
     * 设置右面图片
     * 功能：传递参数,设置右面图片
     */
    public void setRightImage(int res) {
        ivRight.setVisibility(VISIBLE);//右面图标
        ivRight.setImageResource(res);//选择图片文件
    }

    /**
     * 设置右面图片的点击事件
     */
    public void setRightImgOnClick(OnClickListener l) {
        ivRight.setOnClickListener(l);
    }

    /*-----------------右面第二个图标----------------------*/
    /**
     * 显示右面第二个图片
     */
    public void setRightImageTwo() {
        ivRightTwo.setVisibility(VISIBLE);//右面第二个图标
    }

    /**
     * 功能:传递参数,设置右面第二个图片
     */
    public void setRightImageTwo(int res) {
        ivRightTwo.setVisibility(VISIBLE);//右面第二个图标
        ivRightTwo.setImageResource(res);//选择图片文件
    }
    /**
     * 功能: 设置右面第二个图片的点击事件
     */
    public void setRightImgOnClickTwo(OnClickListener l) {
        ivRightTwo.setOnClickListener(l);
    }



}
