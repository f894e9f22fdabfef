/*
 * Wraps an SQLiteOpenHelper so that table rows can be read and written as Record objects. Most
 * methods first re-fetch a database from the helper into the shared field db, and the following
 * statement uses that field. Reads copy every column into the Record as a string, except the
 * "sync" column, which is parsed into Record.Sync (default SYNC); every row read is marked as
 * unchanged. On writes, insert stores the fields plus the sync state and puts the new row id into
 * "_id". update inserts when no row matches and otherwise writes only records that have changed.
 * Where clauses are raw SQL text placed after " where ".
 */
package sdk.webview.fmc.com.fmcsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ADBManager {
    /**
     * The helper is called again before most operations, so a helper that is null here makes those
     * later calls throw NullPointerException.
     */
    SQLiteOpenHelper dbHelper;
    /**
     * This field is overwritten on each fetch from the helper; contain and close use whatever
     * value it was last given.
     */
    SQLiteDatabase db;

    /**
     * ADBManager构造方法
     *
     * @param dbHelper    数据库管理器
     */
    public ADBManager(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;

        try {
            // With a null helper or a failed open, the object is still built and db stays null.
            if (this.dbHelper == null) {
                return;
            }

            this.db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * 执行sql语句
     *
     * @param sql
     */
    public void execSQL(String sql) {
        getWriteableDatabase();
        db.execSQL(sql);
    }

    public void execSqlsInTransition(String[] sql) throws Exception {
        // A null or empty array returns without touching the database.
        if (sql == null || sql.length == 0)
            return;
        getWriteableDatabase();
        // All statements share one transaction; if any of them throws, setTransactionSuccessful is
        // skipped, so endTransaction rolls back every earlier statement before the exception is
        // rethrown.
        try {
            db.beginTransaction();
            for (String s : sql) {
                db.execSQL(s);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    private void getWriteableDatabase() {
        db = dbHelper.getWritableDatabase();
    }

    private synchronized void getReadableDatabase() {
       db = dbHelper.getReadableDatabase();
    }

    /**
     * 执行sql语句
     *
     * @param sql
     * @param args
     */
    public void execSQL(String sql, Object[] args) {
        getWriteableDatabase();
        db.execSQL(sql, args);
    }

    /**
     * 插入数据
     *
     * @param table
     * @param values
     */
    public long insert(String table, ContentValues values) {
        getWriteableDatabase();

        return db.insert(table, null, values);
    }

    /**
     * 向数据库中插入多条数据
     *
     * @param records
     */
    public void insert(List<Record> records) {
        // Each record is inserted on its own without a transaction, so a run that stops partway
        // leaves the earlier rows in place.
        getWriteableDatabase();

        for (Record r : records) {
            insert(r);
        }
    }

    /**
     * 向数据库中插入一行数据
     *
     * @param record
     */
    public void insert(Record record) {
        getWriteableDatabase();
        String table = record.getTable();
        Iterator<String> iterator = record.getFields().iterator();
        ContentValues values = new ContentValues();
        // Every field is written as a string, and the "sync" column is added from the record's
        // sync state, so the target table must have a "sync" column.
        while(iterator.hasNext()){
            String field = iterator.next();
            values.put(field, record.getString(field));
        }
        values.put("sync", record.getSyncState().toString());
        // SQLiteDatabase.insert returns -1 on failure, and an exception leaves this value at 0, so
        // "_id" ends up as -1 or 0 when the row was not stored.
        long id = 0;
        try {
            id = insert(table, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writing the row id back lets a later delete(record) or updateById target this exact row.
        record.setValue("_id", id);
    }

    /**
     * 在数据库中查询对应的一行，筛选条件由where中给出
     *
     * @param table
     *            数据库中表名
     * @param where
     *            筛选条件
     * @return
     */
    public Record getRecord(String table, String where) {
        // Where must not be null, because isEmpty is called on it; an empty string selects from
        // the whole table, and only the first row is used.
        Record record = new Record(table);
        Record.Sync sync = Record.Sync.SYNC;
        String sql = "select * from " + table;
        if (!where.isEmpty()) {
            sql += " where " + where;
        }

        Cursor mCursor = null;
        try {
            getReadableDatabase();
            mCursor = db.rawQuery(sql, null);
            // 将游标移动到第一行，如果游标为空，则说明没有对应的数据，返回null
            if (mCursor.moveToFirst()) {
            } else{
                return null;
            }
            int count = mCursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                String field = mCursor.getColumnName(i);
                String value = mCursor.getString(i);

                if (field.equals("sync")) {
                    // A sync value that matches no enum constant, or a NULL value, throws here,
                    // and the catch below turns that into a null result.
                    sync = Record.Sync.valueOf(value);
                } else {
                    record.setValue(field, value);
                }
            }
            record.setSyncState(sync);
            // 表示该record为查询得到
            record.setChanged(false);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        return record;
    }

    /**
     * <p>
     * 在数据中根据sql语句查询所有符合条件的记录，作为结果返回
     * </p>
     *
     * @param table
     *            数据表名
     * @param where
     *            查询条件
     * @return Record记录列表
     */
    public List<Record> getRecords(String table, String where) {
        // Where may be null or empty here; with "distinct", rows that are identical in every
        // column come back once.
        List<Record> records = new ArrayList<Record>();
        Cursor mCursor = null;
        String sql = "select distinct * from " + table;
        if (null != where && !where.isEmpty()) {
            sql += " where " + where;
        }

        try {
            getReadableDatabase();
            mCursor = db.rawQuery(sql, null);
            int count = mCursor.getColumnCount();
            while (mCursor.moveToNext()) {
                Record record = new Record(table);
                Record.Sync sync = Record.Sync.SYNC;
                for (int i = 0; i < count; i++) {
                    String field = mCursor.getColumnName(i);
                    String value = mCursor.getString(i);

                    if (field.equals("sync")) {
                        sync = Record.Sync.valueOf(value);
                    } else {
                        record.setValue(field, value);
                    }
                }
                record.setSyncState(sync);
                record.setChanged(false);

                records.add(record);
            }

        } catch (Exception error) {
            // On error, the rows already collected are still returned, so the list can be partial.
            error.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
        return records;
    }

    /**
     * <p>
     * 在数据中根据sql语句查询所有符合条件的记录，作为结果返回
     * </p>
     *
     * @param table
     *            数据表名
     * @return Record记录列表
     */
    public List<Record> getRecords(String table, String where, boolean deleteRepeat) {
        // The default dedup column is the table name followed by "id", so table "task" groups by
        // column "taskid".
        return getRecords(table, where, deleteRepeat, table + "id");
    }

    /**
     * <p>
     * 在数据中根据sql语句查询所有符合条件的记录，作为结果返回
     * </p>
     *
     * @param table
     *            数据表名
     * @return Record记录列表
     */
    public List<Record> getRecords(String table, String where, boolean deleteRepeat, String deleteParam) {
        getReadableDatabase();
        // The optional dedup delete and the read run in one transaction; an exception skips
        // setTransactionSuccessful, so the delete is rolled back while the rows read so far are
        // still returned.
        db.beginTransaction();
        Cursor mCursor = null;
        List<Record> records = new ArrayList<Record>();
        String sql = "select distinct * from " + table;
        if (null != where && !where.isEmpty()) {
            sql += " where " + where;
        }
        try {
            if (deleteRepeat) {
                // For each value of deleteParam, only the row with the largest _id is kept; rows
                // _id 1, 2, 3 with values A, A, B keep rows 2 and 3.
                String deleteRepeatSQL = "delete from " + table + " where _id not in (select max(_id) from " + table + " group by " + deleteParam + ")";
                db.execSQL(deleteRepeatSQL);
            }
            mCursor = db.rawQuery(sql, null);
            int count = mCursor.getColumnCount();
            while (mCursor.moveToNext()) {
                Record record = new Record(table);
                Record.Sync sync = Record.Sync.SYNC;
                for (int i = 0; i < count; i++) {
                    String field = mCursor.getColumnName(i);
                    String value = mCursor.getString(i);
                    if (field.equals("sync")) {
                        sync = Record.Sync.valueOf(value);
                    } else {
                        record.setValue(field, value);
                    }
                }
                record.setSyncState(sync);
                record.setChanged(false);
                records.add(record);
            }
            db.setTransactionSuccessful();
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            db.endTransaction();
        }
        return records;
    }

    /**
     * 查询指定某些字段的值，结果存入Map中
     *
     * @param table
     *            数据库中表名
     * @param columns
     *            需要查询的字段列表
     * @param where
     *            筛选条件
     * @return
     */
    public Map<String, String> getValues(String table, String[] columns, String where) {
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer sql = new StringBuffer("select ");
        for(String field: columns){
            sql.append(field);
            sql.append(",");
        }
        // This drops the trailing comma, so columns {"a","b"} give "select a,b from t".
        sql.replace(sql.length()-1, sql.length(), "");
        sql.append(" from ");
        sql.append(table);
        if(where != null && where.length() > 0){
            sql.append(" where ");
            sql.append(where);
        }

        Cursor mCursor = null;
        try{
            mCursor = rawQuery(sql.toString(), null);
            // 将游标移动到第一行，如果游标为空，则说明没有对应的数据，返回空的map
            if (mCursor.moveToFirst()) {
                // Values are read by position, so each map key is the column name at the same
                // index in the array; no row or an error gives an empty map.
                int count = columns.length;
                for (int i = 0; i < count; i++) {
                    String value = mCursor.getString(i);
                    map.put(columns[i], value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (mCursor != null){
                mCursor.close();
                mCursor = null;
            }
        }
        return map;
    }

    /**
     * 查询指定某些字段的值，结果存入List<Map<String, String>>
     *
     * @param table
     *            数据库中表名
     * @param columns
     *            需要查询的字段列表
     * @param where
     *            筛选条件
     * @return
     */
    public List<Map<String, String>> getValuesList(String table, String[] columns, String where) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Each distinct result row becomes its own map, in cursor order.
        StringBuffer sql = new StringBuffer("select distinct ");
        for(String field: columns){
            sql.append(field);
            sql.append(",");
        }
        sql.replace(sql.length()-1, sql.length(), "");
        sql.append(" from ");
        sql.append(table);
        if(where != null && where.length() > 0){
            sql.append(" where ");
            sql.append(where);
        }

        Cursor mCursor = null;
        try{
            mCursor = rawQuery(sql.toString(), null);
            while (mCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                int count = columns.length;
                for (int i = 0; i < count; i++) {
                    String value = mCursor.getString(i);
                    map.put(columns[i], value);
                }
                list.add(map);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (mCursor != null){
                mCursor.close();
                mCursor = null;
            }
        }
        return list;
    }

    /**
     * 查询指定某一字段的值
     *
     * @param table
     *            数据库中表名
     * @param column
     *            需要查询的字段
     * @param where
     *            筛选条件
     * @return
     */
    public String getValue(String table, String column, String where) {
        String value = "";
        // The " where " text is always added, so where must be a non-empty condition; no row or an
        // error returns "", and an SQL NULL cell returns null.
        String sql = "select " + column + " from " +table + " where " + where;
        Cursor mCursor = null;
        try{
            mCursor = rawQuery(sql, null);
            //将游标移动到第一行，如果游标为空，则说明没有对应的数据，返回空字符串
            if (mCursor.moveToFirst()) {
                value = mCursor.getString(0);
            }
        }catch(Exception e){
            return "";
        }finally {
            if (mCursor != null){
                mCursor.close();
                mCursor = null;
            }
        }

        return value;
    }

    /**
     * 将数据表中的多条数据删除
     *
     * @param records
     */
    public void deleteRecords(List<Record> records) {
        if(records == null || records.size() == 0) {
            return;
        }

        getWriteableDatabase();

        // All deletes share one transaction; an exception in any of them rolls them all back and
        // is only printed.
        db.beginTransaction();
        try {
            for (Record record : records) {
                delete(record);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 将数据表中某一条数据删除
     *
     * @param record
     */
    public void delete(Record record) {
        getWriteableDatabase();
        String table = record.getTable();
        String id = record.getString("_id");
        // Only rows matched by "_id" are deleted; a record with an empty "_id" is skipped.
        if (id.isEmpty()) {
            return;
        }

        String where = "_id=?";
        delete(table, where, new String[] { id });
    }

    /**
     * 根据condition条件删除数据
     *
     * @param table
     * @param condition
     */
    public void delete(String table, String condition, String[] args) {
        getWriteableDatabase();
        db.delete(table, condition, args);
    }

    /**
     * 根据_id条件修改数据
     *
     * @param record
     */
    public void updateById(Record record) {
        getWriteableDatabase();
        // If no row has this "_id", update falls through to insert, so this can add a row.
        if (record != null) {
            String idStr = record.getString("_id");
            String where = "_id=?";
            update(record, where, new String[] { idStr });
        }
    }

    /**
     * 根据_id条件修改多条数据
     *
     * @param records
     */
    public void updateRecords(List<Record> records) {
        // Each record is updated or inserted on its own, without a shared transaction.
        getWriteableDatabase();
        for(Record record: records){
            updateById(record);
        }
    }

    /**
     * 根据条件修改数据，没有对应的数据时插入
     *
     * @param record
     */
    public void update(Record record, String where, String[] equalArgs) {
        getWriteableDatabase();

        String table = record.getTable();
        String sql = "select * from " + table;
        // The same where text and equalArgs are used for the existence check and the update, so
        // "?" placeholders in where are bound the same way in both.
        if (!where.isEmpty()) {
            sql += " where " + where;
        }
        Cursor mCursor = null;
        try {
            getWriteableDatabase();
            mCursor = db.rawQuery(sql, equalArgs);
            // With no matching row, the whole record is inserted, sync state included.
            if (mCursor.getCount() == 0) {
                insert(record);
            } else if (record.isChanged()) {
                ContentValues values = new ContentValues();
                for (String field : record.getFields()) {
                    String value = record.getString(field);
                    if (value != null) {
                        values.put(field, value);
                    }
                }
                update(table, values, where, equalArgs);
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
    }


    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        getWriteableDatabase();
        // Returns the number of rows that SQLite reports as updated.
        return db.update(table, values, where, whereArgs);
    }

    /**
     * 查询表中是否存在记录
     *
     * @param table
     * @param where
     * @return
     */
    public boolean contain(String table, String where) {
        String sql;
        if (TextUtils.isEmpty(where)) {
            sql = "select count(1) from " + table;
        } else {
            sql = "select count(1) from " + table + " where " + where;
        }

        // This uses the current db field without fetching a new one from the helper; the result is
        // true when count(1) is above zero.
        Cursor cursor = db.rawQuery(sql, null);
        boolean res = false;
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0) {
                res = true;
            }
        }
        cursor.close();
        return res;
    }

    /**
     * 利用rawQuery执行sql语句并返回查询结果游标
     *
     * @param sql
     * @param selectionArgs
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        getWriteableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * 关闭数据库管理器
     */
    public void close() {
        db.close();
    }

    public SQLiteDatabase getDB(){
        getWriteableDatabase();

        return db;
    }
}
