/*
 * Exercises GoodsUtils over the GreenDAO database under Robolectric. Each init call sets a
 * three-part scope, the first part being the warehouse, that later insert, query, queryAll and
 * deleteAll work within. The first test checks that rows and deletes stay in their scope and that
 * a barcode containing a single quote matches literally; the second checks that position_details
 * survive a round trip from the database.
 */
package com.telvodor.wms.base.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.GoodsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoManagerTest {

    /**
     * Builds a goods row with only its barcode and site index set.
     */
    private static DaoGoods goods(String barcode, int siteIndex) {
        DaoGoods goods = new DaoGoods();
        goods.barcode = barcode;
        goods.site_index = siteIndex;
        return goods;
    }

    /** Rows are kept per warehouse/owner/function; a quoted barcode is found as it was scanned. */
    @Test
    public void queriesStayInTheirScope() {
        GreenDaoManager.init(RuntimeEnvironment.getApplication());
        GoodsUtils utils = GoodsUtils.getInstance();
        // Scope (2, 9, 0) receives one row with the quoted barcode.
        utils.init(2, 9, 0);
        utils.insert(goods("69'01", 1));
        utils.init(1, 9, 0);
        // The same quoted barcode goes into scope (1, 9, 0) through the list insert, together with
        // 6902.
        utils.insert(Arrays.asList(goods("6902", 2), goods("69'01", 1)));

        // Only scope 1's row matches, although scope 2 holds the same barcode.
        List<DaoGoods> found = utils.query(GoodsUtils.QUERY_BARCODE, "69'01");
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).warehouse);
        // The first row returned has site_index 1, although 6902 was inserted first.
        assertEquals(1, utils.queryAll().get(0).site_index);

        // deleteAll empties only scope 1; switching back to scope 2 still shows its row.
        utils.deleteAll();
        assertEquals(0, utils.queryAll().size());
        utils.init(2, 9, 0);
        assertEquals(1, utils.queryAll().size());
    }

    /** A shelving group is stored with its per-position details and read back with them. */
    @Test
    public void groupKeepsItsPositionDetails() {
        GreenDaoManager.init(RuntimeEnvironment.getApplication());
        GoodsUtils utils = GoodsUtils.getInstance();
        utils.init(5, 9, 1);
        DaoGoods head = goods("6903", 1);
        DaoGoods detail = goods("6903", 1);
        detail.position_no = "A-01";
        detail.num = 2.5;
        // The name mixes Chinese text and a tilde and must come back unchanged.
        detail.goods_name = "T恤~夏款";
        head.position_details = new java.util.ArrayList<>(Arrays.asList(detail));
        utils.insert(head);
        utils.init(6, 9, 1);
        DaoGoods empty = goods("6904", 1);
        empty.position_details = new java.util.ArrayList<>();
        utils.insert(empty);

        // Clearing the session drops the cached entities, so the reads below come from the
        // database.
        GreenDaoManager.getInstance().getSession().clear();
        // Still in scope 6, a stored empty list reads back as an empty list rather than null.
        assertEquals(0, utils.queryAll().get(0).position_details.size());
        utils.init(5, 9, 1);
        DaoGoods stored = utils.queryAll().get(0);
        assertEquals("A-01", stored.position_details.get(0).position_no);
        assertEquals(2.5, stored.position_details.get(0).num, 0);
        assertEquals("T恤~夏款", stored.position_details.get(0).goods_name);
    }
}
