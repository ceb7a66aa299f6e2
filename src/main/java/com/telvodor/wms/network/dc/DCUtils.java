/*
 * Measures request latency for URLs containing a ".php" path segment while a page is registered,
 * and records page boundaries through WriteInfo. startRequest stores an APIInfo under the matching
 * segment plus the hashCode of the request object, and endRequest removes it, computes the elapsed
 * milliseconds and passes it to DCDBHelper as a success or an error. init must run before
 * getInstance, and DCDBHelper.getInstants must have run before any request ends, since startTrack
 * throws otherwise.
 */
package com.telvodor.wms.network.dc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.bean.APIInfo;
import com.telvodor.wms.network.dc.bean.ActionDetail;

import java.util.HashMap;
import java.util.Map;

public class DCUtils {
    /**
     * hashCode of the most recently registered page, used as its page id.
     */
    private static int pageID;
    private static DCUtils mDCUtils;
    private static Context mContext;
    /**
     * Static gate: requests are only recorded between a register call and the next unRegister.
     */
    private static boolean startPortRecord = false;
    public static String versionName;
    /**
     * Global switch also checked by LogInside before it writes to file.
     */
    public static Boolean mDc = true;
    public static int versionCode;
    public WriteInfo info;
    private View mView;

    /**
     * Pending requests keyed by ".php" segment plus the request object's hashCode; entries leave
     * on endRequest or when unRegister clears the map.
     */
    public Map<String, APIInfo> portMap = new HashMap<>();

    private DCUtils(Context context) {
        mContext = context;
    }

    /**
     * Stores the context for getInstance and reads the app's version name and code; if the package
     * lookup fails both keep their previous values.
     */
    public static void init(Context context) {
        mContext = context;
        PackageManager manager;
        PackageInfo info = null;
        manager = context.getPackageManager();
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the singleton from the context saved by init, throwing if init was never called.
     */
    public static DCUtils getInstance() {
        if (mDCUtils == null) {
            if (mContext == null) {
                throw new RuntimeException();
            }
            mDCUtils = new DCUtils(mContext);
        }
        return mDCUtils;
    }

    /**
     * The page title comes from the host activity; any exception here, such as a detached
     * fragment, is caught and shown as a toast instead of propagating.
     */
    public void register(final Fragment activity) {
        try {
            startPortRecord = true;
            if (info == null) {
                info = new WriteInfo(mContext);
            }
            pageID = activity.hashCode();
            if (info != null) {
                info.writePageHead(activity.getActivity().getTitle().toString(), activity.hashCode() + "");
            }
        } catch (Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the fragment variant, this has no catch, so a null title makes the call throw.
     */
    public void register(final Activity activity) {
        startPortRecord = true;
        if (info == null) {
            info = new WriteInfo(mContext);
        }
        mView = activity.getWindow().getDecorView();
        pageID = activity.hashCode();
        info.writePageHead(activity.getTitle().toString(), activity.hashCode() + "");
    }

    /**
     * Requests still in portMap were started but never ended; they are written into the page end
     * and then dropped.
     */
    public void unRegister(final Fragment fragment) {
        startPortRecord = false;
        if (info != null) {
            info.writePageEnd(portMap);
        }
        portMap.clear();
    }

    public void unRegister(Activity fragment) {
        startPortRecord = false;
        if (info != null) {
            info.writePageEnd(portMap);
        }
        portMap.clear();
    }

    public void startRequest(String portName, Object object) {
        String path = null;
        // The first check lowercases but the segment match below does not, so "LIST.PHP" passes
        // here yet finds no segment and records nothing; for "api/v1/list.php" the segment is
        // "list.php".
        if (!TextUtils.empty(portName) && portName.toLowerCase().contains(".php")) {
            String[] pathArray = portName.split("/");
            for (String p : pathArray) {
                if (p.contains(".php")) {
                    path = p;
                    break;
                }
            }
        }
        if (!TextUtils.empty(path)) {
            APIInfo apiInfo = new APIInfo();
            apiInfo.api_name = path;
            apiInfo.api_time = System.currentTimeMillis() + "";
            // Requests started while no page is registered are not stored, so their end is
            // ignored.
            if (startPortRecord) {
                portMap.put(path + object.hashCode(), apiInfo);
            }
        }
    }

    /**
     * Fills an ActionDetail with the current page id and time.
     */
    public void addAction(String actionName, String actionID) {
        ActionDetail detail = new ActionDetail();
        detail.action_name = actionName;
        detail.action_time = System.currentTimeMillis();
        detail.page_id = pageID + "";
        detail.action_id = actionID;
    }

    public void endRequestSuccess(String portName, Object object) {
        endRequest(portName, object, "ok", "0");
    }

    public void endRequestfailur(String portName, Object object, String msg) {
        endRequest(portName, object, msg, "1");
    }

    /**
     * isSuccess "0" means success; any other value files the request as an error with msg as its
     * detail.
     */
    private void endRequest(String portName, Object object, String msg, String isSuccess) {
        String path = null;
        if (!TextUtils.empty(portName) && portName.toLowerCase().contains(".php")) {
            String[] pathArray = portName.split("/");
            for (String p : pathArray) {
                if (p.contains(".php")) {
                    path = p;
                    break;
                }
            }
        }
        // The key is rebuilt the same way as in startRequest, so the same request object must be
        // passed to both calls.
        if (!TextUtils.empty(path) && portMap.containsKey(path + object.hashCode())) {
            APIInfo apiInfo = portMap.remove(path + object.hashCode());
            // Elapsed time in ms: started at 1000, ended at 3500 gives "2500", which DCDBHelper
            // counts as normal.
            apiInfo.api_stay_time = (System.currentTimeMillis() - Long.valueOf(apiInfo.api_time)) + "";
            apiInfo.api_detail = msg;
            if ("0".equals(isSuccess)) {
                DCDBHelper.startTrack().addAPI(apiInfo);
                Log.i("DCDB", "success");
            } else {
                DCDBHelper.startTrack().addAPIERR(apiInfo);
            }
        }
    }
}
