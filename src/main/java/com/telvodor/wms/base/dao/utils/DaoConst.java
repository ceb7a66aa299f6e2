/*
 * Holds one integer constant, 0, the utilities' default function_type value.
 */
package com.telvodor.wms.base.dao.utils;

public class DaoConst {
    public static final int FUNCTION_STOCKIN_NEW = 0;
}
