/*
 * Saves and loads the signed-in user, system settings and dictionary beans by class through
 * PreferencesHelper, and answers lookups from them. Each getter loads the bean again on every
 * call, and this class keeps no cache of its own, so a save shows up on the next read. User field
 * getters return an empty string when no user is saved, and the code lookups fall back to built-in
 * defaults for a few known codes. clearUserInfo removes only the user; saved settings and
 * dictionary beans stay.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.bean.SysKesDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;
import sdk.webview.fmc.com.fmcsdk.bean.User;

/**
 * The type User helper.
 */
public class UserHelper {

    /**
     * 功能：保存系统配置
     * @param bean
     */
    public static void saveSysSettingsInfoBean(SysSettingsInfoBean bean){
        PreferencesHelper.saveData(bean);
    }

    /**
     * 功能：获取系统配置
     * @return
     */
    public static SysSettingsInfoBean getSysSettingsInfoBean(){
        return PreferencesHelper.getData(SysSettingsInfoBean.class);
    }

    /**
     * 功能：保存字典配置
     * @param bean
     */
    public static void saveSysKeyDescBean(SysKesDescBean bean){
        PreferencesHelper.saveData(bean);
    }

    /**
     * 功能：获取字典配置
     * @return
     */
    public static SysKesDescBean getSysKeyDescBean(){
        return PreferencesHelper.getData(SysKesDescBean.class);
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public static void saveUser(User user) {
        PreferencesHelper.saveData(user);
    }

    /**
     * 获取保存的用户对象
     *
     * @return
     */
    public static User getSavedUser() {
        return PreferencesHelper.getData(User.class);
    }

    /******
     * 功能：获取保存的token
     */
    public static String getToken() {
        User saveuser = getSavedUser();
        if (saveuser != null) {
            try {
                // The stored token goes through DesUtil.decode; if that throws, the stored value
                // is returned unchanged, so callers get either the decoded or the raw token.
                return DesUtil.decode(saveuser.getRecord().getAccessToken());//token解密
            } catch (Exception e) {
                e.printStackTrace();
                return saveuser.getRecord().getAccessToken();
            }
        } else
            return "";
    }


    /**
     * 获取用户名
     */
    public static String getUserName() {
        User saveuser = getSavedUser();
        if (saveuser != null) {
            return saveuser.getRecord().getUserName();
        } else
            return "";
    }

    /**
     * 获取用户手机号
     */
    public static String getUserPhone() {
        User saveuser = getSavedUser();
        if (saveuser != null) {
            return saveuser.getRecord().getPhone();
        } else
            return "";
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        User saveuser = getSavedUser();
        if (saveuser != null) {
            return saveuser.getRecord().getUserId();
        } else
            return "";
    }

    /**
     * 获取用户OrgId
     */
    public static String getUserOwnerOrgId() {
        User saveuser = getSavedUser();
        if (saveuser != null) {
            return saveuser.getRecord().getOwnerOrgId();
        } else
            return "";
    }


    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        PreferencesHelper.remove(User.class);


    }
    /**
     * 功能：通过Code获取系统设置各个字段对应的值
     */
    public static String getSysSettingsValueBycode(String code){
        SysSettingsInfoBean sysSettingsInfoBean = getSysSettingsInfoBean();
        // No saved settings, or null records, gives an empty string for every code, PWD_INIT
        // included, since these returns come before its default.
        if (sysSettingsInfoBean  == null) return "";

        List<SysSettingsInfoBean.SettingInfo> records = sysSettingsInfoBean.getRecords();
        if (records == null) return "";
        String keyDesc = "";
        for (SysSettingsInfoBean.SettingInfo settingInfo:records){
            // The first record whose code equals the argument wins; later duplicates are ignored.
            if (settingInfo.getCode().equals(code)){
                keyDesc = settingInfo.getValue();
                break;
            }
        }
        //密码初始化
        if ("PWD_INIT".equals(code)){
            // PWD_INIT falls back to 123456 only when records exist but none gives it a non-empty
            // value.
            if (TextUtils.isEmpty(keyDesc)) return "123456";
        }
        return keyDesc;
    }

    /**
     * 功能：通过Code获取字典设置各个字段对应的值
     */
    public static String getSysKeyDescValueBycode(String code){
        SysKesDescBean sysKesDescBean = getSysKeyDescBean();
        // With no dictionary bean saved, only three codes get defaults here; PWD_INIT returns an
        // empty string in this branch, unlike further down.
        if (sysKesDescBean  == null) {
            //没有字典配置时使用默认值
            if ("FILE_DIVIDE_NUM".equals(code)){
                return "10";
            }
            if ("FILE_DIVIDE_GROUPS".equals(code)){
                return "20";
            }
            if ("OFFLINE_HEART_INTERVAL".equals(code)){
                return "36000";
            }
            return "";
        }

        List<SysKesDescBean.SysDescInfo> records = sysKesDescBean.getRecords();
        // A saved bean with null records returns an empty string without any default.
        if (records == null) return "";
        String keyDesc = "";
        for (SysKesDescBean.SysDescInfo sysDescInfo:records){
            if (sysDescInfo.getCode().equals(code)){
                // The value taken is the record's special label, not a value field as in the
                // settings lookup.
                keyDesc = sysDescInfo.getSpecialLabel();
                break;
            }
        }

        //密码初始化
        if ("PWD_INIT".equals(code)){
            if (TextUtils.isEmpty(keyDesc)) keyDesc = "123456";
        }
        //图片切割成小文件的数量
        if ("FILE_DIVIDE_NUM".equals(code)){
            // Example: FILE_DIVIDE_NUM with no matching record, or one whose label is empty, gives
            // "10".
            if (TextUtils.isEmpty(keyDesc)) keyDesc = "10";
        }
        //图片切割成小文件的批次数
        if ("FILE_DIVIDE_GROUPS".equals(code)){
            if (TextUtils.isEmpty(keyDesc)) keyDesc = "20";
        }
        //离线心跳
        if ("OFFLINE_HEART_INTERVAL".equals(code)){
            if (TextUtils.isEmpty(keyDesc)) keyDesc = "36000";
        }
        // Every lookup that reaches here logs its code and result at error level under the
        // shuchang tag.
        Log.e("shuchang","字典---"+code+"--->"+keyDesc);
        return keyDesc;
    }

}
