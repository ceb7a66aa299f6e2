/*
 * Lets the operator check the goods of one order in a basket, by scanning or by typing a count for
 * the top item. Lines with the same spec_id are merged into a single entry in mGoodsList. Each
 * accepted scan adds to that goods' adjust_num, which is capped at its num, and moves the goods to
 * the top of the list. numChange always edits the item at index 0, so it relies on that ordering.
 * Confirming marks every goods as finished and closes the screen.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ILookBasketFindGoodsDetailPresenter;
import com.telvodor.wms.aninterface.view.ILookBasketFindGoodsDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class LookBasketFindGoodsDetailPresenter extends BasePresenter<ILookBasketFindGoodsDetailView> implements
        ILookBasketFindGoodsDetailPresenter {
    private PickListOrder pickListOrder;
    private PickList picklist;
    /**
     * Merged goods list; index 0 is the item most recently scanned.
     */
    private List<Goods> mGoodsList = new ArrayList<>();

    public LookBasketFindGoodsDetailPresenter(ILookBasketFindGoodsDetailView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle bundle) {
        pickListOrder = bundle.getParcelable("listOrder");
        picklist = bundle.getParcelable("picklist");
        // Merging by spec_id adds counts into the first matching entry, so lines for spec A with
        // num 2 and 3 become one entry with num 5. The later Goods objects are dropped, and the
        // first one is changed in place.
        for (Goods goods : pickListOrder.goods_detail) {
            Goods tem = StreamSupport.stream(mGoodsList).filter(gl -> (goods.spec_id.equals(gl.spec_id))).findFirst().orElse
                    (null);
            if (tem != null ) {
                tem.num+=goods.num;
            }
            else {
                mGoodsList.add(goods);
            }
        }
        mView.initVlaue(mGoodsList,mShowWhich);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean shows[] = {true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + picklist.getOrderWarehouseName() + ")");
    }

    @Override
    public void onClick(int type, String data) {
        switch (type) {
            case 0:
                for (Goods good:mGoodsList) {
                    // Only check_finshed is set here; adjust_num is left as scanned or typed.
                    good.check_finshed = 1;
                }
                mView.endSelf();
                break;
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case 1:
                if (position == 0) {

                    Goods goods = mGoodsList.get(0);
                    mGoodsList.remove(goods);
                    mGoodsList.add(0,goods);
                    mView.refreshList();
                }
                break;
        }
    }

    @Override
    public void numChange(String num) {
        // Acts on the top item, which is the last one scanned or the first merged line if nothing
        // has been scanned yet.
        Goods goods = mGoodsList.get(0);
        if (TextUtils.empty(num)) {
            // An empty field resets the count to zero instead of rejecting the input.
            goods.adjust_num = 0;
        } else {
            try {
                double f = Double.parseDouble(num);
                // A typed count may equal num but not exceed it; the stored adjust_num is kept and
                // the list is refreshed.
                if (f > goods.num) {
                    mView.toast("数量过多");
                    mView.refreshList();
                } else {
                    goods.adjust_num = f;
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }
        }
    }

    @Override
    public void onScanBarcode(String value) {
        if (!TextUtils.empty(value)) {
            Goods goods = SearchLocal(value);
            if (goods == null) {
                // Barcodes that match no local goods go to scanBarcodeInfo with the order's owner
                // id.
                scanBarcodeInfo(pickListOrder.getownerId(), value);
            } else {
                checkGoods(goods, 1);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int num, String sreish) {
        // Adds goods.goods_num rather than the num argument, and matches by spec_no inside
        // checkGoods.
        checkGoods(goods, goods.goods_num);
    }

    /**
     * Adds num to the matching goods' adjust_num if the total stays within its num. Matching is by
     * spec_no, while merging uses spec_id and local search uses barcode. Example: with num 5 and
     * adjust_num 4, a scan of 1 gives 5, and the next scan, which would make 6, only plays sound
     * 2.
     */
    private void checkGoods(Goods goods, double num) {
        Goods goodsup = null;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (mGoodsList.get(i).spec_no.equals(goods.spec_no)) {
                goodsup = mGoodsList.get(i);
                index = i;
                break;
            }
        }

        if (goodsup == null) {
            mView.playSound(2);
        } else if (goodsup.adjust_num + num > goodsup.num) {
            mView.playSound(2);
        } else {
            if (index == 0) {
                goodsup.adjust_num += num;
                mView.refreshList();
            } else {
                // A goods that is not on top is moved to index 0, so a later numChange edits this
                // goods.
                goodsup.adjust_num += num;
                mGoodsList.remove(goodsup);
                mGoodsList.add(0,goodsup);
                mView.refreshList();
            }
        }
    }

    /**
     * Returns the first goods whose barcode equals the scan exactly, or null.
     */
    private Goods SearchLocal(String barcode) {
        Goods goods = StreamSupport.stream(mGoodsList).filter(m -> barcode.equals(m.barcode)).findFirst().orElse
                (null);
        return goods;
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }


}
