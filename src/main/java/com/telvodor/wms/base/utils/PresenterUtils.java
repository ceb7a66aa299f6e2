/*
 * Filters position lists for display, dropping entries whose is_pop is 4.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Position;

import java.util.ArrayList;
import java.util.List;

public class PresenterUtils {

    //去除库区库位中 is_pop = 4 的数据
    public static List<Position> hideMovePositionZone(List<Position> list){
        // Always returns a new list, which is empty when the input is null; the input list is left
        // unchanged.
        List<Position> positionList = new ArrayList<>();
        if (list != null){
            for (Position position : list){
                if (position.is_pop != 4){
                    positionList.add(position);
                }
            }
        }

        return positionList;
    }
}
