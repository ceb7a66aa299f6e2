/*
 * Counts how many goods have a spec_id in serialSpecs. It returns -1 when none match, 1 when all
 * match and 0 for a partial match. An empty goods list counts zero matches and so returns -1.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Goods;

import java.util.HashSet;
import java.util.List;

public class SpecMatchUtil {

    public static int matchSpecs(List<Goods> goods, HashSet<String> serialSpecs) {
        int validSpecCount = 0;
        for (Goods g : goods) {
            if (serialSpecs.contains(g.spec_id)) {
                validSpecCount++;
            }
        }

        if (validSpecCount == 0) {
            return -1;
        }

        if (validSpecCount == goods.size()) {
            return 1;
        }

        return 0;
    }
}
