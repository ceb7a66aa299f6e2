/*
 * Records usage statistics in a local SQLite database and periodically uploads them. Page
 * operations, per-endpoint latency counts and failed requests go into three tables. Each insert is
 * queued on a one-thread executor, so database work runs off the caller's thread and in submission
 * order. After an operation is logged, updateUserInfo sends all four query results as JSON at most
 * once every six hours and empties the tables on success. The collection switch read from
 * PreferencesCache, together with a server-supplied pause stored by closeDC, decides through
 * openDC whether anything is recorded at all.
 */
package com.telvodor.wms.network.dc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.network.dc.bean.APIInfo;
import com.telvodor.wms.network.dc.bean.BaseUploadInfo;
import com.telvodor.wms.network.dc.bean.OPTInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @备注：用来存储数据的数据库工具类
 */

public class DCDBHelper extends SQLiteOpenHelper {
    /**
     * Shared instance created by getInstants; volatile so the double-checked lock in getInstants
     * publishes a fully built object to other threads.
     */
    static volatile DCDBHelper dcdbHelper;
    /**
     * Time of the last upload attempt in milliseconds; the constructor replaces this initial value
     * with the persisted "dc_update_time", which defaults to 0 so the first eligible operation
     * uploads right away.
     */
    private static long mUpdateTime = 1 * 60 * 1000;
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long MIN_UPDATE_SPACE = 6 * 60 * 60 * 1000;//更新最小间隔
    private static final String DB_NAME = "wms_dc_db";// 数据库名称
    private static final String TB_OPERATION = "operation";//操作表
    private static final String TB_API = "api";//接口表
    private static final String TB_API_ERR = "api_error";//接口错误表
    private static final int version = 1;

    /**
     * Endpoint names already present in the api table, loaded lazily on the worker thread so
     * addAPI can tell whether a row must be inserted before it is incremented.
     */
    private HashSet<String> mAPIKeySet;
    private PreferencesCache mCache;
    private boolean mIsDcOpen;
    /**
     * Pause length in milliseconds after the last upload during which openDC rejects new records;
     * set by closeDC from the server's failure message.
     */
    private long mOpenUploadTime;
    /**
     * One core thread, no extra threads and a bounded queue of 20, so writes never overlap; once
     * 20 tasks wait behind the running one, further execute calls are rejected with
     * RejectedExecutionException in the caller.
     */
    private ThreadPoolExecutor mThreadPool;

    private Context context;

    public DCDBHelper(Context context) {
        // 第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
        super(context, DB_NAME, null, version);
        this.context = context;
        mThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MINUTES,
                new ArrayBlockingQueue<>(20));
        mCache = new PreferencesCache(context);
        // Both persisted values are stored as strings; a non-numeric stored value makes
        // Long.valueOf throw and construction fail.
        mOpenUploadTime = Long.valueOf(mCache.getString("dc_open_upload_time", "0"));
        mUpdateTime = Long.valueOf(mCache.getString("dc_update_time", "0"));
    }

    /**
     * Reloads the collection switch under key "Lch", defaulting to on, so a change in preferences
     * takes effect on the next getInstants call.
     */
    private void init() {
        mIsDcOpen = mCache.getBoolean("Lch", true);
        Log.i("DCDB", "数据开关状态" + mIsDcOpen);
    }

    /**
     * Only the first call's context is kept, but every call re-reads the switch through init.
     */
    public static DCDBHelper getInstants(Context context) {
        if (dcdbHelper == null) {
            synchronized (DCDBHelper.class) {
                if (dcdbHelper == null) {
                    dcdbHelper = new DCDBHelper(context);
                }
            }
        }
        dcdbHelper.init();
        return dcdbHelper;
    }


    /**
     * Returns the instance without a context; getInstants must have run first, otherwise this
     * throws.
     */
    public static DCDBHelper startTrack() {
        if (dcdbHelper == null) {
            throw new RuntimeException();
        }
        return dcdbHelper;
    }

    public static long getmUpdateTime() {
        return mUpdateTime;
    }

    public static void setmUpdateTime(long mUpdateTime) {
        DCDBHelper.mUpdateTime = mUpdateTime;
    }


    /**
     * 创建数据表
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        //操作表
        String operation = "create table " + TB_OPERATION + "(id Integer primary key,"
                + "op_name varchar(10) NOT NULL," + "op_time varchar(20),"
                + "op_detail varchar(200),op_type int)";
        //接口表，缓存接口名称及各耗时区间的次数
        String api = "create table " + TB_API + "(id Integer primary key,"
                + "api_name varchar(10) NOT NULL unique,"
                + "good int,normal int,poor int,range int,abnormal int)";
        String apiErr = "create table " + TB_API_ERR + "(id Integer primary key,"
                + "api_name varchar(10) NOT NULL," + "api_time varchar(20),"
                + "api_stay_time varchar(20),"
                + "api_detail varchar(200))";
        // SQLite runs this only when the database file is first created; api keeps one row per
        // unique endpoint with five latency-bucket counters, while operation and api_error keep
        // one row per event.
        db.execSQL(operation);
        db.execSQL(api);
        db.execSQL(apiErr);
    }

    /**
     * 版本更新的时候执行
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only this path can trigger an upload, because updateUserInfo is called after the insert on
     * the same worker thread.
     */
    public void addOp(final String opName) {
        if (openDC()) {
            mThreadPool.execute(() -> {
                try {
                    Log.d("DCDB", "操作页面" + opName);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("insert into ").append(TB_OPERATION)
                            .append(" (op_name,op_time,op_type) values(?,?,?)");
                    // op_type 0 marks a plain page operation; getOPTList counts these per name.
                    getWritableDatabase().execSQL(stringBuilder.toString(),
                            new Object[]{opName, String.valueOf(System.currentTimeMillis()), "0"});
                    Logger.log("DCDB", opName);
                    updateUserInfo();
                } catch (Exception e) {
                    // Any failure discards every task still waiting in the queue, so later records
                    // submitted before the failure are lost.
                    mThreadPool.getQueue().clear();
                    e.printStackTrace();
                }
            });
        }


    }

    /**
     * op_type 1 marks an operation with a detail string; getOPTDetailList returns these
     * individually rather than counted.
     */
    public void addOpDetail(final String opName, final String opDetail) {
        if (openDC()) {
            mThreadPool.execute(() -> {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder
                            .append("insert into ")
                            .append(TB_OPERATION)
                            .append(" (op_name,op_time,op_detail,op_type) values(?,?,?,?)");
                    getWritableDatabase().execSQL(stringBuilder.toString(),
                            new Object[]{opName, String.valueOf(System.currentTimeMillis()), opDetail, "1"});
                } catch (Exception e) {
                    mThreadPool.getQueue().clear();
                    e.printStackTrace();
                }
            });
        }
    }

    public void addAPI(final APIInfo apiInfo) {
        if (openDC()) {
            mThreadPool.execute(() -> {
                try {
                    // The set is built from the table on first use and afterwards kept in step by
                    // adding each newly inserted name.
                    if (mAPIKeySet == null) {
                        mAPIKeySet = getKeySet(GET_API_KEY);
                    }
                    // A new endpoint first gets a row with all five counters at zero so the
                    // following update always has a row to increment.
                    if (!mAPIKeySet.contains(apiInfo.api_name)) {
                        StringBuilder insertStuString = new StringBuilder();
                        insertStuString.append("insert into ").append(TB_API)
                                .append(" (api_name,good,normal,poor,range,abnormal) values");
                        insertStuString.append("(?,'0','0','0','0','0')");
                        mAPIKeySet.add(apiInfo.api_name);
                        getWritableDatabase().execSQL(insertStuString.toString(), new Object[]{apiInfo.api_name});
                    }
                    StringBuilder updateStuString = new StringBuilder();
                    // The counter column is chosen from the elapsed time: api_stay_time "2500"
                    // gives "update api set normal=normal+1 where api_name=?". A null or
                    // non-numeric time throws inside Integer.valueOf and lands in the catch below.
                    updateStuString.append("update").append(" ")
                            .append(TB_API).append(" set ")
                            .append(getTimeStuField(Integer.valueOf(apiInfo.api_stay_time))).append("=")
                            .append(getTimeStuField(Integer.valueOf(apiInfo.api_stay_time))).append("+1")
                            .append(" ").append("where api_name=?");
                    getWritableDatabase().execSQL(updateStuString.toString(), new Object[]{apiInfo.api_name});
                    log();
                } catch (Exception e) {
                    mThreadPool.getQueue().clear();
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Each failed request becomes its own row holding its name, start time, elapsed time and
     * message.
     */
    public void addAPIERR(final APIInfo apiInfo) {
        if (openDC()) {
            mThreadPool.execute(() -> {
                try {
                    StringBuilder insertStuString = new StringBuilder();
                    insertStuString
                            .append("insert into ")
                            .append(TB_API_ERR)
                            .append(" (api_name,api_time,api_stay_time,api_detail) values(?,?,?,?)");
                    getWritableDatabase().execSQL(insertStuString.toString(), new Object[]{
                            apiInfo.api_name, apiInfo.api_time, apiInfo.api_stay_time, apiInfo.api_detail});
                    log();
                } catch (Exception e) {
                    mThreadPool.getQueue().clear();
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * 获取正常的接口
     */
    private List<APIInfo> getNormalAPIList() {
        List<APIInfo> apiLIst = new ArrayList<>();
        // api_name is unique, so the grouping yields exactly one row per endpoint.
        Cursor cursor = getReadableDatabase().rawQuery("select api_name,good,normal,poor,range,abnormal from " +
                TB_API + " group by api_name", new String[]{});
        // A null cursor yields a null list rather than an empty one; a table with no rows yields
        // an empty list.
        if (cursor == null) {
            apiLIst = null;
        } else {
            while (cursor.moveToNext()) {
                APIInfo apiInfo_ = new APIInfo();
                apiInfo_.api_name = cursor.getString(0);
                apiInfo_.good = cursor.getInt(1);
                apiInfo_.normal = cursor.getInt(2);
                apiInfo_.poor = cursor.getInt(3);
                apiInfo_.range = cursor.getInt(4);
                apiInfo_.abnormal = cursor.getInt(5);
                apiLIst.add(apiInfo_);
            }
            cursor.close();
        }
        return apiLIst;
    }

    /**
     * 获取操作详情
     */
    private List<OPTInfo> getOPTDetailList() {
        List<OPTInfo> opt_l = new ArrayList<>();
        // Returns every op_type 1 row unaggregated; unlike the other queries a null cursor still
        // yields an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("select op_name,op_time,op_detail from " +
                TB_OPERATION + " where op_type=1", new String[]{});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OPTInfo optInfo_ = new OPTInfo();
                optInfo_.opt_name = cursor.getString(0);
                optInfo_.opt_time = cursor.getString(1);
                optInfo_.opt_detail = cursor.getString(2);
                opt_l.add(optInfo_);
            }
            cursor.close();
        }
        return opt_l;
    }

    /**
     * 获取接口错误报告
     */
    private List<APIInfo> getERRList() {
        // Reads every row in api_error; a null cursor yields null, no rows yields an empty list.
        List<APIInfo> apiLIst = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select api_name,api_time,api_stay_time,api_detail from " +
                TB_API_ERR, new String[]{});
        if (cursor == null) {
            apiLIst = null;
        } else {
            while (cursor.moveToNext()) {
                APIInfo apiInfo_ = new APIInfo();
                apiInfo_.api_name = cursor.getString(0);
                apiInfo_.api_time = cursor.getString(1);
                apiInfo_.api_stay_time = cursor.getString(2);
                apiInfo_.api_detail = cursor.getString(3);
                apiLIst.add(apiInfo_);
            }
            cursor.close();
        }
        return apiLIst;
    }

    /**
     * 获取操作列表
     */
    private List<OPTInfo> getOPTList() {
        List<OPTInfo> opt_l = new ArrayList<>();
        // Counts plain operations per name: three inserts of the same op_name become one entry
        // with opt_action_times 3.
        Cursor cursor = getReadableDatabase().rawQuery("select op_name,count(*) from " +
                TB_OPERATION + " where op_type=0 group by op_name", new String[]{});
        if (cursor == null) {
            opt_l = null;
        } else {
            while (cursor.moveToNext()) {
                OPTInfo optInfo_ = new OPTInfo();
                optInfo_.opt_name = cursor.getString(0);
                optInfo_.opt_action_times = cursor.getInt(1);
                opt_l.add(optInfo_);
            }
            cursor.close();
        }

        return opt_l;
    }

    private void updateUserInfo() {
        // Throttle: with mUpdateTime 0 any current time passes; right after an upload nothing
        // passes until 21,600,000 ms have elapsed.
        if (System.currentTimeMillis() - mUpdateTime > MIN_UPDATE_SPACE) {
            // The timestamp is moved and persisted before the request, so a failed upload also
            // waits another six hours and openDC measures its pause from this moment.
            mUpdateTime = System.currentTimeMillis();
            mCache.putString("dc_update_time", "" + mUpdateTime);
            // Sends the cached values under keys "La", "Lb", "Li" and "Ll", the device model and
            // the four table snapshots serialized with fastjson.
            NetService.getInstance().
                    api().pda_user_info(
                    mCache.getString("La", "0"),
                    "1",
                    mCache.getString("Lb", "0"),
                    mCache.getString("Li", "0"),
                    mCache.getString("Ll", "0"),
                    Build.MODEL,
                    toJSON(getERRList()),
                    toJSON(getNormalAPIList()),
                    toJSON(getOPTDetailList()),
                    toJSON(getOPTList()))
                    .fail(error -> {
                        try {
                            // The failure message is read as a pause in milliseconds; a message
                            // that is not a number is ignored and collection continues.
                            closeDC(Long.valueOf(error.message));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    })
                    .done(result -> {
                        //日志上传之后清空本地数据库
                        clearCurrentDB();
                    });
        }
    }

    /**
     * 清空当前的数据库
     */
    private void clearCurrentDB() {
        // The key set must be emptied with the tables, otherwise addAPI would skip the insert and
        // its update would find no row.
        if (mAPIKeySet != null) {
            mAPIKeySet.clear();
        }
        // An empty where clause deletes every row of each table.
        getWritableDatabase().delete(TB_API, "", new String[]{});
        getWritableDatabase().delete(TB_OPERATION, "", new String[]{});
        getWritableDatabase().delete(TB_API_ERR, "", new String[]{});
    }

    /**
     * Selectors for getKeySet: 0 reads operation names, 1 reads endpoint names.
     */
    private static final int GET_OPT_KEY = 0;
    private static final int GET_API_KEY = 1;

    /**
     * Builds the distinct names of one table; any other type leaves the query empty and returns an
     * empty set.
     */
    private HashSet<String> getKeySet(int type) {
        HashSet<String> keySet = new HashSet<>();
        String rawSql = "";
        switch (type) {
            case GET_OPT_KEY:
                rawSql = "select op_name from " + TB_OPERATION + " group by op_name";
                break;
            case GET_API_KEY:
                rawSql = "select api_name from " + TB_API + " group by api_name";
                break;
        }
        if (!TextUtils.empty(rawSql)) {
            Cursor cursor = getReadableDatabase().rawQuery(rawSql, new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Log.i("cur_size", cursor.getString(0) + "   cur");
                    keySet.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
        return keySet;
    }

    /**
     * 返回是否开启数据采集
     */
    private boolean openDC() {
        // True only when the switch is on and at least mOpenUploadTime ms have passed since
        // mUpdateTime; e.g. with a 3,600,000 ms pause, 1,000,000 ms after the last upload it
        // returns false.
        return !((System.currentTimeMillis() - mUpdateTime < mOpenUploadTime) || !mIsDcOpen);
    }

    /**
     * Persists the pause so it survives a restart; the constructor reads it back.
     */
    private void closeDC(long stampTime) {
        mOpenUploadTime = stampTime;
        mCache.putString("dc_open_upload_time", "" + stampTime);
    }

    public String toJSON(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Buckets in milliseconds: up to 1000 good, up to 6000 normal, up to 15000 poor, up to 30000
     * range, above that abnormal; 15001 therefore maps to range.
     */
    private String getTimeStuField(int time) {
        return time <= 1000 ? "good" : time <= 6000 ? "normal" : time <= 15000 ? "poor" : time <= 30 * 1000 ? "range" : "abnormal";
    }

    /**
     * Runs all four queries on the calling thread and gathers them into one BaseUploadInfo.
     */
    public void log() {
        BaseUploadInfo info = new BaseUploadInfo();
        info.api_info = getNormalAPIList();
        info.opt_info = getOPTList();
        info.api_err_info = getERRList();
        info.opt_detail_info = getOPTDetailList();
    }

}
