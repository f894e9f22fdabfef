/*
 * Shows and edits the signed-in user's profile, built on a presenter that does the network work
 * and reports back through the PresionInfoView result methods this activity overrides. Profile
 * data comes from the User stored in PreferencesHelper: phone and email are edited through
 * dialogs, and password changes open one of two dialogs depending on whether the system-settings
 * request succeeds. Avatar changes go permission request, image picker, compression, upload, then
 * redraw from a local file. Logout first uploads any stored h5_image records, and the uploadDone
 * counter with the recordList field lets the upload callbacks decide when logout finishes. Static
 * and instance helpers turn file and content URIs into local File objects.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.MimeTypeMap;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.H5UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.bean.ZhuXBean;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.interfaces.PresionInfoView;
import sdk.webview.fmc.com.fmcsdk.presenter.PresionInfoPresenter;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.ImageSelector;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.view.AvatarSelectDialog;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;
import sdk.webview.fmc.com.fmcsdk.view.CircleImageView;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;
import sdk.webview.fmc.com.fmcsdk.view.EditTextDialog;
import sdk.webview.fmc.com.fmcsdk.view.MarqueeTextView;

import top.zibin.luban.OnCompressListener;

public class PresionInfoActivity extends BaseActivity<PresionInfoView, PresionInfoPresenter> implements PresionInfoView, View.OnClickListener {
    TitleBar titlebar;
    TextView tvPhone, tvEmail, tvFullname, tvAccount, tvPost;
    RelativeLayout rlPhone, rlEmail, rlModifyPassword, rlDepartmentFlag;
    ImageView ivPhoneArrow;
    TextView tvPhoneFlag, tvEmailFlag, tvLogout, tv_zhuxiao;
    CircleImageView myAvatar;
    private Snackbar snackbar;
    EditPwdDialog editPwdDialog;
    MarqueeTextView tvDepartment;
    RelativeLayout testUrl;
    User user;
    /**
     * Tap counters for the hidden test entry: i counts department-row taps, x name-row taps and y
     * post-row taps; onClick reads all three together.
     */
    int i = 0;
    int x = 0;
    int y = 0;
    /**
     * Set nowhere in this class.
     */
    private int tackType;
    private Uri uritempFile;
    /**
     * Set to true by setPicToView and not read in this class.
     */
    private boolean isHeardPhoto;
    /**
     * Source image for setPicToView's compression, from the picked Uri or else the file at
     * pathNew.
     */
    private File file111;
    /**
     * Records loaded when logout is confirmed; the upload callbacks compare uploadDone with its
     * size, so it must be assigned before any upload starts.
     */
    private List<Record> recordList;
    /**
     * Number of upload callbacks, success or error, received since showUploadDialog reset it to 0.
     */
    private int uploadDone;
    /**
     * Crop output path chosen by cropPhoto and used by setPicToView as its fallback when the
     * result Intent carries no Uri.
     */
    String pathNew;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_presion_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Views must be bound before the title bar and user fields below are set.
        findView();
        titlebar.setTitle(getString(R.string.presion_setting));
        titlebar.setRightImage(R.mipmap.setting);
        titlebar.setRightImgOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getViewContext(), SettingActivity.class));
            }
        });
        // Without a saved user, the method stops here: the profile fields stay as the layout left
        // them and the presenter's getZhuxiao request is never made.
        user = PreferencesHelper.getData(User.class);
        if (user == null) {
            return;
        }
        setUserInfo(user.getRecord());
        SystemSetting data = PreferencesHelper.getData(SystemSetting.class);
        String staMoreColor = data.getRecord().getMOBILE_FONT_COLOR();
        TextUtils.isEmpty(staMoreColor);
        // The answer arrives in getZhuSuccess, which decides whether the tv_zhuxiao entry is
        // shown.
        presenter.getZhuxiao();

    }

    private void findView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        rlModifyPassword = (RelativeLayout) findViewById(R.id.rl_modify_password);
        myAvatar = (CircleImageView) findViewById(R.id.my_avatar);
        tvFullname = (TextView) findViewById(R.id.tv_fullname);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvPost = (TextView) findViewById(R.id.tv_post);
        tvDepartment = (MarqueeTextView) findViewById(R.id.tv_department);
        tvPhoneFlag = (TextView) findViewById(R.id.tv_phone_flag);
        ivPhoneArrow = (ImageView) findViewById(R.id.iv_phone_arrow);
        tvEmailFlag = (TextView) findViewById(R.id.tv_email_flag);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tv_zhuxiao = (TextView) findViewById(R.id.tv_zhuxiao);
        testUrl = (RelativeLayout) findViewById(R.id.test_url);
        rlDepartmentFlag = (RelativeLayout) findViewById(R.id.rl_department_flag);
        RelativeLayout rlPostFlag = (RelativeLayout) findViewById(R.id.rl_post_flag);
        RelativeLayout rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        RelativeLayout rlAvatar = (RelativeLayout) findViewById(R.id.rl_icon);

        rlPhone.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlModifyPassword.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        testUrl.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tv_zhuxiao.setOnClickListener(this);
        rlDepartmentFlag.setOnClickListener(this);
        rlPostFlag.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rlAvatar.setOnClickListener(this);

        // The avatar row is hidden unless the stored ISSHOWAVATAR flag is something other than
        // "0", and "0" is also the default when the key is missing.
        if (sharedPrefs.getString("ISSHOWAVATAR", "0").equals("0")) {
            rlAvatar.setVisibility(View.GONE);
        } else {
            rlAvatar.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the logout text's space in the layout while it can't be
        // tapped.
        if (sharedPrefs.getBoolean("IS_SDK", false)) {
            tvLogout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected PresionInfoPresenter createPresenter() {
        return new PresionInfoPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_department_flag) {
            // 按特定次数点击岗位、姓名、部门后显示测试地址入口
            i++;
            // This check runs only on a department tap, and y must be exactly 1. For example, one
            // post tap, 16 name taps, then 16 department taps makes i reach 16 and the entry
            // appears. A second post tap makes y 2, so the condition can no longer hold.
            if (y == 1 && i > 15 && x > 15) {
                testUrl.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.rl_post_flag) {
            y++;

        } else if (id == R.id.rl_name) {
            x++;

        } else if (id == R.id.tv_phone) {
            EditTextDialog editTextDialog = new EditTextDialog(this, getString(R.string.phone), getString(R.string.hint_setting_phone));
            editTextDialog.show();
            editTextDialog.setClicklistener(new EditTextDialog.ClickListenerInterface() {
                @Override
                public void doConfirm(String content) {
                    // Empty input and input of four characters or fewer are both rejected; "1234"
                    // fails and "12345" goes to the presenter. The dialog stays open on rejection,
                    // so the user can correct the number.
                    if (TextUtils.isEmpty(content)) {
                        ToastMessage(context.getString(R.string.wrongful_phone));
                        return;
                    }
                    if (content.length() <= 4) {
                        ToastMessage(context.getString(R.string.wrongful_phone));
                    } else {
                        presenter.modifyUserInfo("phone", content);
                        editTextDialog.dismiss();
                    }
                }

                @Override
                public void doCancel() {
                    editTextDialog.dismiss();
                }
            });

        } else if (id == R.id.rl_email) {
            EditTextDialog editTextDialog = new EditTextDialog(this, getString(R.string.email), getString(R.string.hint_setting_email));
            editTextDialog.show();
            editTextDialog.setClicklistener(new EditTextDialog.ClickListenerInterface() {
                @Override
                public void doConfirm(String content) {
                    if (TextUtils.isEmpty(content)) {
                        ToastMessage(getResources().getString(R.string.wrongful_email));

                        return;
                    }
                    // Accepts a local part of letters, digits, underscore, hyphen or dot, then
                    // "@", then either dotted domain labels or the first three octets of a
                    // bracketed IPv4 address, ending in a 2–4 letter or 1–3 digit final part. A
                    // domain whose last label is a single letter fails.
                    String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                    Pattern regex = Pattern.compile(check);
                    Matcher matcher = regex.matcher(content);
                    boolean isMatched = matcher.matches();

                    if (!isMatched) {
                        ToastMessage(getResources().getString(R.string.wrongful_email));
                    } else {
                        presenter.modifyUserInfo("email", content);
                        editTextDialog.dismiss();
                    }
                }

                @Override
                public void doCancel() {
                    editTextDialog.dismiss();
                }
            });

        } else if (id == R.id.rl_modify_password) {
            // needIgnoreClick comes from the base class. When it lets the click through, the
            // settings request decides the dialog: sysSettingsInfoSucess opens EditPwdDialog
            // through editPwd(1), and sysSettingsInfoFaiture opens ChangePasswordDialog through
            // editPwd(0).
            if (!needIgnoreClick(v)) {
                presenter.sysSettingsInfo();
            }
        } else if (id == R.id.rl_icon) {
            applyPermissionsScan();
        } else if (id == R.id.test_url) {

        } else if (id == R.id.tv_logout) {
            // The stored uploadedOfflineData flag picks the prompt: "1" warns about unsubmitted
            // tasks, and anything else asks a plain logout question. The boolean separates the
            // plain logout from the tv_zhuxiao path.
            showLogoutDialog(sharedPrefs.getString("uploadedOfflineData", "0").equals("1") ? getString(R.string.unsubmitted_task_message) : getString(R.string.is_logout), false);

        } else if (id == R.id.tv_zhuxiao) {
            // Same prompt choice as logout, but passing true so that the "zhuxiao" preference is
            // written before logging out.
            showLogoutDialog(sharedPrefs.getString("uploadedOfflineData", "0").equals("1") ? getString(R.string.unsubmitted_task_message) : getString(R.string.is_logout), true);

        }

    }

    /**
     * isShowYuan 0 opens ChangePasswordDialog, and any other value opens EditPwdDialog with the
     * login id and setIsShowYuan("1").
     */
    private void editPwd(int isShowYuan) {
        if (isShowYuan == 0) {
            final ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(this);
            changePasswordDialog.show();
            changePasswordDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
                @Override
                public void doConfirm(String password, String newPassword, String msg) {
                    // The APP_NAME meta-data value "zsj" sends the passwords through the
                    // presenter's getSM2Key request, and every other app uses modifyPassword. The
                    // dialog closes right after either request is started, before its result is
                    // known.
                    if ("zsj".equals(Utility.getMetaData(context, "APP_NAME"))) {
                        presenter.getSM2Key(password, newPassword, msg);
                    } else {
                        presenter.modifyPassword(password, newPassword, msg);
                    }
                    changePasswordDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    changePasswordDialog.dismiss();
                }
            });
        } else {
            // Dismissing the earlier dialog first keeps one EditPwdDialog on screen, since the
            // field is overwritten below.
            if (editPwdDialog != null) {
                editPwdDialog.dismiss();
            }
            editPwdDialog = new EditPwdDialog(this, "", user.getRecord().getLoginId(), new EditPwdDialog.ClickiInterface() {
                @Override
                public void clickSure(String oldPwd, String newPwd, String confirmPwd) {
                    // The dialog stays open here; updatePwdSuccess dismisses it once the change is
                    // confirmed.
                    presenter.editPwd(oldPwd, newPwd, confirmPwd, "0");
                }

                @Override
                public void clickCancel(String text) {
                    editPwdDialog.dismiss();
                }
            });
            editPwdDialog.show();
            editPwdDialog.setIsShowYuan("1");
        }
    }

    /**
     * All uploads are started at once. Each success or error callback counts one finished upload,
     * and logout follows only when every upload has finished, in whatever order the callbacks
     * arrive.
     */
    private void showUploadDialog(final List<Record> recordList) {
        // Resetting before any upload starts stops callbacks from an earlier logout attempt from
        // counting toward this one.
        uploadDone = 0;
        loadingDialog.setText(getResources().getString(R.string.uploading));
        showLoading();
        for (int i = 0; i < recordList.size(); i++) {
            // Each record's index is passed along and comes back as the position argument of
            // uploadDBImgsuccess.
            presenter.uploadDBImg(recordList.get(i), i);
        }

    }

    private void showLogoutDialog(String message, boolean isxiao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(message);
        // Non-cancelable, so only the two buttons close the prompt.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stored in the field rather than a local because uploadDBImgsuccess and
                // uploadDBImgOnError read its size later.
                recordList = DBManager.getDBManager(PresionInfoActivity.this).getRecords("h5_image", null);
                // When locally stored h5_image records exist, they are uploaded first and logout
                // follows from the upload callbacks. Otherwise logout runs at once. The "zhuxiao"
                // flag is written in both branches before logout.
                if (recordList.size() > 0) {
                    if (isxiao) {
                        sharedPrefs.edit().putBoolean("zhuxiao", true).commit();
                    }
                    showUploadDialog(recordList);
                } else {
                    presenter.logout();
                    if (isxiao) {
                        sharedPrefs.edit().putBoolean("zhuxiao", true).commit();
                    }
                    logoutSuccess();
                }
                // Runs in both branches, right after the uploads are started, so it does not wait
                // for them to finish.
                CacheHelper.getInstance().clearCatch();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showAvatarDialog() {
        final AvatarSelectDialog avatarSelectDialog = new AvatarSelectDialog(this);
        avatarSelectDialog.show();
        avatarSelectDialog.setClicklistener(new AvatarSelectDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                // Both choices start the picker with request code 22 and a 1:1 crop, and
                // onActivityResult handles the result under that code. This choice uses the camera
                // only, while the album choice allows a single image with preview and no camera.
                ImageSelector.builder()
                        .setCrop(true)
                        .setCropRatio(1)
                        .onlyTakePhoto(true)
                        .start(PresionInfoActivity.this, 22);
                avatarSelectDialog.dismiss();
            }

            @Override
            public void selectAlubm() {
                ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(true)
                        .setCrop(true)
                        .setCropRatio(1)
                        .canPreview(true)
                        .start(PresionInfoActivity.this, 22);
                avatarSelectDialog.dismiss();
            }
        });
    }


    /**
     * Fills the profile rows from the stored record; the avatar is requested from the presenter
     * first and drawn by the icon callbacks further down.
     */
    private void setUserInfo(User.Record record) {
        presenter.getIconUrl();
        tvFullname.setText(record.getUserName());
        tvAccount.setText(record.getLoginId());
        if (!TextUtils.isEmpty(record.getPhone())) {
            // The stored phone is decrypted with AESUtil.decryptAESExpand before display. An empty
            // phone or email leaves the row's existing text in place.
            String phone = AESUtil.decryptAESExpand(record.getPhone());
            tvPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(record.getEmail())) {
            tvEmail.setText(record.getEmail());
        }
        tvPost.setText(record.getEmployeeType());
        tvDepartment.setText(record.getDepartment());
    }

    @Override
    public void modifyUserInfoSuccess(String type, String content) {
        // Reloads the saved user rather than using the user field, then writes the changed record
        // back, so the stored copy stays current for the next time the screen opens.
        User user = UserHelper.getSavedUser();
        User.Record record = user.getRecord();

        if (type.equals("phone")) {
            tvPhone.setText(content);
            record.setPhone(content);
        } else if (type.equals("email")) {
            tvEmail.setText(content);
            record.setEmail(content);
        }

        user.setRecord(record);
        UserHelper.saveUser(user);
    }

    @Override
    public void uploadImgForClientSuccess() {
        // Reads the copy that setPicToView2 and updateToIcon write under this name. A missing file
        // leaves the current avatar, and a file that won't decode shows the default icon.
        File photo = new File(ImageUtils.getImagePath("tempsrcavatar.jpg", this));
        if (photo.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
            if (bm != null) {
                myAvatar.setImageBitmap(bm);
            } else {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            }

        }
    }

    @Override
    public void uploadImgForClientSuccess(File photo) {
        // Variant for uploads made with a file, as from onActivityResult and setPicToView; it
        // draws that same file.
        if (photo.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
            if (bm != null) {
                myAvatar.setImageBitmap(bm);
            } else {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            }

        }
    }

    @Override
    public void uploadImgForClientOnError() {
        ToastMessage(R.string.iamge_upload_failure);
        myAvatar.setImageResource(R.mipmap.icon_default_avatar);
    }

    @Override
    public void uploadDBImgOnError() {
        ToastMessage(R.string.iamge_upload_failure);
        // Logout still proceeds after a failed upload, once every upload has finished. The failed
        // records remain stored locally.
        if (++uploadDone == recordList.size()) {
            // Example: with three records, one failing and two succeeding in any order, the third
            // callback brings uploadDone to 3 and ends the wait.
            hideLoading();
            logoutSuccess();
        }
    }

    @Override
    public void uploadDBImgsuccess(Record record, int position) {
        // Logout follows only when every started upload has finished, whether it succeeded or
        // failed.
        if (recordList.size() == ++uploadDone) {
            // logoutSuccess calls hideLoading itself, so the loading dialog shown by
            // showUploadDialog closes on this path too.
            hideEmptyHint();
            logoutSuccess();
        }
        // Runs after the count check, so the last record is deleted after logoutSuccess has
        // already started. Only records that uploaded successfully are removed.
        Utility.deleteH5Image(this, record);
    }

    @Override
    public void getIconUrlSuccess(String content) {
        // The base64 content is first decoded into srcavatar.jpg and then read back from disk. A
        // missing file leaves the current image, and one that won't decode shows the default icon.
        ImageUtils.base64ToBitmap(content, ImageUtils.getImagePath("srcavatar.jpg", this));
        String path = ImageUtils.getImagePath("srcavatar.jpg", this);
        File photo = new File(path);
        if (photo.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
            if (bm == null) {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                myAvatar.setImageBitmap(bm);
            }
        }

    }

    @Override
    public void getIconUrlError() {
        // Falls back to the last locally saved upload copy, tempsrcavatar.jpg, rather than the
        // server copy.
        String path = ImageUtils.getImagePath("tempsrcavatar.jpg", this);
        File photo = new File(path);
        if (photo.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
            if (bm == null) {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            } else {
                myAvatar.setImageBitmap(bm);
            }
        }
    }

    @Override
    public void sysSettingsInfoSucess() {
        // Success leads to the EditPwdDialog variant, and failure below leads to
        // ChangePasswordDialog.
        editPwd(1);

    }

    @Override
    public void sysSettingsInfoFaiture() {
        editPwd(0);

    }

    @Override
    public void updatePwdSuccess(String pwd) {
        if (editPwdDialog != null) {
            editPwdDialog.dismiss();
        }
        ToastUtils.showShort(this, getResources().getString(R.string.change_success));
        // The new password is saved before logoutSuccess sends the user back through login.
        PreferencesHelper.saveData("user_password", pwd);
        logoutSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                if (data == null) {
                    return;
                }
                // Only the first selected path is used; a missing Intent or an empty list leaves
                // the avatar unchanged.
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths == null || paths.size() == 0) {
                    return;
                }
                final File file = new File(paths.get(0));
                ImageCompressor imageCompressor = new ImageCompressor(context);
                // The upload happens either way: on success the compressed file is sent, and on
                // error the original picked file is sent. The callback's own file parameter hides
                // the outer one, which is why the error branch refers to the original.
                imageCompressor.compressImageInPlace(file.getPath(), new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {

                        presenter.uploadImgForClient(file);
                    }

                    @Override
                    public void onError(Throwable e) {

                        presenter.uploadImgForClient(file);
                    }
                });
                break;
        }
    }

    public static Uri getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            // Throws instead of returning null, so callers must pass an existing file.
            throw new IllegalArgumentException("File is null or does not exist.");
        }
        // 使用 getPackageName() 加上 ".fileprovider" 作为 authority
        String authority = context.getPackageName() + ".fileprovider";
        // FileProvider.getUriForFile fails unless the authority matches a FileProvider declared
        // for this package.
        return FileProvider.getUriForFile(context, authority, file);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void logoutSuccess() {
        // Every logout path, with or without uploads, comes through here, so the loading dialog
        // always closes.
        hideLoading();
        // Resets the flag so the next logout prompt shows the plain question rather than the
        // unsubmitted-task warning.
        sharedPrefs.edit().putString("uploadedOfflineData", "0").apply();
        if (H5Activity.instance != null) {
            H5Activity.instance.finish();
        }

        Utility.startLoginActivityOrClearData(context);
        H5UploadImage h5UploadImage = new H5UploadImage();
        h5UploadImage.setUploadImageType("LOGOUT_CLOSE_GPS");
        // The LOGOUT_CLOSE_GPS event goes out on RxBus to whatever subscribers are registered for
        // it.
        RxBus.getDefault().send(h5UploadImage);
    }

    /**
     * Chooses pathNew, then starts the system crop Intent on the given Uri with request code 3,
     * asking for a square 150×150 result written to pathNew.
     */
    private void cropPhoto(Uri uri) {
        try {
            File saveDir = getExternalFilesDir(null);
            File srcFile;

            // Falls back to internal storage when external app storage is unavailable.
            if (saveDir == null) {
                saveDir = context.getFilesDir();
            }

            if (saveDir != null) {
                // 如果路径存在，直接生成裁剪后的图片路径
                pathNew = saveDir.getAbsolutePath() + "crop_image.jpg";
            } else {
                // 无法找到存储目录，生成文件并获取路径
                srcFile = uriToFileToFile(context,uri); // 确保某些情况下仍然生成文件
                pathNew = srcFile.getPath();           // 使用生成文件的路径
            }
        } catch (Exception e) {
            // On failure pathNew keeps whatever value it had before, and that value is what the
            // Uri below is built from.
            e.printStackTrace();
        }
        // 使用包含裁剪后图片路径的文件路径生成 Uri
        Uri saveUri = Uri.fromFile(new File(pathNew));
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("output", saveUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);


    }

    private void setPicToView(Intent picdata) {
        // Prefers the Uri in the result Intent, copied to a cache file by uriToFileApiQ, and
        // otherwise uses the file at pathNew.
        if (picdata != null && picdata.getData() != null) {
            file111 = uriToFileApiQ(picdata.getData(), this);
        } else {
            file111 = new File(pathNew);
        }
        isHeardPhoto = true;

        File outFile = null;
        try {
            // Scales down to at most 160×160 at JPEG quality 100 before the upload. An IOException
            // shows a short toast with the message prefixed by "E:" and skips the upload.
            outFile = new Compressor(this)
                    .setMaxWidth(160)
                    .setMaxHeight(160)
                    .setQuality(100)
                    .compressToFile(file111);
            presenter.uploadImgForClient(outFile);
        } catch (IOException e) {
            ToastUtils.showShort(context, "E:" + e.getMessage());
        }

    }

    /**
     * Re-encodes the image at uritempFile as JPEG at quality 100 and overwrites tempsrcavatar.jpg.
     * The no-argument upload whose success callback reads that file is called even when writing
     * fails.
     */
    private void setPicToView2(Intent picdata) {
        FileOutputStream out = null;
        Bitmap bitmap;
        try {
            // 将Uri图片转换为Bitmap
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
            XLog.i("uritempFile" + uritempFile);
            XLog.i("picdata" + bitmap);

            // 压缩图片
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // 保存图片到本地
            File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg", this));
            // Deleting first means a shorter new image never leaves bytes of the old one behind.
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            out.write(byteArray);
        } catch (FileNotFoundException e) {
            ToastMessage("没有输出文件");
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // 上传图片
        presenter.uploadImgForClient();
    }

    /**
     * Same save-and-upload steps as setPicToView2, but the source is read through a FileProvider
     * Uri built from imagePath.
     */
    private void updateToIcon(String imagePath) {
        FileOutputStream out = null;

        Bitmap bitmap;
        try {
            Uri uri = FileProvider.getUriForFile(this,
                    getApplication().getPackageName() + ".fileprovider",
                    new File(imagePath));

            // 将Uri图片转换为Bitmap
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));

            // 压缩图片
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // 保存图片到本地
            File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg", this));
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            out.write(byteArray);
        } catch (FileNotFoundException e) {
            ToastMessage("没有输出文件");
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        presenter.uploadImgForClient();
    }

    /**
     * Camera permission is requested first with code 1 and storage second with code 2; the avatar
     * dialog opens here only when nothing is missing. Each request shows a Snackbar explaining it,
     * and onRequestPermissionsResult dismisses it.
     */
    private void applyPermissionsScan() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 需要申请的权限
            permissionLists1.clear();
            permissionLists2.clear();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists2.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists2.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists1.add(Manifest.permission.CAMERA);
            }
            if (!permissionLists1.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionLists1.toArray(new String[permissionLists1.size()]), 1);
                snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照");
            } else if (!permissionLists2.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionLists2.toArray(new String[permissionLists2.size()]), 2);
                snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片");
            } else {
                showAvatarDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // Any denial shows a toast and stops, so storage is not requested after a refused
                // camera prompt. An empty result array, as from an interrupted request, skips the
                // loop and goes on.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_scan_per_cunchu));
                            return;
                        }
                    }
                }
                // Storage is requested next only if it was missing when applyPermissionsScan ran;
                // the avatar dialog is not opened from here.
                if (!permissionLists2.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists2.toArray(new String[permissionLists2.size()]), 2);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片");
                }
                break;
            case 2:
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_scan_per_cunchu));
                            return;
                        }
                    }
                }

                break;
        }


    }


    /**
     * File URIs map straight to their path, and content URIs are copied into the cache dir. Any
     * other scheme, or an IOException during the copy, returns null.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            // The long millisecond count and the rounded value are added as numbers before any
            // text is joined. For example, 5000 plus round(1.25 × 1000) = 1250 gives "6250",
            // followed by the extension that MimeTypeMap gives for the resolver's MIME type.
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1.0) * 1000.0) + "."
                    + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            try {
                InputStream is = contentResolver.openInputStream(uri);

                File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                // From Android Q onward FileUtils.copy does the transfer; earlier versions copy in
                // 4 KB chunks until read returns -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(is, fos);
                } else {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path. If none
     * exists and the file is on disk, a new row is inserted and its Uri returned; otherwise the
     * result is null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID,},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The row id is appended as a path segment, for example id 42 gives
            // ".../images/media/42".
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues value = new ContentValues();
                value.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            } else {
                return null;
            }
        }
    }

    /**
     * A null or "file" scheme maps directly to a path. Document URIs are resolved by provider, and
     * plain content URIs are queried or copied. Any case not handled returns null.
     */
    public File uriToFile(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            // 处理 file:// 类型的 Uri
            return new File(uri.getPath());
        }

        // 处理 content:// 类型的 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是 documents Uri
            if (isExternalStorageDocument(uri)) {
                // ExternalStorageDocumentsProvider
                String docId = DocumentsContract.getDocumentId(uri);
                // Document ids look like "volume:relative/path"; for example "primary:DCIM/a.jpg"
                // resolves to DCIM/a.jpg under the primary external storage directory.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return new File(Environment.getExternalStorageDirectory(), split[1]);
                }
                // 处理其他 storage volume
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                try {
                    // Other volumes are matched by UUID through reflection on
                    // StorageManager.getVolumeList, and only mounted or read-only mounted volumes
                    // count. Any reflection failure is printed and the method falls through to
                    // return null.
                    Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                    java.lang.reflect.Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                    java.lang.reflect.Method getUuid = storageVolumeClazz.getMethod("getUuid");
                    java.lang.reflect.Method getState = storageVolumeClazz.getMethod("getState");
                    java.lang.reflect.Method getPath = storageVolumeClazz.getMethod("getPath");
                    Object result = getVolumeList.invoke(sm);
                    final int length = Array.getLength(result);
                    for (int i = 0; i < length; i++) {
                        Object storageVolumeElement = Array.get(result, i);
                        String uuid = (String) getUuid.invoke(storageVolumeElement);
                        if (uuid != null && uuid.equalsIgnoreCase(type)) {
                            String state = (String) getState.invoke(storageVolumeElement);
                            if ("mounted".equals(state) || "mounted_ro".equals(state)) {
                                return new File((String) getPath.invoke(storageVolumeElement), split[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a long and appended to the public downloads Uri, so
                // an id that isn't numeric throws NumberFormatException.
                return getFileFromContentUri(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)));
            } else if (isMediaDocument(uri)) {
                // MediaProvider
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getFileFromContentUri(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            // 处理 MediaStore 类型的 Uri
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getFileFromContentUri(context, uri);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return new File(uri.getPath());
            }
        }
        return null;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private File getFileFromContentUri(Context context, Uri contentUri) throws IOException {
        return getFileFromContentUri(context, contentUri, null, null);
    }

    /**
     * Uses the DATA column of the first row when the query finds one. With no cursor, no rows, or
     * no such column, the content is copied into a temp file instead.
     */
    private File getFileFromContentUri(Context context, Uri contentUri, String selection, String[] selectionArgs) throws IOException {
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (pathIndex != -1) {
                        String path = cursor.getString(pathIndex);
                        return new File(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // 如果无法直接获取文件路径，则复制内容到本地文件
        return createTempFile(context, contentUri);
    }

    /**
     * Copies into "temp…tmp" in the cache dir with a 1 KB buffer; the loop stops when read returns
     * 0 or -1.
     */
    private File createTempFile(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        File tempFile = File.createTempFile("temp", ".tmp", context.getCacheDir());
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        inputStream.close();
        outputStream.close();
        return tempFile;
    }

    /**
     * Copies the Uri's content into a new file under the app's external Pictures dir. A null
     * stream becomes an IOException, and both streams are closed in finally even when the copy
     * fails.
     */
    public File uriToFileToFile(Context context, Uri uri) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            inputStream = contentResolver.openInputStream(uri);

            if (inputStream == null) {
                throw new IOException("Failed to open input stream for URI: " + uri);
            }

            File tempFile = createTempFile(context);
            outputStream = new FileOutputStream(tempFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            return tempFile;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private File createTempFile(Context context) throws IOException {
        // File.createTempFile puts random characters between prefix and suffix, giving names such
        // as temp_image.jpg…jpg.
        return File.createTempFile("temp_image.jpg", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Camera permissions missing at the last avatar tap, requested with code 1.
     */
    List<String> permissionLists1 = new ArrayList<>();
    /**
     * Storage permissions missing at the last avatar tap, requested with code 2 either directly or
     * after the camera grant.
     */
    List<String> permissionLists2 = new ArrayList<>();

    @Override
    public void getZhuSuccess(ZhuXBean tmpresult) {
        if (tmpresult != null && tmpresult.getRecords() != null && !tmpresult.getRecords().isEmpty()) {
            // Only the first record is checked: the value "1" shows the entry and any other value
            // hides it. A null or empty result leaves the layout's visibility unchanged.
            tv_zhuxiao.setVisibility(TextUtils.equals(tmpresult.getRecords().get(0).getValue(), "1") ? View.VISIBLE : View.GONE);


        }
    }
}
