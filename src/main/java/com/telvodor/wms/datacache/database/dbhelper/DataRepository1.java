/*
 * Wraps one TaskDb for callers. It turns task lists into JSON text on write and back into Task
 * objects on read, and passes zone and employee calls straight through. getInstance builds the
 * wrapper and its TaskDb on first use from that call's Context and returns the same object
 * afterwards.
 */
package com.telvodor.wms.datacache.database.dbhelper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.datacache.database.db.TaskDb;

import java.util.ArrayList;
import java.util.List;

public class DataRepository1 {
    private TaskDb mHelper;
    private static DataRepository1 sInstance = null;

    private DataRepository1(Context context) {
        mHelper = new TaskDb(context);
    }

    public static DataRepository1 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataRepository1(context);
        }
        return sInstance;
    }

    public void setId(int warehose, int owner) {
        mHelper.setId(warehose, owner);
    }

    /**
     * Keeps the scope from setId and deletes every cached task row of all scopes.
     */
    public void clearId() {
        mHelper.clearData();
    }

    // 存储Task列表
    public void putTast(String type, List<Task> tasks) {
        mHelper.putTast(type, JSON.toJSONString(tasks));
    }

    // 获取Task列表
    public List<Task> getTask(String type) {
        // The serialized empty list is the default text, so a type with no stored row parses to an
        // empty list rather than null.
        List<Task> tasks = new ArrayList<>();
        return JSON.parseArray(
                mHelper.getTask(type,
                        JSON.toJSONString(tasks)),
                Task.class);
    }


    // 保存地区信息
    public void putAreaList(List<Position> list) {
        mHelper.putAreaList(list);
    }

    // 获取地区信息
    public List<Position> getAreaList() {
        return mHelper.getAreaList();
    }

    // 清空地区信息
    public void clearAreaList() {
        mHelper.clearAreaList();
    }


    //******************** 员工信息 ***********************/

    // 存储员工信息
    public void putEmployeeList(List<Employee> employees) {
        mHelper.putEmployeeList(employees);
    }

    // 获取员工信息
    public Employee getEmployee(int id) {
        return mHelper.searchEmployee(id);
    }

    // 清空员工信息
    public void clearEmployeeList() {
        mHelper.clearEmployeeList();
    }
}
