/*
 * Looks up the goods held at a location or in a box, then narrows the shown list with a second
 * scan. The mode (0 location, 1 box) is read from and written to the cache under "Lgw".
 * seachGoodInfo fills mAllGoodList with the full result and mGoodList with what the recycler view
 * shows. Each later filter copies matches from mAllGoodList into mGoodList, so the list can be
 * narrowed again without a new query.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBoxcodeQueryPresenter;
import com.telvodor.wms.aninterface.view.IBoxcodeQueryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class BoxcodeQueryPresenter extends BasePresenter<IBoxcodeQueryView> implements IBoxcodeQueryPresenter {
    private int mSearchType = 0;//0是货位查询 1是箱码查询
    private List<Goods> mGoodList = new ArrayList<>();
    private List<Goods> mAllGoodList = new ArrayList<>();

    public BoxcodeQueryPresenter(IBoxcodeQueryView view) {
        super(view);
    }

    @Override
    public void init() {
        mSearchType = mCache.getInt("Lgw", 0);
        // Labels are added in mode order, so the stored mode doubles as the spinner position.
        List<String> list = new ArrayList<>();
        list.add("货位");
        list.add("箱码");
        mView.initSearchTypeSpinner(list, mSearchType);
        mView.initRecycleView(mGoodList, mShowWhich, mSearchType == 1);
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 0:
                // The spinner position is the mode itself and is persisted, so the next init
                // restores it.
                mSearchType = position;
                mCache.putInt("Lgw", mSearchType);
                break;
        }
    }

    @Override
    public void queryBarcode(String barcode, boolean isPosition) {
        // An empty code is ignored.
        if (!TextUtils.empty(barcode)) {
            if (isPosition) {
                mView.setText(2, barcode);
                // The code fills only one query argument, the box code in mode 1 or the location
                // in mode 0, and the other argument is sent empty.
                seachGoodInfo(mSearchType == 1 ? barcode : "", mSearchType == 1 ? "" : barcode);
            } else {
                mView.setText(3, barcode);
                // Filtering needs a previous lookup; with an empty full list, the user is told
                // which code to query first.
                if (mAllGoodList.size() == 0) {
                    mView.toast("请先查询" + (mSearchType == 1 ? "箱码" : "货位"));
                } else {
                    final String code = barcode;
                    // Matches by exact barcode equality; when nothing matches, the code goes to
                    // the inherited scanBarcodeInfo with "-1" as the first argument.
                    List<Goods> list = StreamSupport.stream(mAllGoodList)
                            .filter(candidate -> code.equals(candidate.barcode))
                            .collect(Collectors.toList());
                    if (list == null || list.size() == 0) {
                        scanBarcodeInfo("-1", barcode);
                    } else {
                        mGoodList.clear();
                        mGoodList.addAll(list);
                        mView.refreshRecycleView(mSearchType == 1);
                    }
                }
            }
        }
    }

    private void seachGoodInfo(String boxcode, String position) {
        mView.showLoadingView();
        mApi.goods_boxcode_query(mOwner.getownerId(), mWarehouse.getwarehouseId(), boxcode, position)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // On failure, both lists are emptied so the view keeps no stale rows.
                    mAllGoodList.clear();
                    mGoodList.clear();
                    mView.refreshRecycleView(!TextUtils.empty(boxcode));
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mGoodList.clear();
                    mGoodList.addAll(result);
                    // A non-empty box code means box mode: it logs "270" instead of "269" and
                    // fills each row's created_name with the shortname of the employee found by
                    // operator_id.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp(!TextUtils.empty(boxcode) ? "270" : "269");
                    if (!TextUtils.empty(boxcode)) {
                        for (Goods good : mGoodList) {
                            good.created_name = mRepository1.getEmployee(good.operator_id).shortname;
                        }
                    }
                    // The full list is rebuilt from the fresh result, replacing any earlier
                    // filter.
                    mAllGoodList.clear();
                    mAllGoodList.addAll(mGoodList);
                    mView.refreshRecycleView(!TextUtils.empty(boxcode));
                });
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Keeps only the entries whose spec_no equals that of the given goods; the message shown
        // when none match depends on the mode.
        List<Goods> list = StreamSupport.stream(mAllGoodList)
                .filter(candidate -> goods.spec_no.equals(candidate.spec_no))
                .collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            String message = "该货品不在箱码内";
            if (mSearchType == 0) {
                message = "货位不存在该货品的箱码";
            }
            mView.toast(message);
        } else {
            mGoodList.clear();
            mGoodList.addAll(list);
            mView.refreshRecycleView(mSearchType == 1);
        }
    }
}
