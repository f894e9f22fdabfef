/*
 * Holds one group built by MediaHandler.getVideoFolder. All four fields are set once in the
 * constructor and only read afterwards.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The media files of one folder (bucket) of the device, with the first one as cover.
 */
public class MediaFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * For the folder holding every video, this is MediaHandler.ALL_VIDEOS_FOLDER_ID.
     */
    private final String folderId;
    private final String folderName;
    private final String folderCover;
    /**
     * The very list passed to the constructor, which getMediaFileList hands out as is, so changes
     * made through either reference are shared.
     */
    private final ArrayList<MediaFile> mediaFileList;

    public MediaFolder(String folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
