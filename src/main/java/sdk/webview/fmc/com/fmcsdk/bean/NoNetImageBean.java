/*
 * Holds a url and a backFunc value as plain text, both null until set through their setters.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class NoNetImageBean {
    private String url;
    private String backFunc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackFunc() {
        return backFunc;
    }

    public void setBackFunc(String backFunc) {
        this.backFunc = backFunc;
    }
}
