package com.telvodor.wms.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.log.JournalLogger;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Opens the "cache1" file at version 3. pref1 keeps task text keyed by warehouse, owner and type,
 * and the file also holds area and employee. This class has no shared instance, so warehouse and
 * owner are per helper object.
 */
public class TaskCacheHelper extends SQLiteOpenHelper {

    /**
     * Both default to 0. They scope every pref1 read and write and stamp every area insert, so
     * call setWarehouseAndOwner first.
     */
    private int mWarehouseId = 0;
    private int mOwner = 0;

    public TaskCacheHelper(Context paramContext) {
        super(paramContext, "cache1", null, 3);
    }

    /**
     * The warehouse value comes from this helper, not from the Position.
     */
    private void insertPosition(Position paramPosition) {
        Object[] arrayOfObject = varargsToArray(Integer.valueOf(this.mWarehouseId), paramPosition.zone_id,
                paramPosition.zone_no, paramPosition.zone_name);
        getWritableDatabase().execSQL(
                "insert into area(warehouse,zone_id,zone_no,zone_name) values (?,?,?,?)", arrayOfObject);
    }

    private void insertEmployee(Employee paramEmployee) {
        Object[] arrayOfObject = varargsToArray(paramEmployee.employee_id, paramEmployee.employee_no, paramEmployee.shortname);
        getWritableDatabase().execSQL(
                "insert into employee(employee_id,employee_no,shortname) values (?,?,?)", arrayOfObject);
    }

    /**
     * Packs the arguments into the Object[] that execSQL binds to the ? placeholders, so values
     * are bound rather than spliced into the SQL text.
     */
    private Object[] varargsToArray(Object... paramVarArgs) {
        return paramVarArgs;
    }

    public void clearArea() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("delete from area");
        getReadableDatabase().execSQL(localStringBuilder.toString());
    }

    public void clearPref() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("delete from pref1");
        getWritableDatabase().execSQL(localStringBuilder.toString());
    }

    public void clearEmployee() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("delete from employee");
        getReadableDatabase().execSQL(localStringBuilder.toString());
    }

    /**
     * Returns the task stored for the given type under the current warehouse and owner.
     * paramString2 is returned unchanged when no row exists or reading it fails. For example,
     * getTask("x", "") on an empty table gives "".
     */
    public String getTask(String paramString1, String paramString2) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("select task from pref1 where warehouse=").append(this.mWarehouseId)
                .append(" and owner=").append(this.mOwner)
                .append(" and type=?");
        String str = localStringBuilder.toString();
        Log.i("DBHelper", "getString: " + str);
        // String.valueOf turns a null type into the text "null", and that text is what gets looked
        // up.
        Cursor localCursor = getReadableDatabase().rawQuery(str, new String[]{String.valueOf(paramString1)});
        if (localCursor != null) {
            if (localCursor.getCount() > 0) {
                // Only the first row is read. pref1 has no unique key; putTask's lookup before
                // insert is what keeps one row per key.
                if (localCursor.moveToFirst()) {
                    try {
                        paramString2 = localCursor.getString(0);
                    } catch (Exception localException) {
                        JournalLogger.logWithTag("getTask", localException.toString());
                    }
                }
            }
            localCursor.close();
        }
        return paramString2;
    }

    /**
     * Appends the whole list inside one transaction. area has no unique key, so calling this again
     * without clearArea adds duplicate rows. An empty list commits nothing, and a null list throws
     * before the loop.
     */
    public void insertPositions(List<Position> paramList) {
        SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
            insertPosition((Position) localIterator.next());
        // Reached only after every insert in the list has returned.
        localSQLiteDatabase.setTransactionSuccessful();
        localSQLiteDatabase.endTransaction();
    }

    /**
     * Same pattern as insertPositions. employee rows are never replaced, so call clearEmployee
     * first to avoid duplicates.
     */
    public void insertEmployees(List<Employee> paramList) {
        SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
            insertEmployee((Employee) localIterator.next());
        localSQLiteDatabase.setTransactionSuccessful();
        localSQLiteDatabase.endTransaction();
    }

    /**
     * Upserts the task for the given type under the current warehouse and owner. It looks up the
     * row id first, inserts when none is found and otherwise updates that row.
     */
    public void putTask(String paramString2, String paramString3) {
        int i = -1;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("select id from pref1 where warehouse=").append(this.mWarehouseId).append(" and owner=").append(this.mOwner).append(" and type=?");
        String str = localStringBuilder.toString();
        Cursor localCursor = getReadableDatabase().rawQuery(str, new String[]{String.valueOf(paramString2)});
        if (localCursor != null) {
            if (localCursor.getCount() > 0) {
                if (localCursor.moveToFirst()) {
                    i = localCursor.getInt(0);
                }
            }
            localCursor.close();
        }
        // -1 means no row was found. SQLite assigns rowids from 1 upward, so a real id never
        // equals -1.
        if (i == -1) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("warehouse", Integer.valueOf(this.mWarehouseId));
            localContentValues.put("owner", Integer.valueOf(this.mOwner));
            localContentValues.put("type", paramString2);
            localContentValues.put("task", paramString3);
            // insertOrThrow raises SQLException on failure instead of returning -1.
            getWritableDatabase().insertOrThrow("pref1", null, localContentValues);
            Log.i("DBHelper", "putString: insert new value:" + paramString3);
        } else {
            localStringBuilder = new StringBuilder();
            localStringBuilder.append("update pref1 set task='").append(StringEscapeUtils.escapeSql(paramString3)).append("' where id=").append(i);
            str = localStringBuilder.toString();
            Log.i("DBHelper", "putString: " + str);
            getWritableDatabase().execSQL(str);
        }
    }

    /**
     * Never returns null. When nothing matches, the result has employee_id 0 and empty strings.
     * When several rows share the id, the last row read wins.
     */
    public Employee getEmployee(int paramInt) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("select employee_id,employee_no,shortname from employee where employee_id=").append(paramInt);
        String str = localStringBuilder.toString();
        Cursor localCursor = getReadableDatabase().rawQuery(str, null);
        Employee localEmployee = new Employee();

        localEmployee.employee_id = 0;
        localEmployee.employee_no = "";
        localEmployee.shortname = "";
        if (localCursor != null && localCursor.getCount() > 0) {
            while (localCursor.moveToNext()) {
                localEmployee.employee_id = localCursor.getInt(0);
                localEmployee.employee_no = localCursor.getString(1);
                localEmployee.shortname = localCursor.getString(2);
            }
        }
        if (localCursor != null) {
            localCursor.close();
        }

        return localEmployee;
    }

    /**
     * Affects only later calls. Rows already written keep the warehouse and owner they were stored
     * with.
     */
    public void setWarehouseAndOwner(int warehouse, int owner) {
        this.mWarehouseId = warehouse;
        this.mOwner = owner;
    }

    /**
     * Builds the version-3 schema for a new file.
     */
    public void onCreate(SQLiteDatabase db) {
        JournalLogger.logWithTag("TaskDb", "onCreate");

        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("create table pref1(");
        localStringBuilder.append("id integer primary key, ");
        localStringBuilder.append("warehouse integer, ");
        localStringBuilder.append("owner integer, ");
        localStringBuilder.append("type varchar(256), ");
        localStringBuilder.append("task text");
        localStringBuilder.append(")");
        db.execSQL(localStringBuilder.toString());

        localStringBuilder = new StringBuilder();
        localStringBuilder.append("create table area(");
        localStringBuilder.append("id integer primary key, ");
        localStringBuilder.append("warehouse integer, ");
        localStringBuilder.append("zone_id vachar(256), ");
        localStringBuilder.append("zone_no varchar(256) ,");
        localStringBuilder.append("zone_name varchar(256)");
        localStringBuilder.append(")");
        db.execSQL(localStringBuilder.toString());

        localStringBuilder = new StringBuilder();
        localStringBuilder.append("create table employee(");
        localStringBuilder.append("id integer primary key, ");
        localStringBuilder.append("employee_id integer, ");
        localStringBuilder.append("employee_no varchar(256), ");
        localStringBuilder.append("shortname varchar(256)");
        localStringBuilder.append(")");
        db.execSQL(localStringBuilder.toString());
    }

    /**
     * Runs when the file is newer than version 3. All three tables are dropped and rebuilt empty,
     * losing saved tasks, areas and employees.
     */
    public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        JournalLogger.logWithTag("TaskDb", "onDowngrade:" + paramInt1 + "->" + paramInt2);
        paramSQLiteDatabase.execSQL("drop table area");
        paramSQLiteDatabase.execSQL("drop table pref1");
        paramSQLiteDatabase.execSQL("drop table employee");
        onCreate(paramSQLiteDatabase);
    }

    /**
     * With the constructor at version 3, only case 3 runs. It creates area and employee and leaves
     * pref1 and its saved tasks untouched.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("TaskDb", "onUpgrade:" + oldVersion + "->" + newVersion);
        // 按目标版本号重建表
        switch (newVersion) {
            case 0:
            case 1:
            case 2:
                // `if exists` lets this step run when pref1 is absent. When it is present, every
                // saved task is dropped with it.
                db.execSQL("drop table if exists pref1");
                StringBuilder localStringBuilder = new StringBuilder();
                localStringBuilder.append("create table pref1(");
                localStringBuilder.append("id integer primary key,");
                localStringBuilder.append("warehouse integer,");
                localStringBuilder.append("owner integer,");
                localStringBuilder.append("type varchar(256),");
                localStringBuilder.append("task text");
                localStringBuilder.append(")");
                db.execSQL(localStringBuilder.toString());

            case 3:
                localStringBuilder = new StringBuilder();
                localStringBuilder.append("create table area(");
                localStringBuilder.append("id integer primary key,");
                localStringBuilder.append("warehouse integer,");
                localStringBuilder.append("owner integer,");
                localStringBuilder.append("zone_id vachar(256),");
                localStringBuilder.append("zone_no varchar(256),");
                localStringBuilder.append("zone_name varchar(256)");
                localStringBuilder.append(")");
                db.execSQL(localStringBuilder.toString());

                localStringBuilder = new StringBuilder();
                localStringBuilder.append("create table employee(");
                localStringBuilder.append("id integer primary key, ");
                localStringBuilder.append("employee_id integer, ");
                localStringBuilder.append("employee_no varchar(256), ");
                localStringBuilder.append("shortname varchar(256)");
                localStringBuilder.append(")");
                db.execSQL(localStringBuilder.toString());
                // Stops here. A target version above 3 matches no case and changes nothing.
                break;
        }
    }
}
