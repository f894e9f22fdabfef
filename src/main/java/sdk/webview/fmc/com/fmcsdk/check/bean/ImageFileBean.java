/*
 * Wraps one file path; the no-argument constructor leaves path null until setPath is called.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

public class ImageFileBean {
    private String path;

    public ImageFileBean() {
    }

    public ImageFileBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
