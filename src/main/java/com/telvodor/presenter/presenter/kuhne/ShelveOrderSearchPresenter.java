/*
 * Drives a search screen for position-adjust orders (shelving moves). It loads warehouse settings
 * into mode flags and fills an order-type spinner. It queries the orders of a chosen type into
 * allList, and filters them into mList by typed text or by scanned barcode. For one order it
 * fetches the details and opens a down-shelf or up-shelf fragment, passing the flags along.
 * mBundle, when present, narrows everything to a single adjust_id, opens that order automatically
 * and changes how the screen closes. initWithData must run first: it hands mList to the view and
 * loads the settings that the later steps read.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IShelveOrderSearchPresenter;
import com.telvodor.wms.aninterface.view.IShelveOrderSearchView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Settings;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ShelveOrderSearchPresenter extends BasePresenter<IShelveOrderSearchView> implements IShelveOrderSearchPresenter {

    /**
     * Defaults apply until getSetting's response overwrites them; on a failed settings call the
     * screen closes instead.
     */
    private boolean scanMoreBox = true;
    private boolean scanPosPick = false;
    private boolean mCheckBatch = false;
    private boolean mScanBoxOnlyAddNum = false;
    private boolean mWholeCaseScan = false;
    /**
     * Non-null means the screen was opened for one specific adjust order. This changes the spinner
     * default, the query filtering, the automatic opening of the order and the close behaviour.
     */
    private Bundle mBundle = null;

    /**
     * The same list instance is given to the view, so it is always cleared and refilled in place,
     * never reassigned; otherwise the view would keep showing a stale list.
     */
    private List<AdjustResponse> mList = new ArrayList<>();
    /**
     * The complete result of the last query, kept as the source that text filtering and barcode
     * scans search.
     */
    private List<AdjustResponse> allList = new ArrayList<>();
    List<Settings> orderTypes = new ArrayList<>();//订单类型

    public ShelveOrderSearchPresenter(IShelveOrderSearchView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        mView.initListValue(mList);
        this.mBundle = data;
        getSetting();
    }

    @Override
    public void onItemClick(int requestCode, int pos) {
        // Only request code 1 is handled; pos indexes the filtered mList, not allList.
        if (requestCode != 1) {
            return;
        }
        final AdjustResponse item = mList.get(pos);
        adjustOrderGet(item);
    }

    private void getSetting() {
        mView.showLoadingView(false);
        // If this fails the screen is closed through backhome, because none of the mode flags
        // could be loaded.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin,quick_up,batch")
                .fail(error -> {
                    mView.hideLoadingView();
                    backhome();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "boxcode_allow_repeat"://是否支持扫多箱
                                scanMoreBox = sysSetting.shouldDo();
                                break;
                            case "pda_up_pick_only_scan_position"://拣货快速上架,只扫描货位
                                scanPosPick = sysSetting.shouldDo();
                                break;
                            case "stockin_check_batch"://入库上架检查批次
                                mCheckBatch = sysSetting.shouldDo();
                                break;
                            case "pda_quick_up_scan_add_num"://快速上架只扫包装商品累加数量
                                mScanBoxOnlyAddNum = sysSetting.shouldDo();
                                break;
                            case "pda_stock_zone_whole_case_management"://开启货位整箱管理
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;
                        }
                    }
                    // Multi-box and whole-case modes exclude each other, and multi-box wins. With
                    // both on, whole-case becomes false and the block below is skipped.
                    if (scanMoreBox && mWholeCaseScan) {//多箱与整箱只能开启一个
                        mWholeCaseScan = false;
                    }
                    // Whole-case mode forces quantity accumulation and turns off position-only
                    // pick shelving.
                    if (mWholeCaseScan) {
                        mScanBoxOnlyAddNum = true;//整箱模式只能累加
                        scanPosPick = false;
                    }


                    orderTypes.clear();
                    orderTypes.add(new Settings("入库移位", 1));
                    orderTypes.add(new Settings("拣货上架", 2));
                    orderTypes.add(new Settings("发货放回", 3));
                    orderTypes.add(new Settings("理库", 4));
                    // The cached value is a spinner index. orderQuery stores type - 1, so type 3
                    // is saved as 2, which is its position in orderTypes. Opening with a bundle
                    // always selects index 1, the second entry.
                    int lastType = mCache.getInt("Ls", 0);//默认选中哪一个
                    if (mBundle != null) {
                        lastType = 1;
                    }
                    mView.initOrderSpiner(orderTypes, lastType);
                })
        ;

    }

    @Override
    public void onCreateOptionsItem() {
        this.mWarehouse = mCache.getCurrentWarehouse();
        // Visibility flags for six menu items; only the first and third are shown.
        boolean[] shows = new boolean[]{true, false, true, false,false,false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void orderQuery(Object selectItem) {
        mView.showLoadingView();
        final Settings orderType = (Settings) selectItem;
        // Remembers the selection as a zero-based index so getSetting can reselect it next time.
        mCache.putInt("Ls", orderType.type - 1);
        mApi.position_adjust_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderType.title)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        mList.clear();
                        allList.clear();
                        for (AdjustResponse adjustResponse : result) {
                            // Stamps the queried type title on every row, because adjustOrderGet
                            // sends order_type back to the server.
                            adjustResponse.order_type = orderType.title;
                        }
                        if (mBundle != null) {
                            // In bundle mode only the row whose adjust_id equals the bundle's is
                            // kept; with no match both lists stay empty.
                            final AdjustResponse adjust = StreamSupport.stream(result).filter(
                                    adjustResponse -> adjustResponse.adjust_id.equals(mBundle.getString("adjust_id")))
                                    .findFirst().orElse(null);
                            if (adjust != null) {
                                mList.add(adjust);
                                allList.add(adjust);
                            }
                        } else {
                            mList.addAll(result);
                            allList.addAll(result);
                        }
                        mView.refreshList();
                        // The order is opened from a fresh AdjustResponse built from the bundle's
                        // adjust_type and adjust_id, not from the matched row. It is opened only
                        // when that row exists.
                        if (mBundle != null && mList.size() != 0) {
                            final AdjustResponse adjustResponse = new AdjustResponse();
                            adjustResponse.order_type = mBundle.getString("adjust_type");
                            adjustResponse.adjust_id = mBundle.getString("adjust_id");
                            adjustOrderGet(adjustResponse);
                        }
                    }
                })
        ;
    }

    @Override
    public void adjustOrderGet(AdjustResponse adjustResponse) {
        mView.showLoadingView();
        mApi.position_adjust_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), adjustResponse.order_type, adjustResponse.adjust_id)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        //开启货品上架只扫货位配置时  移入货位必须是指定货位
                        if (scanPosPick) {
                            // When position-only pick shelving is on, the whole order is rejected
                            // if any detail line has to_position_type 1.
                            final Goods goods = StreamSupport.stream(result.details)
                                    .filter(goods1 -> goods1.to_position_type == 1).findFirst().orElse(null);
                            if (goods != null) {
                                mView.toast("开启货品上架只扫货位配置时不支持移入货位不是指定货位的移位单");
                                return;
                            }
                        }

                        // An order with zero detail lines is reported and not opened.
                        if (result.details.size() != 0) {
                            // These keys and flags are what the target fragment receives; renaming
                            // one here breaks the hand-off.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("order", result);
                            bundle.putString("adjust_type", adjustResponse.order_type);
                            bundle.putBoolean("scanMoreBox", scanMoreBox);
                            bundle.putBoolean("scanPosPick", scanPosPick);
                            bundle.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                            bundle.putBoolean("mCheckBatch", mCheckBatch);
                            bundle.putBoolean("mWholeCaseScan", mWholeCaseScan);
                            // True only when the screen was opened with a bundle.
                            bundle.putBoolean("is_good_up", mBundle != null);
                            // act_type 1 goes to fragment 3 with the down-shelf prompt; every
                            // other value goes to fragment 4 with the up-shelf prompt.
                            if (result.act_type == 1) {
                                mView.toast("请前去下架");
                                mView.goFragment(3, bundle);
                            } else {
                                mView.toast("请前去上架");
                                mView.goFragment(4, bundle);
                            }

                        } else mView.toast("订单没有货品");
                    }
                })
        ;
    }

    @Override
    public void orderTextChange(String text) {
        // Empty text restores the full list. Other text keeps rows whose adjust_no contains it,
        // case-sensitively; for example "12" matches "AD0123".
        if (TextUtils.empty(text)) {
            mList.clear();
            mList.addAll(allList);
            mView.refreshList();
        } else {
            mList.clear();
            if (allList != null && allList.size() != 0) {
                for (AdjustResponse adjustResponse : allList) {
                    if (adjustResponse.adjust_no.contains(text)) {
                        mList.add(adjustResponse);
                    }
                }
            }
            mView.refreshList();
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Scans search allList, not the filtered mList, so a scan works whatever text filter is
        // active.
        if (allList == null || allList.size() == 0) {
            mView.toast("没找到此单据");
            return;
        }
        // Shows the scanned code in view field 2 before searching.
        mView.setText(2, barcode);
        for (AdjustResponse adjustResponse : allList) {
            // The match is exact but ignores case, and the first matching order is opened.
            if (adjustResponse.adjust_no.equalsIgnoreCase(barcode)) {
                adjustOrderGet(adjustResponse);
                return;
            }
        }
        mView.toast("没找到此单据");
    }

    @Override
    public void backhome() {
        // The "first" argument is passed only when the screen was opened for a specific order via
        // the bundle.
        if (mBundle != null) {
            mView.endSelf("first");
        } else {
            mView.endSelf();
        }
    }
}
