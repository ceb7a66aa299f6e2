/*
 * Looks up an order by a scanned number and shows its details. A spinner picks between pick lists
 * (index 0) and sales stock-out orders (index 1); the choice is stored in mCache and sent to
 * order_query as text. A pick list result shows its pick info, with the picker name resolved from
 * mRepository1. A stock-out result fills mGoodlist with its goods rows unless the rows span more
 * than one stock-out id. A failed query clears the list and hides the order info.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IOrderQueryPresenter;
import com.telvodor.wms.aninterface.view.IOrderQueryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderInfoResponse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class OrderQueryPresenter extends BasePresenter<IOrderQueryView> implements IOrderQueryPresenter {

    private int mOrderIndex;
    private List<Goods> mGoodlist;

    public OrderQueryPresenter(IOrderQueryView self) {
        super(self);

        mOrderIndex = 0;
        mGoodlist = new ArrayList<>();
    }

    @Override
    public void init() {

        mOrderIndex = mCache.getInt("Lgi",0);
        List<String> list = new ArrayList<>();
        list.add("分拣单");
        list.add("销售出库单");
        mView.initOrderTypeSpinner(list, mOrderIndex);
        mView.initGoodlist(mGoodlist, mShowWhich);
    }


    @Override
    public void onItemClick(int which, int position) {

        switch (which){

            case 0:
                mOrderIndex = position;
                mCache.putInt("Lgi",position);
                // The hint text follows the order type: pick list, logistics or cart number for 0,
                // and stock-out or logistics number for 1.
                mView.setText(0,mOrderIndex == 0 ? "分拣单号/物流单号/小车号" : "出库单号/物流单号");
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // An empty scan is dropped before anything is shown or queried.
        if (TextUtils.empty(barcode)) {
            return;
        }
        mView.setText(1,barcode);
        searchOrderInfo(barcode);
    }

    private void searchOrderInfo(String orderNo) {

        mView.showLoadingView();
        mApi.order_query(mWarehouse.getwarehouseId(), "" + mOrderIndex, orderNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mGoodlist.clear();
                    mView.hintOrderInfo();
                    mView.refreshList();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (mOrderIndex == 0) {
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("266");
                        mGoodlist.clear();
                        mView.refreshList();
                        // picker_member is overwritten with the short name of the employee found
                        // by picker_id.
                        result.pick_info.picker_member = mRepository1.getEmployee(result.pick_info.picker_id).shortname;

                        mView.showOrderInfo(result.pick_info);
                    } else {
                        // A logistics number that maps to several stock-out orders is rejected,
                        // and the screen is cleared as on failure.
                        boolean tag = isNotSameStockid(result);
                        if (tag) {
                            mGoodlist.clear();
                            mView.hintOrderInfo();
                            mView.refreshList();
                            mView.toast("物流单对应多个出库单");
                            return;
                        }
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("267");
                        mGoodlist.clear();
                        mGoodlist.addAll(result.stockout_info.goods_details);
                        mView.showOrderInfo(result.stockout_info, mGoodlist);
                        mView.refreshList();
                    }
                });
    }

    private boolean isNotSameStockid(OrderInfoResponse result) {
        // Compares every row's stock-out id with the first row's: ids [7, 7, 9] give true and [7,
        // 7] give false; goods_details must contain at least one row.
        String stockoutId = result.stockout_info.goods_details.get(0).stockout_id;

        Goods good = StreamSupport.stream(result.stockout_info.goods_details)
                .filter(goods -> !goods.stockout_id.equals(stockoutId))
                .findFirst()
                .orElse(null);
        return good != null;
    }
}
