/*
 * Static helpers for the picker and check screens: screen size, relative date labels, video
 * duration text, time formatting in several patterns, fixed type lists, directory creation and
 * theme-tinted backgrounds. An application Context is kept after init and handed out by
 * getContext, which throws until init has run. setBackRedSele, setShapeBian and setShapeBianLinear
 * read MOBILE_FONT_COLOR from saved SystemSetting preferences and pass it to Color.parseColor,
 * which throws on a malformed color string.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.TypeSelectBean;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

public class Utils {
    /**
     * Application context stored by init; null until init is called.
     */
    private static Context context = null;

    /**
     * 获取屏幕的宽高
     */
    public static int[] getScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Index 0 holds the width and index 1 the height, in pixels, taken from the default
        // display's metrics.
        int[] size = new int[2];
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    /**
     * 自定义显示图片时间
     *
     * @param time 根据时间改变格式
     */
    public static String getImageTime(long time) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());//设置为当前的日历

        Calendar newTime = Calendar.getInstance();
        newTime.setTimeInMillis(time);

        // Checks go from narrowest to widest, each also requiring the same year: same day gives
        // 今天, else same week of year gives 本周, else same month gives 本月, else a yyyy/MM label; a
        // time from yesterday in the current week returns 本周.
        if (date.get(Calendar.DAY_OF_YEAR) == newTime.get(Calendar.DAY_OF_YEAR) && date.get(Calendar.YEAR) == newTime.get(Calendar.YEAR)) {
            return "今天";
        } else if (date.get(Calendar.WEEK_OF_YEAR) == newTime.get(Calendar.WEEK_OF_YEAR) && date.get(Calendar.YEAR) == newTime.get(Calendar.YEAR)) {
            return "本周";
        } else if (date.get(Calendar.MONTH) == newTime.get(Calendar.MONTH) && date.get(Calendar.YEAR) == newTime.get(Calendar.YEAR)) {
            return "本月";
        } else {
            Date mDate = new Date(time);
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
            return simpleDate.format(mDate);
        }
    }

    /**
     * 返回格式化好的视频长度字符串
     *
     * @param duration 源长度值
     */
    public static String getVideoDuration(long duration) {
        // Anything under one second is shown as 00:01 instead of 00:00.
        if (duration < 1000) {
            return "00:01";
        }

        Date date = new Date(duration);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC stops the device time zone from shifting the millisecond count, so 75,000 ms formats
        // as 01:15; the mm field covers minutes within an hour, so 3,675,000 ms also gives 01:15.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Fixed list of the strings "1" to "4".
     */
    public static List<String> getList() {
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        return list;
    }

    /**
     * Nine fixed check types with ids "1" to "9"; the boolean flag is false only for id "7".
     */
    public static List<TypeSelectBean> getTypeList(){
        List<TypeSelectBean> list =new ArrayList<>();
        list.add(new TypeSelectBean("1", "启停机", true));
        list.add(new TypeSelectBean("2", "资产态变更", true));
        list.add(new TypeSelectBean("3", "物联告警", true));
        list.add(new TypeSelectBean("4", "维修保养", true));
        list.add(new TypeSelectBean("5", "故障维修", true));
        list.add(new TypeSelectBean("6", "其他运维", true));
        list.add(new TypeSelectBean("7", "巡检正常", false));
        list.add(new TypeSelectBean("8", "巡检异常", true));
        list.add(new TypeSelectBean("9", "设备恢复", true));
        return list;
    }


    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held by the static field.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context != null) return context;
        // Calling this before init throws rather than returning null.
        throw new NullPointerException("should be initialized in application");
    }

    /**
     * Returns true if the path already exists as a file or directory; otherwise creates it and any
     * missing parents as directories and returns the result of mkdirs.
     */
    public static boolean fileExits(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Returns "days,hours,minutes," with a trailing comma, or an empty string if parsing fails.
     */
    public static String getNowTimeDHM(Long starttime) {
        SimpleDateFormat simpleDateFormat = null;
        long cha = 0;
        Long days = null;
        Long hours = null;
        Long mimutes = null;
        Long second = null;

        long startTime = starttime;
        Long endTime = System.currentTimeMillis();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String d1 = simpleDateFormat.format(startTime);
        String d2 = simpleDateFormat.format(endTime);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = simpleDateFormat.parse(d1);
            Date date2 = simpleDateFormat.parse(d2);

            // Both times were formatted to whole seconds and parsed back, dropping milliseconds;
            // start minus now is negative for a past start, and integer division truncates toward
            // zero, so a start 90,061 s ago gives cha = -90,061,000 and the string "-1,-1,-1,".
            cha = date1.getTime() - date2.getTime();
            days = cha / (1000 * 60 * 60 * 24);
            hours = (cha / (1000 * 60 * 60) - days * 24);
            mimutes = ((cha / (1000 * 60)) - days * 24 * 60 - hours * 60);
            second = cha / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - mimutes * 60;
            return days + "," + hours + "," + mimutes + ",";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * This and the following formatters build a new SimpleDateFormat per call, use the device's
     * default time zone and differ only in pattern.
     */
    public static String getTimeYMDHMS(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeMDHMS(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeM_DHMS(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeMDHM(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeM_DHM(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeYMDHM(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }

    public static String getTimeHM(long mtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String strDate = simpleDateFormat.format(new Date(mtime));
        return strDate;
    }


    /**
     * Keeps entries whose url is neither null nor empty, in their original order; a null list or a
     * null entry throws.
     */
    public static List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> getList(List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> url) {
        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> back = new ArrayList<>();
        for (int i = 0; i < url.size(); i++) {
            if (!TextUtils.isEmpty(url.get(i).getUrl())) {
                back.add(url.get(i));
            }
        }
        return back;
    }

    public static LayerDrawable setBackRedSele(Context context) {
        // The theme color string comes from saved SystemSetting preferences; the circle below is
        // 18 dp on each side, converted through dpToPx.
        String stt = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();

        // 创建一个系统主题色圆形背景的 Drawable
        GradientDrawable circleDrawable  = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(Color.parseColor(stt));
        circleDrawable.setSize(dpToPx(18,context), dpToPx(18,context)); // 调整大小以适应勾号图标
        // 创建一个白色勾号图标的 Drawable
        Drawable checkDrawable = ContextCompat.getDrawable(context, R.drawable.checkmark_white);


        // 合并两个 Drawable
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{circleDrawable, checkDrawable});
        // Layer gravity is only available from API 23; on older versions the check layer keeps
        // LayerDrawable's default placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 适用于 Android 6.0（API 23）及更高版本
            // 勾号图标位于圆形背景的中心
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        }

        return layerDrawable;
    }

    /**
     * Multiplies by display density and truncates, so 18 dp at density 2.75 gives 49 px.
     */
    private static int dpToPx(int dp,Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Returns the raw color string from preferences without parsing it.
     */
    public static String getSysColor(){
        String stt = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        return stt;
    }
    /**
     * Rounded rectangle with a 15 px corner radius and a 1 px stroke in the theme color, which
     * also becomes the text color.
     */
    public static void setShapeBian(TextView tv){
        String stt = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        GradientDrawable shap = new GradientDrawable();
        shap.setShape(GradientDrawable.RECTANGLE);
        shap.setCornerRadius(15.0f);
        shap.setStroke(1, Color.parseColor(stt));
        tv.setBackground(shap);
        tv.setTextColor(Color.parseColor(stt));
    }
    /**
     * Same outline as setShapeBian but for a LinearLayout, with no text color to set.
     */
    public static void setShapeBianLinear(LinearLayout tv){
        String stt = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        GradientDrawable shap = new GradientDrawable();
        shap.setShape(GradientDrawable.RECTANGLE);
        shap.setCornerRadius(15.0f);
        shap.setStroke(1, Color.parseColor(stt));
        tv.setBackground(shap);
    }
}
