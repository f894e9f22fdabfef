package sdk.webview.fmc.com.fmcsdk.interfaces;

import java.io.File;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

public interface UploadLogView extends BaseView {
    /**
     * Called by UploadLogPresenter when a log file was uploaded.
     *
     * @param file     the uploaded log file
     * @param position the row of that file in the list, as passed to uploadLog
     */
    void uploadLogSuccess(File file, int position);
}
