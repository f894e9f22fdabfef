package sdk.webview.fmc.com.fmcsdk.imagepicker.manager;

/**
 * What the next pick is set up with (ImagePicker's builder writes it, the picking screen reads
 * it).
 */
public class ConfigManager {

    /** What is picked: 0 pictures, 1 videos. */
    public static int QUERY_URI = 0;

    private static volatile ConfigManager instance;

    private String title;
    private int maxCount = 1;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** How many files may be picked at most. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** True when videos are picked (QUERY_URI 1). */
    public static boolean isVideo() {
        return QUERY_URI == 1;
    }
}
