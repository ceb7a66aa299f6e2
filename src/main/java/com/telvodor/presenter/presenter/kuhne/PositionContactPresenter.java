/*
 * Moves stock between positions in two steps. In step 0 (type 0) a scanned position is queried
 * through stockSpecQuery, and afterStockSpecQueryPosition or manageError fills or clears the list.
 * Button 2 then keeps only the checked lines and switches to step 1. In step 1 a scan sets the
 * target position, and button 2 sends the checked lines as spec_id, num and defect maps from
 * fromPosition to mPosition. Success resets to step 0.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.util.SparseBooleanArray;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPositionContactPresenter;
import com.telvodor.wms.aninterface.view.IPositionContactView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionContactPresenter extends BasePresenter<IPositionContactView> implements IPositionContactPresenter {
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Position whose stock is listed; set only when a query returns lines.
     */
    private String fromPosition;
    private int type = 0;//0:选择调出货位的货品，1：扫描调入货位并提交
    /**
     * Last scanned or typed position: the source in step 0 and the target in step 1.
     */
    private String mPosition;

    public PositionContactPresenter(IPositionContactView view) {
        super(view);
    }

    @Override
    public void init() {
        mView.initvalue(mGoodsList, mShowWhich);
    }

    @Override
    public void backhome() {
        // Leaves without confirmation only when nothing is listed and the screen is still in step
        // 0.
        if (mGoodsList.size() == 0 && type == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(3, "是否退出");
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 3:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void onClickButton(int which, SparseBooleanArray checked) {
        switch (which) {
            case 2:
                log("Click : submit,type:" + type);
                int size = checked.size();
                int pos;
                List<Goods> list = new ArrayList<>();
                List<Map> mapList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    pos = checked.keyAt(i);
                    // checked is keyed by list index; entries for indices past the current list
                    // are skipped.
                    if (checked.get(pos) && pos < mGoodsList.size()) {
                        // In step 0, one checked line with a non-zero pre_num aborts the whole
                        // selection.
                        if (type == 0 && mGoodsList.get(pos).pre_num != 0) {
                            mView.toast(mGoodsList.get(pos).goods_name + "预入量不为0，不能进行货位调整");
                            return;
                        }
                        list.add(mGoodsList.get(pos));
                        if (type == 1) {
                            Map<String, Object> map = new HashMap<>(2);
                            map.put("spec_id", mGoodsList.get(pos).spec_id);
                            // The quantity moved is stock_num minus reserve_num; for example,
                            // stock 10 with 3 reserved moves 7.
                            map.put("num", mGoodsList.get(pos).stock_num - mGoodsList.get(pos).reserve_num);
                            map.put("defect", mGoodsList.get(pos).defect);
                            mapList.add(map);
                        }
                    }
                }
                if (list.size() == 0) {
                    mView.toast("请点击选中要移入的货位关系");
                } else if (TextUtils.empty(mPosition)) {
                    mView.toast("货位不能为空");
                } else {
                    // The old size is captured before the list changes and is passed to
                    // refreshList.
                    int count = mGoodsList.size();
                    if (type == 0) {
                        mGoodsList.clear();
                        mGoodsList.addAll(list);
                        mView.refreshList(count);
                        type = 1;
                        mView.setText(0, "");
                        mView.setText(1, "调入货位:");
                        mView.toast("请扫描要移入的货位");
                    } else {
                        mView.showLoadingView(false);
                        // On failure the screen stays in step 1 with the same lines, so button 2
                        // can retry.
                        mApi.goods_position_adjust(mWarehouse.getwarehouseId(), mOwner.getownerId(), fromPosition, mPosition,
                                toJson(mapList)).fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        }).done(result -> {
                            mView.hideLoadingView();
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("154");
                            mView.toast(result);
                            mGoodsList.clear();
                            mView.refreshList(count);
                            fromPosition = "";
                            type = 0;
                            mView.setText(0, "");
                            mView.setText(1, "调出货位:");
                        });
                    }
                }
                break;
        }
    }


    @Override
    public void positionChange(String value) {
        mPosition = value;
    }

    @Override
    public void onScanBarcode(String barcode) {
        mPosition = barcode;
        mView.setText(0, barcode);
        // In step 1 a scan only sets the target; in step 0 it queries stock, except for the two
        // named staging positions, which are refused.
        if (type != 1) {
            if ("发货暂存位".equals(barcode) || "盘点暂存位".equals(barcode)) {
                mView.toast("暂不支持查询此货位");
            } else {
                mView.showLoadingView(false);
                stockSpecQuery(mWarehouse.getwarehouseId(), mOwner.getownerId(), barcode, "", "1");
            }
        }
    }

    @Override
    public void manageError(Response error) {
        mView.toast(error.message);
        // Any failed request empties the list.
        int size = mGoodsList.size();
        mGoodsList.clear();
        mView.refreshList(size);
    }

    @Override
    public void afterStockSpecQueryPosition(StockResponse result, String position) {
        int size = mGoodsList.size();
        if (result.position_info == null || result.position_info.size() == 0)
            mView.toast("此货位上没有货品");
        if (result.position_info != null && result.position_info.size() > 0) {
            mGoodsList.clear();
            mGoodsList.addAll(result.position_info);
            // fromPosition takes mPosition, which is the last scanned or typed value.
            fromPosition = mPosition;
            mView.refreshList(size);
        } else {
            mGoodsList.clear();
            mView.refreshList(size);
        }
    }
}
