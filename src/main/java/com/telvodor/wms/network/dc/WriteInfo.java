/*
 * Appends JSON records to the data-collection log through LogInside: one describing the device and
 * software, and one for each page visit with its API actions. writeBaseInfo adds the device record
 * when the log file is small or cannot be opened. writePageHead must run before writePageEnd on
 * the same instance, because writePageEnd reads the open time it stored. After each page record,
 * writePageEnd checks the file size and starts an upload when the file grows large.
 */
package com.telvodor.wms.network.dc;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.network.dc.bean.APIInfo;
import com.telvodor.wms.network.dc.bean.BaseInfo;
import com.telvodor.wms.network.dc.bean.PageDetail;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteInfo {

  /**
   * Passed to the upload helper that writePageEnd starts.
   */
  private Context context;

  private PageDetail pageDetail;
  /**
   * Set false after writePageEnd starts an upload; set true again by UpLoadUtils or when the size
   * check fails.
   */
  public static boolean writeLog = true;

  public WriteInfo(Context context) {
    this.context = context;
  }

  public static void writeBaseInfo() {
    File mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/dc/pda_dc.txt");
    try (FileInputStream in = new FileInputStream(mLogFile)) {
      // available() on a freshly opened FileInputStream reports the remaining bytes, here the file
      // size; 100 bytes or less counts as nearly empty, and a missing file lands in the catch and
      // also gets the record.
      if(Long.valueOf(in.available()) <= 100) {
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.device_info = getDeviceInfo();
        baseInfo.device_version = Build.VERSION.SDK_INT + "";
        baseInfo.soft_version = DCUtils.versionName;
        LogInside.log(toJSON(baseInfo));
      }
    } catch (Exception e) {
      BaseInfo baseInfo = new BaseInfo();
      baseInfo.device_info = getDeviceInfo();
      baseInfo.device_version = Build.VERSION.SDK_INT + "";
      baseInfo.soft_version = DCUtils.versionName;
      LogInside.log(toJSON(baseInfo));
    }
  }

  /**
   * page_id is not stored; each call replaces the previous pageDetail.
   */
  public void writePageHead(String page_name, String page_id) {
    this.pageDetail = new PageDetail();
    this.pageDetail.page_name = page_name;
    this.pageDetail.open_time = String.valueOf(System.currentTimeMillis());
  }

  public void writePageEnd(Map<String, APIInfo> actionInfo){
    List<APIInfo> apiInfos = new ArrayList<>();
    for( Map.Entry<String, APIInfo> o : actionInfo.entrySet()){
      apiInfos.add(o.getValue());
    }
    // For example, opened at 1000 ms and ended at 4500 ms gives stay_time "3500".
    pageDetail.stay_time = String.valueOf((System.currentTimeMillis()) - Long.parseLong(pageDetail.open_time)) ;
    pageDetail.page_action = apiInfos;
    LogInside.log(toJSON(pageDetail));
    // 当日志文件大小大于预设值后，上传此日志文件
    File mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/dc/pda_dc.txt");
    try (FileInputStream in = new FileInputStream(mLogFile)) {
      // Uploads once the file exceeds 20480 bytes (20 KB).
      if(Long.valueOf(in.available()) > 20480L) {
        UpLoadUserActionUtils.getInstant(context).checkDCSize().uploadFile();
        writeLog = false;
      }
    } catch (Exception e) {
      writeLog = true;
    }
  }

  /**
   * Scans the public fields of Build for DEVICE and MODEL, giving lines like "DEVICE:x\n"; returns
   * null if reflection throws.
   */
  private static String getDeviceInfo(){
    try{
      StringBuilder info = new StringBuilder();
      Field fields[] = Build.class.getFields();
      for (Field field : fields) {
        field.setAccessible(true);
        if (field.getName().equals("DEVICE") || field.getName().equals("MODEL")) {
          info.append(field.getName()).append(":").append(field.get(null).toString()).append("\n");
        }
      }
      return info.toString();
    }catch(Exception ignored){
      return null;
    }
  }

  public static String toJSON(Object object){
    return JSON.toJSONString(object);
  }
}
