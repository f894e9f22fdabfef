/*
 * Callbacks a profile screen implements for avatar URL fetching, image uploads, user-info and
 * password changes, system settings and account-cancellation conditions. Each request has a
 * success method and, for most, a separate error method.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

import java.io.File;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.ZhuXBean;
import sdk.webview.fmc.com.fmcsdk.db.Record;

public interface PresionInfoView extends BaseView {

    void getIconUrlSuccess(String info);

    void getIconUrlError();

    /**
     * Overloaded with the no-argument version below; implementers must supply both, and the File
     * form carries a file to the view.
     */
    void uploadImgForClientSuccess(File info);

    void uploadImgForClientSuccess();

    void uploadImgForClientOnError();

    /**
     * Receives both a message and a code string, so the view can branch on the code rather than on
     * success alone.
     */
    void modifyUserInfoSuccess(String msg, String code);

    /**
     * 获取系统设置信息成功
     */
    void sysSettingsInfoSucess();

    /**
     * 获取系统设置信息失败
     */
    void sysSettingsInfoFaiture();

    /**
     * 修改密码成功之后
     *
     * @param msg
     */
    void updatePwdSuccess(String msg);

    /**
     * 上传数据库中的图片数据 成功后
     *
     * @param list
     * @param position
     */
    void uploadDBImgsuccess(Record list,int position);

    /**
     * 上传数据库中的图片数据 失败后,可以忽略
     */
    void uploadDBImgOnError();

    /**
     * 获取注销条件
     *
     * @param record 注销条件的实体
     */
    void getZhuSuccess(ZhuXBean record);
}
