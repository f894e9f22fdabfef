package sdk.webview.fmc.com.fmcsdk.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;

/**
 * State the SDK's screens share while the process lives.
 */
public class FMCApplication {
    /** Index of the UI language in multi_language (0 zh-CN, 1 EN-US, 2 zh-CHT). */
    public static int currentLanguage = 0;
    public static boolean currentLanguageIsChange = false;
    /** Dictionaries by dictionary type, as the inspection screens loaded them. */
    public static Map<String, List<DDTypeBean.RecordsBean>> typeMap = new HashMap<>();
    /** Reasons offered when a machine is shut down. */
    public static List<OperateReportBean.RecordBean> shutDownList = new ArrayList<>();
    /** Inspection state changes kept while offline. */
    public static String changeInspectionStateJson = "";
}
