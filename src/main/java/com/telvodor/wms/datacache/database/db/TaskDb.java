/*
 * Keeps a local cache database with three tables: JSON task text keyed by warehouse, owner and
 * type; zone records keyed by warehouse; and an employee directory. setId sets the warehouse and
 * owner that scope later task and zone reads and writes, so it should be called before them; until
 * then both are 0. A task write looks up an existing row first and updates it, otherwise it
 * inserts one, so each key keeps a single row. Zone and employee lists are appended inside
 * transactions and are removed only by the clear methods.
 */
package com.telvodor.wms.datacache.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class TaskDb extends SQLiteOpenHelper {
    private final static int version = 3;
    private final static String DB_NAME = "cache1";
    private final static String TB_PREF = "pref1";
    private final static String TB_EMPLOYEE = "employee";
    private final static String TB_AREA = "area";
    private final static String TAG = "DBHelper";
    /**
     * Scope values set by setId and concatenated as numbers into the task and zone queries; both
     * start at 0.
     */
    private int warehouse = 0;
    private int owner = 0;

    public TaskDb(Context context) {
        super(context, DB_NAME, null, version);
    }

    /**
     * Builds the version-3 layout for a new file; this area table has no owner column, while the
     * one the upgrade path creates for a missing table does.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TB_PREF + "(id integer primary key, " +
                "warehouse integer, owner integer, type varchar(256), task text)";
        String area = "create table " + TB_AREA + "(id integer primary key, " +
                "warehouse integer, zone_id vachar(256), zone_no varchar(256) ,zone_name varchar(256))";
        String empolyee = "create table " + TB_EMPLOYEE + "(id integer primary key, " +
                "employee_id integer, employee_no varchar(256), shortname varchar(256))";
        db.execSQL(sql);
        db.execSQL(area);
        db.execSQL(empolyee);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches on oldVersion, so a file of versions 0 to 2 also runs the case 3 statements,
        // which keep an area or employee table the file already has.
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
                // Dropping and recreating pref1 discards every cached task text stored in an older
                // file.
                String sql = "drop table if exists " + TB_PREF;
                db.execSQL(sql);
                String sql2 = "create table " + TB_PREF + "(id integer primary key," +
                        "warehouse integer," +
                        "owner integer," +
                        "type varchar(256)," +
                        "task text)";
                db.execSQL(sql2);
                //fallthrough
            case 3:
                String area = "create table if not exists " + TB_AREA + "(id integer primary key," +
                        "warehouse integer," +
                        "owner integer," +
                        "zone_id vachar(256)," +
                        "zone_no varchar(256)," +
                        "zone_name varchar(256)" +
                        ")";
                db.execSQL(area);
                String empolyee = "create table if not exists " + TB_EMPLOYEE + "(id integer primary key, " +
                        "employee_id integer, employee_no varchar(256), shortname varchar(256))";
                db.execSQL(empolyee);
                break;
            default:
                break;

        }

    }

    /**
     * Changes the scope for every later call on this helper; rows written under another warehouse
     * and owner stay in the tables but are no longer matched.
     */
    public void setId(int warehouse, int owner) {
        this.warehouse = warehouse;
        this.owner = owner;
    }

    /**
     * Deletes cached tasks of every warehouse, owner and type, not only the current scope.
     */
    public void clearData() {
        String sql = "delete from " + TB_PREF;
        getWritableDatabase().execSQL(sql);
    }

    // 存储对象
    public void putTast(String type, String task) {
        // 检查数据是否存在
        int id = -1;
        // Finds the row for the current scope; type is bound as a parameter, and when several rows
        // match, only the first row's id is used.
        String sql = "select id from " + TB_PREF + " where warehouse=" + warehouse + " and owner=" + owner +
                " and type=?";
        Cursor cur = getReadableDatabase().rawQuery(sql, new String[]{type});
        if (cur != null) {
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    id = cur.getInt(0);
                }
            }
            cur.close();
        }

        // No row found, so a new one is inserted; insertOrThrow raises an SQLException on failure
        // instead of returning -1.
        if (id == -1) {
            ContentValues cv = new ContentValues();
            cv.put("warehouse", warehouse);
            cv.put("owner", owner);
            cv.put("type", type);
            cv.put("task", task);
            getWritableDatabase().insertOrThrow(TB_PREF, null, cv);
            Log.i(TAG, "putString: insert new value:" + task);
        } else {
            // Updates in place so the key keeps one row; escapeSql doubles single quotes, so JSON
            // text containing an apostrophe still forms a valid SQL literal.
            sql = "update " + TB_PREF + " set task=" +
                    "'" + StringEscapeUtils.escapeSql(task) + "' where id=" + id;
            Log.i(TAG, "putString: " + sql);
            getWritableDatabase().execSQL(sql);
        }
    }


    // 获取列表
    public String getTask(String type, String deftask) {
        // Starts from the caller's default, which is returned unchanged when no row matches or
        // reading the column throws.
        String task = deftask;
        String sql = "select task from " + TB_PREF
                + " where warehouse=" + warehouse + " and owner=" + owner +
                " and type=?";
        Log.i(TAG, "getString: " + sql);
        Cursor cur = getReadableDatabase().rawQuery(sql, new String[]{type});
        if (cur != null) {
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    try {
                        task = cur.getString(0);
                    } catch (Exception e) {
                        // The cursor is closed before this early return because the close below is
                        // skipped on this path.
                        Logger.log("getTask", e.toString());
                        cur.close();
                        return task;
                    }
                }
            }
            cur.close();
        }
        return task;
    }

    // 添加地区信息列表
    public void putAreaList(List<Position> areas) {
        // setTransactionSuccessful before endTransaction marks the inserts made in the loop to be
        // committed together rather than rolled back.
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        for (Position p : areas) {
            insertArea(p);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void insertArea(Position position) {
        // Only warehouse is stored with each zone, so every owner of that warehouse shares the
        // zones; nothing checks for duplicates, so putting the same list twice doubles the rows.
        String sql = "insert into " + TB_AREA + "(warehouse,zone_id,zone_no,zone_name) values (?,?,?,?)";
        Object arg[] = toList(warehouse,
                position.zone_id,
                position.zone_no,
                position.zone_name
        );
        getWritableDatabase().execSQL(sql, arg);
    }


    /* 获取地区信息 */
    public List<Position> getAreaList() {
        List<Position> areas = new ArrayList<Position>();
        // Returns the current warehouse's zones in id order, which is the order they were
        // inserted; the list is empty when none match.
        String sql = "select zone_id,zone_no,zone_name from " + TB_AREA + " where id in (select id from " + TB_AREA
                + " where warehouse=" + warehouse + ") order by id";

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();

        Cursor cur = getReadableDatabase().rawQuery(sql, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    Position position = new Position();
                    position.zone_id = cur.getString(0);
                    position.zone_no = cur.getString(1);
                    position.zone_name = cur.getString(2);

                    areas.add(position);
                }
            }
            cur.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        return areas;
    }


    /**
     * Deletes the zones of every warehouse.
     */
    public void clearAreaList() {
        String sql = "delete from " + TB_AREA;
        getReadableDatabase().execSQL(sql);
    }


    /*************** 员工信息 *****************/
    // 添加员工信息列表
    public void putEmployeeList(List<Employee> employees) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        for (Employee e : employees) {
            insertEmployee(e);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /* 添加员工信息 */
    private void insertEmployee(Employee employee) {
        // Employees are stored with no warehouse or owner, so one directory serves every scope.
        String sql = "insert into " + TB_EMPLOYEE + "(employee_id,employee_no,shortname) values (?,?,?)";
        Object arg[] = toList(
                employee.employee_id,
                employee.employee_no,
                employee.shortname
        );

        getWritableDatabase().execSQL(sql, arg);
    }


    /* 获取员工信息 */
    public Employee searchEmployee(int id) {
        // The placeholder with id 0 and empty strings is returned when no row matches. If a list
        // was stored twice without clearing, several rows share the id and the loop leaves the
        // values of the last one.
        String sql = "select employee_id,employee_no,shortname from " + TB_EMPLOYEE + " where employee_id=" + id;
        Cursor cur = getReadableDatabase().rawQuery(sql, null);
        Employee employee = new Employee();
        employee.employee_id = 0;
        employee.employee_no = "";
        employee.shortname = "";

        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    employee.employee_id = cur.getInt(0);
                    employee.employee_no = cur.getString(1);
                    employee.shortname = cur.getString(2);
                }
            }
            cur.close();
        }

        return employee;

    }

    public void clearEmployeeList() {
        String sql = "delete from " + TB_EMPLOYEE;
        getReadableDatabase().execSQL(sql);
    }


    /**
     * Varargs packs the values into the Object[] that execSQL binds to the ? placeholders in
     * order.
     */
    private Object[] toList(Object... arg) {
        return arg;
    }
}
