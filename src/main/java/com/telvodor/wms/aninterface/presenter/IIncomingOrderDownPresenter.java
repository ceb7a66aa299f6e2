/*
 * Extends IPresenter with int action codes 0 to 13, leaving 6 and 9 unassigned, plus goods
 * deletion by index, quantity text and date changes on a DaoGoods item.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.dao.bean.DaoGoods;

public interface IIncomingOrderDownPresenter extends IPresenter {
    int ZANCUN=0;
    int PICK=1;
    int STOCK=2;
    int SELECT=3;
    int DELETE=4;
    int SELECT1=5;
    int EXIT=7;
    int SELECT2=8;
    int SELECT4=11;
    int COPY_EXPICT_NUM=13;

    void deleteGood(int pos);

    /**
     * Interface fields may follow method declarations; these two are constants like the ones
     * above.
     */
    int LONG_SELECT_COPY=10;
    int SCAN_SN_DIALOG_DISMISS = 12;

	void changeDate(String date, DaoGoods good, int goodnumnber);

	void confirmChangeDate(String date, DaoGoods good,
                           int goodnumnber, int day);

	void numChange(String tab);
}
