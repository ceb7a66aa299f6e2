/*
 * Keeps one process-wide FastInStorageManager that forwards cached employees, positions, tasks and
 * the warehouse/owner pair to a TaskCacheHelper. Tasks are stored per date as a JSON string and
 * read back into Task objects with fastjson.
 */
package com.telvodor.wms.fastin.storage;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.localdb.TaskCacheHelper;

import java.util.ArrayList;
import java.util.List;

public class FastInStorageManager {

    /**
     * Created on the first getInstance call. Later calls return it and ignore their context
     * argument.
     */
    private static FastInStorageManager instance;
    private TaskCacheHelper taskCache;
    private FastInStorageManager(Context context) {
        taskCache = new TaskCacheHelper(context);
    }

    public static FastInStorageManager getInstance(Context context) {
        if (instance == null)
            instance = new FastInStorageManager(context);
        return instance;
    }

    /**
     * Calls clearArea on the cache helper.
     */
    public void clearAll() {
        taskCache.clearArea();
    }

    /**
     * Calls clearEmployee on the cache helper.
     */
    public void flush() {
        taskCache.clearEmployee();
    }

    /**
     * Calls clearPref on the cache helper.
     */
    public void commit() {
        taskCache.clearPref();
    }

    public Employee getEmployee(int barID) {
        return taskCache.getEmployee(barID);
    }


    public List<Task> getTasks(String date) {
        List<Task> taskList = new ArrayList<Task>();
        // Passes the JSON of an empty list, "[]", with the date, then parses whatever JSON string
        // comes back into a list of Task.
        return JSON.parseArray(taskCache.getTask(date, JSON.toJSONString(taskList)), Task.class);
    }

    public void savePositions(List<Position> positionList) {
        taskCache.insertPositions(positionList);
    }

    public void saveEmployees(List<Employee> employeeList) {
        taskCache.insertEmployees(employeeList);
    }

    public void saveTasks(String date, List<Task> tasks) {
        // Serializes the whole list to JSON and stores it under the date, the same key getTasks
        // reads.
        taskCache.putTask(date, JSON.toJSONString(tasks));
    }

    public void setWarehouseAndOwner(int warehouse, int owner) {
        taskCache.setWarehouseAndOwner(warehouse, owner);
    }

}
