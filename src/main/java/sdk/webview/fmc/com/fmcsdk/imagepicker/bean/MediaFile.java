package sdk.webview.fmc.com.fmcsdk.imagepicker.bean;

import java.io.Serializable;

/**
 * A picture or video picked from the device: where its file is, what it is, and the names the
 * upload uses (imageName: the name the compressed copy of a picture is saved under; videoId:
 * the id a video is uploaded and reported with). editPath is set only for an edited copy.
 */
public class MediaFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String mime;
    private String folderId;
    private String folderName;
    private long duration;
    private long dateToken;
    private long size;
    private String imageName;
    private String editPath;
    private String videoId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /** Length of a video in ms (0 for pictures or when unknown). */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
