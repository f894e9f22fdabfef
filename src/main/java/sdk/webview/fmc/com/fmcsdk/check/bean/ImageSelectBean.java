package sdk.webview.fmc.com.fmcsdk.check.bean;

/**
 * An entry of an image grid: img is the path or url, type 0 = the add button, 1 = image, 2 = video.
 */
public class ImageSelectBean {
    private String img;
    private int type;

    public ImageSelectBean() {
    }

    public ImageSelectBean(String img, int type) {
        this.img = img;
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
