/*
 * Lists the app's saved log files and uploads the ones the user ticks. updateDate scans a log
 * folder in app storage for files whose names start with a digit and end in .log, and builds one
 * map per file holding its name, checked flag and formatted size. The adapter reports checkbox
 * changes through selectCheckBox. The floating button sends each ticked file to the presenter.
 * uploadLogSuccess deletes the sent file and rebuilds the list without it.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.UploadLogAdapter;
import sdk.webview.fmc.com.fmcsdk.interfaces.UploadLogView;
import sdk.webview.fmc.com.fmcsdk.presenter.UploadLogPresenter;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.SdkVersionUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.LoginFrameStyleColorButton;

public class UploadLogActivity extends BaseActivity<UploadLogView, UploadLogPresenter> implements UploadLogView, UploadLogAdapter.CheckBoxCallBack, View.OnClickListener {
    ListView listview;
    TitleBar titlebar;
    LoginFrameStyleColorButton ok_btn;
    /**
     * One map per listed file with keys "filename", "ischeck" and "size"; adapter row positions
     * index into this list.
     */
    List<Map<String, Object>> filesList;
    private UploadLogAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_log;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        listview=(ListView)findViewById(R.id.listview) ;
        ok_btn=(LoginFrameStyleColorButton)findViewById(R.id.floating);
        ok_btn.setOnClickListener(this);
        titlebar=(TitleBar)findViewById(R.id.titlebar);
        titlebar.setTitle(getString(R.string.upload_log));
        updateDate();
        ok_btn.setOnClickListener(this);
    }

    /**
     * The base folder depends on SdkVersionUtils.checkedAndroid_R(): the app's external pictures
     * folder when it returns true, otherwise internal files. Both paths end in
     * /fmc/<APP_NAME>/log, with APP_NAME defaulting to "fmsdk".
     */
    void updateDate() {
        String file_path ;
        if(SdkVersionUtils.checkedAndroid_R()){
            file_path = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +"/fmc/"+ PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME","fmsdk");
        }else{
            file_path = this.context.getFilesDir().getAbsolutePath() +"/fmc/"+ PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME","fmsdk");
        }
        File real_path = new File(file_path+"/log");
        filesList = new ArrayList();
        // If the folder is missing, no adapter is set and filesList stays empty, so the upload
        // button sends nothing.
        if (real_path.exists()) {
            //遍历该目录下的文件
            for (File f : real_path.listFiles()) {
                String name = f.getName();
                // For example, "123app.log" is kept, while "app.log" and "123.txt" are skipped.
                if ((name.matches("^(\\d+)(.*)") && name.endsWith(".log"))) {
                    Map map = new HashMap();
                    map.put("filename", name);
                    map.put("ischeck",false);
                    map.put("size", FileUtil.formatFileSize(f.length()));
                    filesList.add(map);
                }
            }
            adapter = new UploadLogAdapter(context,filesList,R.layout.uploadlog_item,UploadLogActivity.this);
            listview.setAdapter(adapter);
        }
    }

    @Override
    protected UploadLogPresenter createPresenter() {
        return new UploadLogPresenter();
    }

    @Override
    public void selectCheckBox(boolean flag, int position) {
        // Called by the adapter when a row's checkbox changes; position must be a current index
        // into filesList.
        filesList.get(position).put("ischeck",flag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.floating) {
               // One upload call per ticked file.
               for(int i=0;i<filesList.size();i++){
                   if((boolean)filesList.get(i).get("ischeck"))
                            presenter.uploadLog((String) filesList.get(i).get("filename"),i);
               }
        }
    }

    @Override
    public void uploadLogSuccess(File f, int position) {
        ToastMessage(R.string.upload_success);
        // The local copy is removed once the upload has succeeded.
        f.delete();
        // Rows shift as sent files are removed, so the row is found by its file name.
        for (int i = 0; i < filesList.size(); i++) {
            if (f.getName().equals(filesList.get(i).get("filename"))) {
                filesList.remove(i);
                break;
            }
        }
        // A new adapter so its per-row checked state matches the shifted rows.
        adapter = new UploadLogAdapter(context,filesList,R.layout.uploadlog_item,UploadLogActivity.this);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
