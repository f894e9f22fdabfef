/*
 * Holds the name, the creation SQL and the column-name constants of the activity_json table, where
 * each row stores an activity id, an activity name and its JSON text.
 */
package sdk.webview.fmc.com.fmcsdk.db;

/**
 * Activity活动记录表
 */

public class ActivityJson {

	public static final String TABLE_NAME = "activity_json";

	/**
	 * Because of "if not exists", running this again on an existing table leaves it unchanged.
	 */
	public static final String CREATE_SQL = "create table if not exists activity_json("
			+ "_id" + " INTEGER PRIMARY KEY autoincrement," // 主键，整型，自增
			+ "activityId" + " TEXT,"
			+ "activityName" + " TEXT,"
			+ "activityJson" + " TEXT)";

	public static final String ACTIVITY_ID = "activityId";
	public static final String ACTIVITY_NAME = "activityName";
	public static final String ACTIVITY_JSON = "activityJson";

}
