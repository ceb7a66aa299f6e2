/*
 * Builds a presenter by reflection. The screen class name is rewritten to a presenter class name,
 * and that class's public constructor taking the view's interface is called with the view.
 */
package com.telvodor.wms.utils;

import com.telvodor.wms.aninterface.view.IView;

import java.lang.reflect.Constructor;

public class PresenterFactory2 {
    public <T> T generatePresenter(IView view, String clazzStr) {
        T t = null;
        // This runs before the try, so a name without a dot throws ArrayIndexOutOfBoundsException
        // to the caller, and a null name throws NullPointerException.
        String clazzName = getPrsenterName(clazzStr);
        // Any failure inside, such as a missing presenter class or no public constructor for the
        // interface, is printed and yields null.
        try {
            Class<?> clazz = Class.forName(clazzName);
            // 查找父类实现的视图接口，作为构造方法的参数类型
            Class<?>[] arr = view.getClass().getSuperclass().getInterfaces();
            Class<?> viewClass = null;
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].getName().startsWith("com.telvodor.wms.aninterface.view")) {
                    viewClass = arr[i];
                    break;
                }
            }
            if (viewClass == null) {
                return t;
            }
            Constructor constructor = clazz.getConstructor(viewClass);
            t = (T) constructor.newInstance(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * A name containing "Activity_" has it replaced by "Presenter" across the whole string.
     * Otherwise the string needs at least two dot segments. For example,
     * "a.stockout.SpotCheckFragment_" becomes
     * "com.telvodor.presenter.presenter.stockout.SpotCheckPresenter".
     */
    private String getPrsenterName(String clazzStr) {
        String name = null;
        if (clazzStr.contains("Activity_")) {
            // Package segments are kept; for example, "x.ui.MainActivity_" becomes
            // "com.telvodor.presenter.presenter.x.ui.MainPresenter".
            name = "com.telvodor.presenter.presenter." + clazzStr.replace("Activity_", "Presenter");
        } else {
            String[] strList = clazzStr.split("\\.");
            int size = strList.length;
            name = "com.telvodor.presenter.presenter." + strList[size - 2] + "." + strList[size - 1].replace("Fragment_", "Presenter");
        }
        return name;
    }
}
