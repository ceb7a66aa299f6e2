/*
 * Adds shelf methods that clear, save, show and select shelves, test whether the shelf is empty,
 * and add DaoGoods items.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.dao.bean.DaoGoods;

public interface ShelfView extends LifecycleView {
    void clearShelf();

    void saveShelf();

    void showShelfCode(String code);

    void selectShelf(String shelf);

    boolean isShelfEmpty();

    void showShelfName(String shelfName);

    /**
     * Redeclares the inherited onRangeChanged with renamed parameters; the signature is unchanged,
     * so an implementer still writes one method.
     */
    @Override
    void onRangeChanged(int start, int end);

    void addShelfItem(int index,String code,DaoGoods daoGoods,int count);
}
