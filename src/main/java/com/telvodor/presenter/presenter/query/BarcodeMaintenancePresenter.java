/*
 * Drives a screen that attaches new barcodes to goods: a scanned or typed code is looked up by
 * searchGoods, the matches fill mGoodsList, and one entry becomes mGoods, the current item, marked
 * by check_finshed set to 1. Once an item is current and the search text is non-empty, further
 * scans are taken as the new code and sent by finish. On success, finish moves to the next goods
 * in the list, or clears the selection after the last one. The lookup mode is stored in the cache
 * under "Lex" and shared by putCodeType, setLastCheck and searchGoods.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBarcodeMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IBarcodeMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;

public class BarcodeMaintenancePresenter extends BasePresenter<IBarcodeMaintenanceView> implements IBarcodeMaintenancePresenter {
    /**
     * Results of the last lookup, kept until a new search or a reset; the order of this list
     * decides which goods come next.
     */
    private ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Current goods; null routes every scan to a new search and lets backhome leave without
     * asking.
     */
    private Goods mGoods;
    /**
     * Latest search text from setSearchString; while it is empty, a scan always starts a new
     * search, even when goods are selected.
     */
    private String mBarcode;

    public BarcodeMaintenancePresenter(IBarcodeMaintenanceView view) {
        super(view);
    }

    @Override
    public void init() {
        setLastCheck();
    }

    @Override
    public void onCreateOptionsItem() {
        // Stores the current warehouse in the inherited mWarehouse and builds the title from the
        // cached "Lb" text followed by the warehouse name in parentheses.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = new boolean[]{true, false, true, true, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    private void setLastCheck() {
        // Turns the stored mode back into a view check id: 0 gives 8, 1 gives 7 and 2 gives 6; any
        // other stored value leaves the check untouched.
        switch (getCodeType()) {
            case 0:
                mView.setCheck(8);
                break;
            case 1:
                mView.setCheck(7);
                break;
            case 2:
                mView.setCheck(6);
                break;
        }
    }

    private int getCodeType() {
        return mCache.getInt("Lex", 0);
    }

    @Override
    public void putCodeType(int codeType) {
        int type = 0;
        // Reverse of setLastCheck: 3 is stored as 2, 4 as 0, 5 as 1, and any other id falls back
        // to 0.
        switch (codeType) {
            case 3:
                type = 2;
                break;
            case 4:
                type = 0;
                break;
            case 5:
                type = 1;
                break;
        }
        mCache.putInt("Lex", type);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case RESET:
                mView.popConfirmDialog(1, "是否重置");
                break;
            case NEXT:
                mView.popConfirmDialog(2, "是否开始下一个货品");
                break;
            case SHOW_SELECT_GOOD:
                if (mGoodsList.size() == 0) {
                    mView.toast("货品列表为空");
                    return;
                }
                mView.popSelectGoods(mGoodsList);
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 0:
                // Only one goods carries check_finshed = 1 at a time, so the previous choice is
                // cleared before the new one is marked.
                if (mGoods != null)
                    mGoods.check_finshed = 0;
                mGoods = mGoodsList.get(position);
                mGoods.check_finshed = 1;
                mView.setGoodsInfo(mGoods);
                // Element 3 stays visible only while an entry follows the chosen one; in a
                // three-item list, picking position 2 hides it.
                mView.setVisable(3, position != mGoodsList.size() - 1);
                break;

        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                // Reset empties the search field and the list, then initValue drops the selection.
                mView.setText(1, "");
                mGoodsList.clear();
                initValue();
                break;
            case 2:
                // Expects mGoods to be in the list with an entry after it, which becomes the new
                // current item.
                int index = mGoodsList.indexOf(mGoods);
                mGoods.check_finshed = 0;
                mGoods = mGoodsList.get(index + 1);
                mGoods.check_finshed = 1;
                mView.setVisable(3, index + 1 != mGoodsList.size() - 1);
                mView.setGoodsInfo(mGoods);
                mView.setText(2, "");
                break;
            case 7:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void searchGoods(String barcode) {
        // Drops the old selection and results before the request, so a failed lookup leaves
        // nothing selected.
        initValue();
        mGoodsList.clear();
        mView.showLoadingView(false);
        // The mode is read once and captured, so the logged operation code matches the mode the
        // query used.
        final int type = getCodeType();
        mApi.goods_print_info_query(mOwner.getownerId(), barcode, type + "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Only a null result counts as not found; a non-null list with several
                    // entries, or with none, goes to the selection popup.
                    if (result == null) {
                        mView.toast("未找到对应货品");
                    } else {
                        mGoodsList.clear();
                        mGoodsList.addAll(result);
                        mView.setText(1, barcode);
                        // A single match is selected at once, and since nothing follows it,
                        // element 3 is hidden.
                        if (mGoodsList.size() == 1) {
                            mGoods = mGoodsList.get(0);
                            mGoods.check_finshed = 1;
                            mView.setGoodsInfo(mGoodsList.get(0));
                            mView.setVisable(3, false);
                        } else {
                            mView.popSelectGoods(mGoodsList);
                        }
                        // Logs a code per mode: 0 logs "212", 1 logs "213", 2 logs "211".
                        switch (type) {
                            case 0:
                                DCDBHelper.getInstants(mView.getAppContext()).addOp("212");
                                break;
                            case 1:
                                DCDBHelper.getInstants(mView.getAppContext()).addOp("213");
                                break;
                            case 2:
                                DCDBHelper.getInstants(mView.getAppContext()).addOp("211");
                                break;
                        }
                    }
                });
    }

    @Override
    public void setSearchString(String searchString) {
        mBarcode = searchString;
    }

    @Override
    public void onScanBarcode(String barcode) {
        // A scan counts as the new barcode only when goods are selected and the search text is
        // non-empty; otherwise it starts a lookup.
        if (mGoods != null && !TextUtils.empty(mBarcode)) {
            mView.setText(2, barcode);
            finish(barcode);
        } else {
            searchGoods(barcode);
        }
    }

    @Override
    public void finish(String barcode) {
        if (TextUtils.empty(barcode)) {
            mView.toast("请输入新的条码");
        } else {
            mView.showLoadingView();
            // Expects mGoods to be set, since its spec_id is sent with the new code.
            mApi.goods_barcode_create(mOwner.getownerId(), mGoods.spec_id, barcode)
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    })
                    .done(result -> {
                        mView.hideLoadingView();
                        mView.toast("保存成功");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("197");
                        // The flag moves to the next entry: saving index 0 of two items selects
                        // index 1 and hides element 3, while saving the last item calls initValue.
                        int index = mGoodsList.indexOf(mGoods);
                        mGoods.check_finshed = 0;
                        if (index != mGoodsList.size() - 1) {
                            mGoods = mGoodsList.get(index + 1);
                            mView.setGoodsInfo(mGoods);
                            mGoods.check_finshed = 1;

                            mView.setText(2, "");
                            mView.setVisable(3, index + 1 != mGoodsList.size() - 1);
                        } else {
                            initValue();
                        }
                    });
        }
    }

    /**
     * Clears the selection and field 2 and hides elements 2, 4 and 5, but keeps mGoodsList;
     * callers that need an empty list clear it themselves.
     */
    private void initValue() {
        mGoods = null;
        mView.setVisable(2, false);
        mView.setVisable(5, false);
        mView.setVisable(4, false);
        mView.setText(2, "");
    }

    @Override
    public void backhome() {
        // Asks before leaving only while goods are selected; confirming id 7 in onConfirmClick
        // then ends the screen.
        if (mGoods != null) {
            mView.popConfirmDialog(7, "是否退出");
        } else {
            mView.endSelf();
        }
    }
}
