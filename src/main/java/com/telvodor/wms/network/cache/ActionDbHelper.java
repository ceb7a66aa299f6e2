/*
 * Records page-action ids in a local SQLite table and, once more than four minutes have passed
 * since the last upload, sends every stored row to the server as JSON. Each insert made by
 * recordAction is followed by a check in uploadIfDue, which reads all rows, serialises them,
 * clears the table and hands the JSON to a one-thread executor that calls the upload API. The one
 * instance is built by init and returned by getInstance, so getInstance returns null until init
 * runs. The last upload time is kept in a static field and mirrored in preferences, so the
 * interval carries over between process starts. The schema is at version 3.
 */
package com.telvodor.wms.network.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.ActionInfoBean;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActionDbHelper extends SQLiteOpenHelper {
    private static ActionDbHelper instance;
    private final PrefStore settings;
    private static long lastUpdateTime;
    private boolean enabled = true;

    private final ThreadPoolExecutor executor;

    private ActionDbHelper(Context context) {
        super(context, "wms_dc_db", null, 3);
        // One worker and a queue bounded at 20. Under the default policy, a task offered while the
        // queue is full is rejected with an exception, which reaches the catch in recordAction.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MINUTES, new ArrayBlockingQueue<>(20));
        settings = new PrefStore(context);
        lastUpdateTime = Long.valueOf(settings.getString("dc_update_time", "0"));
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    private void clearActions() {
        // An empty where clause deletes every row in action_info.
        getWritableDatabase().delete("action_info", "", new String[]{});
    }

    /**
     * Maps columns by their position in the select list. A null cursor returns null rather than an
     * empty list.
     */
    private List<ActionInfoBean> queryActions() {
        List<ActionInfoBean> actions = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("select opt_action_id,opt_action_time,opt_action_state,opt_action_info from action_info", new String[]{});

        if (c == null) {
            return null;
        } else {
            ActionInfoBean bean;
            while (c.moveToNext()) {
                bean = new ActionInfoBean();
                bean.opt_action_id = c.getInt(0);
                bean.opt_action_time = c.getString(1);
                bean.opt_action_state = c.getInt(2);
                bean.opt_action_info = c.getString(3);
                actions.add(bean);
            }
            c.close();
            return actions;
        }
    }

    public static ActionDbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new ActionDbHelper(context);
    }

    private void uploadIfDue() {
        // 240000 ms is four minutes. If the last upload was at 1,000,000 and the time is now
        // 1,240,001, the difference of 240,001 is over the limit and an upload starts. At exactly
        // 240,000 it does not.
        int TIME_UPLOAD_INTERVAL = 240000;
        if (System.currentTimeMillis() - lastUpdateTime > TIME_UPLOAD_INTERVAL) {
            // The time is updated and saved, and the rows are read and deleted, before the network
            // call. The JSON string is captured by the lambda, so rows inserted later go into an
            // empty table for the next cycle.
            lastUpdateTime = System.currentTimeMillis();
            List<ActionInfoBean> values = queryActions();
            String json = toJson(values);
            settings.putString("dc_update_time", "" + lastUpdateTime);
            clearActions();
            Log.d("DCDB:", "send");
            executor.execute(() -> ApiClient.getInstance().getApiProxy().uploadDcAction(json));

        }

    }

    //记录操作页面id
    public void recordAction(String action_id) {
        // When disabled, nothing is stored and no upload check runs.
        if (!enabled) {
            return;
        }
        try {
            String sql;
            Log.d("DCDB", "操作页面" + action_id);
            sql = "insert into action_info(opt_action_id,opt_action_time)" + " values(?,?)";
            // The time is stored as milliseconds in text form. opt_action_state and
            // opt_action_info take their column defaults of 0 and ''.
            getWritableDatabase().execSQL(sql, new Object[]{action_id, String.valueOf(System.currentTimeMillis())});
            // Uploads happen only as a side effect of recording an action; no timer triggers them.
            uploadIfDue();
        } catch (Exception e) {
            // Failures from the insert or the upload step are logged and not rethrown.
            JournalLogger.log(e.toString());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        JournalLogger.logWithTag("DCDBHelper", "DCDBHelper.onCreate()");
        //sql语句格式：create table 表名(字段名 字段类型 字段约束，字段名 字段类型 字段约束....)。Drop table 表名
        String create_action_tb = "create table action_info (" + "id Integer primary key, " + "opt_action_id int, " + "opt_action_time varchar(20) NOT NULL, " + "opt_action_state int default 0, " + "opt_action_info varchar(100) default ''" + ")";
        db.execSQL(create_action_tb);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //  升级操作
        JournalLogger.logWithTag("DCDBHelper", "DCDBHelper.onUpgrade()--->" + oldVersion + "-->" + newVersion);
        // Steps are chained by falling through. From version 1 the old tables are dropped,
        // action_info and page_info are created, and then page_info is dropped in the version 2
        // step, which leaves only action_info. Any other old version does nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL("drop table operation");
                db.execSQL("drop table api");
                db.execSQL("drop table api_error");
                String create_action_tb = "create table action_info (" + "id Integer primary key, " + "opt_action_id int, " + "opt_action_time varchar(20) NOT NULL, " + "opt_action_state int default 0, " + "opt_action_info varchar(100) default ''" + ")";
                db.execSQL(create_action_tb);
                db.execSQL("create table page_info (id Integer primary key, page_name varchar(50) NOT NULL, state_time varchar(20), page_state int)");
                // falls through to the version 2 step
            case 2:
                db.execSQL("drop table page_info");
                break;
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("DCDBHelper", "DCDBHelper.onDowngrade()--->" + oldVersion + "-->" + newVersion);
        try {
            // Both tables are dropped if present and rebuilt through onCreate. An error is only
            // logged, so action_info may then be missing.
            db.execSQL("drop table if exists action_info");
            db.execSQL("drop table if exists page_info");
            onCreate(db);
        } catch (Exception e) {
            JournalLogger.log("onDowngrade:" + e.toString());
        }
    }

}
