package com.telvodor.wms.base.utils;

import static org.junit.Assert.assertEquals;

import com.telvodor.wms.base.bean.Goods;

import org.junit.Test;

public class QuantityRulesTest {

    /** Quantities are cut (not rounded) to four places, trailing zeros dropped; integer mode cuts the fraction. */
    @Test
    public void formatDecimalAndInteger() {
        assertEquals("1.2345", NumberFormatUtil.formatDecimal(1.23456, true));
        assertEquals("1.5", NumberFormatUtil.formatDecimal(1.5, true));
        assertEquals("3", NumberFormatUtil.formatDecimal(3.9, false));
        assertEquals("7", NumberFormatUtil.formatDecimal(7.00009, true));
        assertEquals("1234", NumberFormatUtil.formatInteger(1234.9));
    }

    /** Box count is box_num over unit_ratio; goods without a box ratio count no boxes instead of failing. */
    @Test
    public void boxNumDividesByUnitRatio() {
        Goods goods = new Goods();
        goods.box_num = 24;
        goods.unit_ratio = 12;
        assertEquals(2, goods.getBoxNum(), 0);
        goods.box_num = 1;
        goods.unit_ratio = 3;
        assertEquals(0.3333, goods.getBoxNum(), 0);
        goods.unit_ratio = 0;
        assertEquals(0, goods.getBoxNum(), 0);
        assertEquals(0.3, DecimalUtil.sum(java.util.Arrays.asList(0.1, 0.2)), 0);
    }

    /** A quantity shows its box / pack / piece breakdown, with or without decimals. */
    @Test
    public void goodsQuantityBreakdown() {
        Goods goods = new Goods();
        goods.unit_ratio = 12;
        goods.aux_unit_ratio = 4;
        goods.base_unit = "个";
        assertEquals("25.5(2箱1.5个)", StringUtil.formatGoodsQuantity(goods, 25.5, true));
        assertEquals("25(2箱1个)", StringUtil.formatGoodsQuantity(goods, 25.5, false));
        assertEquals("(1箱2包)", StringUtil.formatGoodsQuantityFull(goods, 20, false, false));
    }

    /** Scanned SN / goods names are cut by the configured keyword rule. */
    @Test
    public void applyTrimRules() {
        assertEquals("ABC123", StringUtil.applyTrim(true, 0, "SN", 0, 0, "ABCSN123"));
        assertEquals("123", StringUtil.applyTrim(true, 1, "X$$SN", 0, 0, "ABCSN123"));
        assertEquals("A1", StringUtil.applyTrim(true, 2, "-", 0, 0, "A-1-2"));
        assertEquals("BCD", StringUtil.applyTrim(true, 3, "", 2, 4, "ABCDEF"));
        assertEquals("ABCSN123", StringUtil.applyTrim(false, 0, "SN", 0, 0, "ABCSN123"));
    }

    /** Text written into local SQL has its quotes unified and escaped. */
    @Test
    public void normalizeQuotesEscapesForSql() {
        assertEquals("a''b''c", StringUtil.normalizeQuotes("a''b\"c"));
    }
}
