/*
 * Creates and migrates the SQLite file behind the SDK's local storage, which holds six tables:
 * image and video records, saved activity JSON looked up by name, and three inspection tables
 * whose rows carry an isUpload flag. onCreate builds the whole current schema with "create table
 * if not exists". onUpgrade brings older files up to version 5 by adding the same tables. A change
 * to any table's columns has to be made in both paths, or fresh installs and upgraded installs
 * will end up with different schemas.
 */
package sdk.webview.fmc.com.fmcsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fmc.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version the next time the
     * database is opened, so any new table must be added in onUpgrade as well as in onCreate.
     */
    public static final int DBVERSION = 5;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // sync is the only NOT NULL column in the schema, so an insert into h5_image or h5_videos
        // that leaves it out is rejected.
        String sql = "create table if not exists h5_image(_id INTEGER PRIMARY KEY autoincrement,ownerId TEXT," +
                "sync TEXT not null,ownerObject TEXT,imageUrl TEXT,timeStamp TEXT,isUpload TEXT,ownerType TEXT" +
                ")";
        db.execSQL(sql);

        String sql2 = "create table if not exists h5_videos(_id INTEGER PRIMARY KEY autoincrement,ownerId TEXT," +
                "sync TEXT not null,ownerObject TEXT,videoUrl TEXT,timeStamp TEXT,videoLocalUrl TEXT,isUpload TEXT,ownerType TEXT" +
                ")";
        db.execSQL(sql2);

        String sql3 = "create table if not exists activity_json(_id INTEGER PRIMARY KEY autoincrement," +
                "activityId TEXT,activityName TEXT,activityJson TEXT" +
                ")";
        db.execSQL(sql3);

        String sql4 = "create table if not exists inspect_pic(_id INTEGER PRIMARY KEY autoincrement," +
                "data TEXT,isUpload TEXT,des TEXT,point TEXT" +
                ")";
        db.execSQL(sql4);

        String sql5 = "create table if not exists inspect_point(_id INTEGER PRIMARY KEY autoincrement," +
                "data TEXT,isUpload TEXT" +
                ")";
        db.execSQL(sql5);

        String sql6 = "create table if not exists inspect_state(_id INTEGER PRIMARY KEY autoincrement," +
                "data TEXT,point TEXT,isUpload TEXT" +
                ")";
        db.execSQL(sql6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // A version 1 database gets the timeStamp column and then falls through to case 2, so it
        // gets h5_videos too.
        switch (i){
            case 1:
                db.execSQL("alter table h5_image add timeStamp text");
            case 2:
                String sql2 = "create table if not exists h5_videos(_id INTEGER PRIMARY KEY autoincrement,ownerId TEXT," +
                        "sync TEXT not null,ownerObject TEXT,videoUrl TEXT,timeStamp TEXT,videoLocalUrl TEXT,isUpload TEXT,ownerType TEXT" +
                        ")";
                db.execSQL(sql2);
                // The break ends the switch after case 2, so a file at version 3 or 4 runs none of
                // the switch and gets only the block below.
                break;
        }
        // Every file older than 5 reaches this block, including versions 1 and 2 after the switch.
        // Because of "if not exists" it does nothing for tables that are already there, so a
        // version 4 file that already has activity_json keeps its rows. The target version (i1) is
        // never read.
        if (i < 5) {
            String sql3 = "create table if not exists activity_json(_id INTEGER PRIMARY KEY autoincrement," +
                    "activityId TEXT,activityName TEXT,activityJson TEXT" +
                    ")";
            db.execSQL(sql3);
            String sql4 = "create table if not exists inspect_pic(_id INTEGER PRIMARY KEY autoincrement," +
                    "data TEXT,isUpload TEXT,des TEXT,point TEXT" +
                    ")";
            db.execSQL(sql4);
            String sql5 = "create table if not exists inspect_point(_id INTEGER PRIMARY KEY autoincrement," +
                    "data TEXT,isUpload TEXT" +
                    ")";
            db.execSQL(sql5);
            String sql6 = "create table if not exists inspect_state(_id INTEGER PRIMARY KEY autoincrement," +
                    "data TEXT,point TEXT,isUpload TEXT" +
                    ")";
            db.execSQL(sql6);
        }

    }
}
