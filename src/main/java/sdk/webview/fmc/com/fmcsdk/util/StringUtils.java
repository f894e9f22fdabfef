/*
 * Static helpers that read manifest meta-data strings, mask phone numbers, wrap form fields as
 * multipart request bodies, check passwords against a configurable regex, split long text into
 * logcat chunks, parse comma-separated integers and take the last URL segment. The methods share
 * no state; each works only on its arguments, the package manager or the preferences it is given.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StringUtils {
    /**
    * 功能:获得当前activity里android:name指定的字符串对应的value
    * @param strName android:name="JPush_Appkey"的Appkey
    * @return android:value
    */
    public static String getActivityPlaceholders(Context context, String strName)
    {
        String strValue="";
        try {
            // The context is cast to Activity to get its component name, so an application or
            // service context throws ClassCastException, which the catch below does not handle.
            ActivityInfo appInfo = context.getPackageManager()
                    .getActivityInfo(((Activity)context).getComponentName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return "";
            }

            //获得value
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return "";
            }

            // Bundle.getString returns null when the key is absent, so callers can get null here
            // as well as an empty string.
            strValue = metaData.getString(strName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    /**
     * 功能：获得application里android:name为“JPUSH_APPKEY” 的value
     * @param name android:name为“JPUSH_APPKEY”
     * @return  android:value为"字符串"
     */
    public static String getApplicationPlaceholders(Context context, String name){

        String value = "";
        try {
            // Looks up the app's own package with GET_META_DATA so metaData comes from the
            // application element; unlike the activity variant, any context works.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return "";
            }
            //获得value
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return "";
            }

            value = metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    //判断距上次记录的时间是否已超过5秒
    public static boolean hasCha5miao(SharedPreferences spf) {
        long lastTime;
        // A missing key defaults to 0, so with nothing recorded the check passes.
        lastTime = spf.getLong("lastTime", 0);
        long currentTime = System.currentTimeMillis();
        // Example: lastTime 1000 and now 6000 gives 5000, which counts because the test is
        // inclusive; now 5999 gives 4999 and false.
        return (currentTime - lastTime) >= 5000;
    }

    /**
     * 手机号打*
     * @param str
     * @return
     */
    public static String maskPhoneNumber(String str){
        if(str == null || str.length() == 0) {
            return str;
        }
        // Keeps the first three characters and everything from index 7, putting four stars over
        // indices 3 to 6, e.g. 12345678901 becomes 123****8901; non-empty input needs at least
        // seven characters or substring throws.
        String startStr = str.substring(0,3);
        String lastStr = str.substring(7,str.length()-1+1);
        return startStr + "****" + lastStr;
    }

    /**
     * 构造map格式的RequestBody对象
     * @param paramMap
     * @return map结构的数据
     */
    public static Map<String, RequestBody> generateRequestBody(Map<String, String> paramMap) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String str : paramMap.keySet()) {
            // Each value becomes a body typed multipart/form-data under the same key, ready for a
            // multipart part map.
            requestBodyMap.put(str, RequestBody.create(MediaType.parse("multipart/form-data"), paramMap.get(str)));
        }
        return requestBodyMap;
    }

    /**
     * 密码符合正则法则
     */
    public static boolean isPwdPartten(String password,String rulPwd){
        // A null or empty rule means none is configured, so any password passes.
        if (TextUtils.isEmpty(rulPwd)){
            return true;
        }
        Pattern pattern = Pattern.compile(rulPwd);
        Matcher matcher = pattern.matcher(password);
        // matches() needs the whole password to fit, e.g. rule \d{6} accepts 123456 but rejects
        // 1234567.
        return matcher.matches();
    }

    // 分段输出日志,每段最多4000个字符
    public static void showLog(String str){
        str=str.trim();
        int index = 0;
        int maxLength = 4000;
        while (index < str.length()) {
            // End of the current chunk, clamped to the length; a 9000-character string logs
            // [0,4000), [4000,8000) and [8000,9000).
            int maxLength2 = str.length() > index + maxLength ?index + maxLength:str.length();
            String sub = str.substring(index, maxLength2);
            Log.i("shuchang",sub.trim());
            index += maxLength;
        }
    }
    //字符转换成int[]数组
    public static int[] CommaSeparatedStringToIntArray(String strs) {
        if (android.text.TextUtils.isEmpty(strs)) {
            return null;
        }
        // Example: "6,8,12" gives [6, 8, 12]; a non-numeric or empty part, as in "6,,8", makes
        // parseInt throw NumberFormatException.
        String[] split = strs.split(",");
        if (split == null) {
            return null;
        }
        // Input without a comma yields null, not a one-element array, so null covers both empty
        // and single-value input.
        if (split.length == 1){
            return null;
        }
        int[] ret = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            ret[i] = Integer.parseInt(split[i]);
        }
        for (int i=0 ; i<ret.length ; i++){
            System.out.print("密码长度-->"+ ret[i]);
        }
        return ret;

    }
    // 获取url中最后一个斜杠后面的内容
    public static String lastxiegang(String url) {
        // Example: "a/b/c.png" gives "c.png"; a trailing slash or no slash at all gives an empty
        // string.
        int index = url.lastIndexOf('/');
        if (index != -1) {
            String content = url.substring(index + 1);
            return content;
        } else {
            return "";
        }
    }
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
