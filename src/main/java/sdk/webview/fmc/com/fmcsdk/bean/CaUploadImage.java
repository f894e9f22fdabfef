/*
 * Groups the images waiting for upload under one check item of one task. Both constructors and the
 * setters store what they are given without checks.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.upload.ImageUploadBean;

/**
 * The images waiting for upload for one check item (pointId) of one task (listId, des).
 */
public class CaUploadImage {
    private String listId;
    private String pointId;
    /**
     * Stored by reference, not copied, so later changes to the caller's list show here.
     */
    private List<ImageUploadBean> imageList;
    private String des;

    /**
     * Empty constructor for building the bean first and filling it through the setters.
     */
    public CaUploadImage() {
    }

    /**
     * Stores the arguments as given; null values are kept.
     */
    public CaUploadImage(String listId, String pointId, List<ImageUploadBean> imageList, String des) {
        this.listId = listId;
        this.pointId = pointId;
        this.imageList = imageList;
        this.des = des;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public List<ImageUploadBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageUploadBean> imageList) {
        this.imageList = imageList;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
