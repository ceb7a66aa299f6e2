package com.telvodor.wms.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telvodor.wms.base.bean.Goods;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import java.text.ParseException;

public class DateUtilTest {

    /** Dates from the server keep their day part; empty dates show as 0000-00-00 and are written back. */
    @Test
    public void trimDateAndExpireRange() {
        assertEquals("2024-03-05", DateUtil.trimDate("2024-03-05 12:30:00"));
        assertEquals("2024-03-05", DateUtil.trimDate("2024-03-05"));
        assertEquals("0000-00-00", DateUtil.trimDate(""));
        assertEquals("0000-00-00", DateUtil.trimDate(null));

        Goods goods = new Goods();
        goods.production_date = "2024-01-02 00:00:00";
        goods.expire_date = null;
        assertEquals("2024-01-02~0000-00-00", DateUtil.productExpireRange(goods));
        assertEquals("0000-00-00", goods.expire_date);
    }

    /** Validity in days: validity_sub_one_day is taken off the days; backward moves the other way. */
    @Test
    public void shiftDateInDays() {
        assertEquals("2024-01-21", DateUtil.shiftDate("2024-01-01", 30, true, 0, 10));
        assertEquals("2024-01-01", DateUtil.shiftDate("2024-01-31", 30, false, 0, 0));
        assertEquals("2024-03-01", DateUtil.shiftDays("2024-02-28", 2, true));
    }

    /** Validity in months: months first (clamped to the month end), then the days against them. */
    @Test
    public void shiftDateInMonths() {
        assertEquals("2024-02-28", DateUtil.shiftDate("2024-01-31", 1, true, 1, 1));
        assertEquals("2024-03-01", DateUtil.shiftDate("2024-03-31", 1, false, 1, 1));
        assertEquals("2024-07-31", DateUtil.shiftDate("2024-01-31", 6, true, 1, 0));
    }

    /** A date that cannot be read comes back as it was, in days and in months. */
    @Test
    public void unreadableDateComesBackUnchanged() {
        MMKV.initialize(System.getProperty("java.io.tmpdir") + "/mmkv-date", null);
        assertEquals("", DateUtil.shiftDate("", 30, true, 0, 0));
        assertEquals("", DateUtil.shiftDate("", 6, true, 1, 0));
    }

    /** Days between production and expiry; an unreadable date is the caller's ParseException. */
    @Test
    public void dataSubtractCountsDays() throws ParseException {
        assertEquals(60, DateUtil.dataSubtract("2024-01-01", "2024-03-01"));
        assertEquals(-60, DateUtil.dataSubtract("2024-03-01", "2024-01-01"));
        try {
            DateUtil.dataSubtract("not a date", "2024-01-01");
            fail();
        } catch (ParseException expected) {
        }
    }
}
