/*
 * Wraps one writable SQLite handle opened through DBHelper and offers per-table operations.
 * Activity JSON is upserted by activityName. Each inspection table has three steps: an insert that
 * sets isUpload to "N", a query that returns only "N" rows, and an update that sets one row to "Y"
 * by _id. The usual flow is insert, read the pending list, then mark each row after it is sent.
 * The helper and handle are static, so every instance shares them, while the synchronized methods
 * lock only their own instance.
 */
package sdk.webview.fmc.com.fmcsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.check.bean.ActivityJsonBean;
import sdk.webview.fmc.com.fmcsdk.util.KLog;

public class DatabaseManager {

    //定义一个helper对象
    private static DBHelper dbHelper;
    /**
     * This one handle is shared by all instances. Whichever constructor ran last decides which
     * connection they all use.
     */
    private static SQLiteDatabase database;

    //构造器
    public DatabaseManager(Context context) {
        // Each new instance replaces both static fields. getWritableDatabase runs
        // DBHelper.onCreate or onUpgrade the first time it opens the file.
        dbHelper = new DBHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. activity_json has no unique
     * rule on activityName, so calling this twice with one name stores two rows; upsertJson checks
     * for an existing row first.
     */
    public synchronized long insertJson(String activityName, String jsonStr) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("activityName", activityName);
        values.put("activityJson", jsonStr);
        result = database.insert("activity_json", null, values);
        return result;
    }

    /**
     * Rewrites every row whose activityName matches and returns how many rows changed, which is 0
     * when none match.
     */
    public synchronized int updateUser(String activityName, String jsonStr) {
        int result = -1;
        ContentValues values = new ContentValues();
        values.put("activityName", activityName);
        values.put("activityJson", jsonStr);
        result = database.update("activity_json",
                values,
                "activityName=?",
                new String[]{String.valueOf(activityName)});
        return result;
    }

    //判断用户是否存在
    public synchronized ActivityJsonBean getUserByName(String activityName) {
        Cursor cursor = database.query("activity_json",
                new String[]{"activityName", "activityJson"},
                "activityName=?",
                new String[]{activityName}, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("activityName"));
            String json = cursor.getString(cursor.getColumnIndex("activityJson"));
            cursor.close();
            return new ActivityJsonBean(name, json);

        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    //插入或更新
    public synchronized long upsertJson(String activityName, String jsonStr) {
        long result = -1;
        KLog.e(activityName);
        KLog.e(jsonStr);
        // This read and the write that follows run under one lock on this instance, so no other
        // call on the same instance can run between them.
        if (getUserByName(activityName) != null) {
            //记录已存在时就更新，否则就添加
            int i = updateUser(activityName, jsonStr);
            if (i > 0) {
                result = 1;
            }
        } else {
            result = insertJson(activityName, jsonStr);
        }
        return result;
    }

    /**
     * Returns only rows still marked "N", in no set order. The list is empty, never null, when
     * nothing is pending or the cursor is null.
     */
    public synchronized List<InspectPoint> getInspectPointList() {
        List<InspectPoint> userList = new ArrayList<>();
        String[] selectionArgs = {"N"};
        Cursor cursor = database.query("inspect_point", new String[]{"_id", "data", "isUpload"}, "isUpload = ?", selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                // inspect_point has no point column, so the index may be missing
                int pointIndex = cursor.getColumnIndex("point");
                String point = pointIndex >= 0 ? cursor.getString(pointIndex) : null;
                InspectPoint user = new InspectPoint(id, data, isUpload, point);
                userList.add(user);
            }
            cursor.close();
        }
        return userList;
    }

    /**
     * 添加巡检点记录
     */
    public synchronized long insertInspectPoint(String data) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("isUpload", "N");
        values.put("data", data);
        result = database.insert("inspect_point", null, values);
        return result;
    }

    /**
     * Sets one row to "Y" so it drops out of the pending list. Returns true only if a row with
     * that _id existed.
     */
    public synchronized boolean updateInspectPoint(long id) {
        ContentValues values = new ContentValues();
        values.put("isUpload", "Y");
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};
        int rowsAffected = database.update("inspect_point", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Returns pending picture rows with their point and des columns. Rows added through
     * insertInspectPic leave both columns empty, so they come back as null.
     */
    public synchronized List<InspectPic> getInspectPointPic() {
        List<InspectPic> inspectPicList = new ArrayList<>();
        String[] selectionArgs = {"N"};
        Cursor cursor = database.query("inspect_pic", new String[]{
                        "_id", "data", "isUpload", "point", "des"},
                "isUpload = ?", selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                String point = cursor.getString(cursor.getColumnIndex("point"));
                String des = cursor.getString(cursor.getColumnIndex("des"));
                InspectPic user = new InspectPic(id, data, isUpload, point, des);
                inspectPicList.add(user);
            }
            cursor.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return inspectPicList;
    }

    /**
     * Writes only data and the "N" flag. point and des stay null for rows created here.
     */
    public synchronized long insertInspectPic(String data) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("isUpload", "N");
        values.put("data", data);
        result = database.insert("inspect_pic", null, values);
        return result;
    }

    public synchronized boolean updateInspectPic(long id) {
        ContentValues values = new ContentValues();
        values.put("isUpload", "Y");
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};
        int rowsAffected = database.update("inspect_pic", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * The id is matched as text against _id. The row is deleted whether or not it has already been
     * marked uploaded.
     */
    public synchronized boolean deleteInspectPic(String id) {
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};
        int rowsAffected = database.delete("inspect_pic", whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Returns only "N" rows; point is null for rows added through insertInspectState.
     */
    public synchronized List<InspectState> getInspectState() {
        List<InspectState> inspectStateList = new ArrayList<>();
        String[] selectionArgs = {"N"};
        Cursor cursor = database.query("inspect_state", new String[]{"_id", "data", "isUpload", "point"},
                "isUpload = ?", selectionArgs, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                String point = cursor.getString(cursor.getColumnIndex("point"));
                InspectState user = new InspectState(id, data, isUpload, point);
                inspectStateList.add(user);
            }
            cursor.close();
        }
        return inspectStateList;
    }

    /**
     * Sets only data and the "N" flag; the point column is left empty.
     */
    public synchronized long insertInspectState(String data) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("isUpload", "N");
        values.put("data", data);
        result = database.insert("inspect_state", null, values);
        return result;
    }

    public synchronized boolean updateInspectState(long id) {
        ContentValues values = new ContentValues();
        values.put("isUpload", "Y");
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};
        int rowsAffected = database.update("inspect_state", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    //关闭数据库
    public void close() {
        // Closes the shared handle, so every instance loses its connection until a new
        // DatabaseManager opens another one.
        if (database != null) {
            database.close();
        }
    }




    /**
     * Empties four tables in one transaction; h5_image and h5_videos keep their rows. If any
     * delete throws, setTransactionSuccessful is skipped and endTransaction in finally rolls back
     * all four. The method then returns false.
     */
    public synchronized boolean deleteAllData() {
        database.beginTransaction();  // 开启事务
        try {
            // 删除所有数据，传入 null 作为 whereClause 参数
            database.delete("inspect_pic", null, null);
            database.delete("inspect_point", null, null);
            database.delete("inspect_state", null, null);
            database.delete("activity_json", null, null);
            database.setTransactionSuccessful();  // 事务执行成功
        } catch (Exception e) {
            e.printStackTrace();  // 打印错误堆栈
            return false;
        } finally {
            database.endTransaction();  // 结束事务
        }
        return true;
    }
}
