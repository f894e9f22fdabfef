/*
 * Pairs an owner id with an image name, fixed at construction; equals is not overridden, so two
 * pairs with the same values still compare by identity.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class ImageNameId {
    private final String ownerId;
    private final String imgName;

    public ImageNameId(String ownerId, String imgName) {
        this.ownerId = ownerId;
        this.imgName = imgName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getImgName() {
        return imgName;
    }
}
