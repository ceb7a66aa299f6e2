/*
 * Builds a new list in the original order and leaves the input list unchanged. A null input gives
 * an empty list rather than null.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤货位
 */
public class PositionFilter {
    /** 筛选掉is_pop为4的货位 */
    public static List<Position> excludePop(List<Position> positions) {
        List<Position> result = new ArrayList<>();
        if (positions == null) {
            return result;
        }

        for (Position pos : positions) {
            if (pos.is_pop != 4) {
                result.add(pos);
            }
        }

        return result;
    }
}
