/*
 * Holds three independent boolean flags behind plain getters and setters. The fields are
 * primitives with no initializer, so each reads false until its setter runs.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

public class CheckBean {
    private boolean isCheckError;
    private boolean isBei;
    private boolean isCamera;

    public boolean isCheckError() {
        return isCheckError;
    }

    public void setCheckError(boolean checkError) {
        isCheckError = checkError;
    }

    public boolean isBei() {
        return isBei;
    }

    public void setBei(boolean bei) {
        isBei = bei;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }
}
