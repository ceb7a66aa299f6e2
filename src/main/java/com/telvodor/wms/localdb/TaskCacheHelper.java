/*
 * Keeps the small SQLite file "cache1". Its pref1 table holds one text task per type for each
 * warehouse and owner pair; area holds zone rows taken from Position objects, and employee holds
 * employee rows. The warehouse and owner sit in two fields. setWarehouseAndOwner sets them, and
 * getTask, putTask and insertPositions read them, so callers set them first; until then both are
 * 0. putTask looks for an existing row before writing, so repeated puts of one type reuse the same
 * row. The bulk inserts wrap a whole list in one transaction.
 */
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

public class TaskCacheHelper extends SQLiteOpenHelper {

    /**
     * Warehouse scope for pref1 reads and writes and for new area rows; 0 until
     * setWarehouseAndOwner runs.
     */
    private int mWarehouseId = 0;
    /**
     * Owner scope for pref1 only; insertPosition does not record it.
     */
    private int mOwner = 0;

    public TaskCacheHelper(Context context) {
        // Unlike the other two helpers in this package, this class has no shared instance, so each
        // construction gives a separate helper on "cache1" with its own warehouse and owner.
        super(context, "cache1", null, 3);
    }

    /**
     * Binds the current warehouse and the position's zone id, number and name as arguments.
     * Outside insertPositions each call runs and commits on its own.
     */
    private void insertPosition(Position position) {
        Object[] bindArgs = varargsToArray(Integer.valueOf(this.mWarehouseId), position.zone_id,
                position.zone_no, position.zone_name);
        getWritableDatabase().execSQL(
                "insert into area(warehouse,zone_id,zone_no,zone_name) values (?,?,?,?)", bindArgs);
    }

    private void insertEmployee(Employee employee) {
        Object[] bindArgs = varargsToArray(employee.employee_id, employee.employee_no, employee.shortname);
        getWritableDatabase().execSQL(
                "insert into employee(employee_id,employee_no,shortname) values (?,?,?)", bindArgs);
    }

    /**
     * Packs its arguments into the Object[] that execSQL takes as bind values.
     */
    private Object[] varargsToArray(Object... args) {
        return args;
    }

    /**
     * Has no where clause, so it removes area rows for every warehouse, not just the current one.
     */
    public void clearArea() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from area");
        getReadableDatabase().execSQL(sqlBuilder.toString());
    }

    /**
     * Removes tasks for every warehouse and owner pair, not just the current one.
     */
    public void clearPref() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from pref1");
        getWritableDatabase().execSQL(sqlBuilder.toString());
    }

    /**
     * Removes every employee row; nothing is scoped by warehouse here.
     */
    public void clearEmployee() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from employee");
        getReadableDatabase().execSQL(sqlBuilder.toString());
    }

    /**
     * Returns the task stored for the given type under the current warehouse and owner.
     * defaultValue is returned unchanged when no row exists or reading it fails. For example,
     * getTask("x", "") on an empty table gives "".
     */
    public String getTask(String type, String defaultValue) {
        StringBuilder sqlBuilder = new StringBuilder();
        // Warehouse and owner are int fields written into the SQL text, while type is passed as a
        // bound argument. When several rows match, moveToFirst takes the first row SQLite returns.
        sqlBuilder.append("select task from pref1 where warehouse=").append(this.mWarehouseId)
                .append(" and owner=").append(this.mOwner)
                .append(" and type=?");
        String sql = sqlBuilder.toString();
        Log.i("DBHelper", "getString: " + sql);
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(type)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    try {
                        // Only this read is inside the try, so a failing getString keeps
                        // defaultValue and the cursor is still closed below.
                        defaultValue = cursor.getString(0);
                    } catch (Exception e) {
                        JournalLogger.logWithTag("getTask", e.toString());
                    }
                }
            }
            cursor.close();
        }
        return defaultValue;
    }

    /**
     * Every insertPosition call runs inside this one transaction: the helper gives the same open
     * database to getReadableDatabase and getWritableDatabase, so all rows commit together at
     * endTransaction. An empty list commits nothing.
     */
    public void insertPositions(List<Position> positions) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        Iterator iterator = positions.iterator();
        while (iterator.hasNext())
            insertPosition((Position) iterator.next());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same pattern as insertPositions: all employee rows from the list commit in one transaction
     * at endTransaction.
     */
    public void insertEmployees(List<Employee> employees) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        Iterator iterator = employees.iterator();
        while (iterator.hasNext())
            insertEmployee((Employee) iterator.next());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Finds the id of the pref1 row for the current warehouse, owner and type. rowId keeps -1 when
     * no row is found, which leads to an insert; otherwise that row's task is overwritten.
     * insertOrThrow raises SQLException when the insert fails.
     */
    public void putTask(String type, String task) {
        int rowId = -1;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select id from pref1 where warehouse=").append(this.mWarehouseId).append(" and owner=").append(this.mOwner).append(" and type=?");
        String sql = sqlBuilder.toString();
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(type)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    rowId = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        if (rowId == -1) {
            ContentValues values = new ContentValues();
            values.put("warehouse", Integer.valueOf(this.mWarehouseId));
            values.put("owner", Integer.valueOf(this.mOwner));
            values.put("type", type);
            values.put("task", task);
            getWritableDatabase().insertOrThrow("pref1", null, values);
            Log.i("DBHelper", "putString: insert new value:" + task);
        } else {
            sqlBuilder = new StringBuilder();
            // The task is written into the SQL text. escapeSql doubles single quotes, so a task of
            // it's becomes 'it''s'. Only the row whose id the lookup found is changed.
            sqlBuilder.append("update pref1 set task='").append(StringEscapeUtils.escapeSql(task)).append("' where id=").append(rowId);
            sql = sqlBuilder.toString();
            Log.i("DBHelper", "putString: " + sql);
            getWritableDatabase().execSQL(sql);
        }
    }

    /**
     * Returns an Employee with id 0 and empty strings when no row matches. If several rows share
     * employee_id, the loop leaves the values of the last one read.
     */
    public Employee getEmployee(int employeeId) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select employee_id,employee_no,shortname from employee where employee_id=").append(employeeId);
        String sql = sqlBuilder.toString();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        Employee employee = new Employee();

        employee.employee_id = 0;
        employee.employee_no = "";
        employee.shortname = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                employee.employee_id = cursor.getInt(0);
                employee.employee_no = cursor.getString(1);
                employee.shortname = cursor.getString(2);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return employee;
    }

    /**
     * The scope is held only in memory, not in the database, so a newly constructed helper starts
     * at 0 and 0 again.
     */
    public void setWarehouseAndOwner(int warehouse, int owner) {
        this.mWarehouseId = warehouse;
        this.mOwner = owner;
    }

    /**
     * Runs for a new file and creates pref1, area and employee at the version-3 layout.
     */
    public void onCreate(SQLiteDatabase db) {
        JournalLogger.logWithTag("TaskDb", "onCreate");

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table pref1(");
        sqlBuilder.append("id integer primary key, ");
        sqlBuilder.append("warehouse integer, ");
        sqlBuilder.append("owner integer, ");
        sqlBuilder.append("type varchar(256), ");
        sqlBuilder.append("task text");
        sqlBuilder.append(")");
        db.execSQL(sqlBuilder.toString());

        sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table area(");
        sqlBuilder.append("id integer primary key, ");
        sqlBuilder.append("warehouse integer, ");
        sqlBuilder.append("zone_id vachar(256), ");
        sqlBuilder.append("zone_no varchar(256) ,");
        sqlBuilder.append("zone_name varchar(256)");
        sqlBuilder.append(")");
        db.execSQL(sqlBuilder.toString());

        sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table employee(");
        sqlBuilder.append("id integer primary key, ");
        sqlBuilder.append("employee_id integer, ");
        sqlBuilder.append("employee_no varchar(256), ");
        sqlBuilder.append("shortname varchar(256)");
        sqlBuilder.append(")");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * Runs when the file carries a version above 3. The three tables are dropped and rebuilt
     * through onCreate, so all stored tasks, areas and employees are lost.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("TaskDb", "onDowngrade:" + oldVersion + "->" + newVersion);
        db.execSQL("drop table area");
        db.execSQL("drop table pref1");
        db.execSQL("drop table employee");
        onCreate(db);
    }

    /**
     * Branches on oldVersion, so a file of versions 0 to 2 also runs case 3. It creates area and
     * employee unless the file already has them.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("TaskDb", "onUpgrade:" + oldVersion + "->" + newVersion);
        // 按原版本号重建表
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
                // A file below version 3 loses all its stored tasks, because pref1 is dropped and
                // recreated with the same columns as in onCreate.
                db.execSQL("drop table if exists pref1");
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append("create table pref1(");
                sqlBuilder.append("id integer primary key,");
                sqlBuilder.append("warehouse integer,");
                sqlBuilder.append("owner integer,");
                sqlBuilder.append("type varchar(256),");
                sqlBuilder.append("task text");
                sqlBuilder.append(")");
                db.execSQL(sqlBuilder.toString());

            case 3:
                sqlBuilder = new StringBuilder();
                sqlBuilder.append("create table if not exists area(");
                sqlBuilder.append("id integer primary key,");
                sqlBuilder.append("warehouse integer,");
                sqlBuilder.append("owner integer,");
                sqlBuilder.append("zone_id vachar(256),");
                sqlBuilder.append("zone_no varchar(256),");
                sqlBuilder.append("zone_name varchar(256)");
                sqlBuilder.append(")");
                db.execSQL(sqlBuilder.toString());

                sqlBuilder = new StringBuilder();
                sqlBuilder.append("create table if not exists employee(");
                sqlBuilder.append("id integer primary key, ");
                sqlBuilder.append("employee_id integer, ");
                sqlBuilder.append("employee_no varchar(256), ");
                sqlBuilder.append("shortname varchar(256)");
                sqlBuilder.append(")");
                db.execSQL(sqlBuilder.toString());
                // Stops here. An oldVersion above 3 matches no case and changes nothing.
                break;
        }
    }
}
