/*
 * Drives the incoming-order selection screen. init offers saved unfinished tasks if any exist,
 * otherwise the order-type list. Picking a type queries the server for that type's orders, and
 * typing or scanning filters them locally or sends a barcode query. Choosing an order checks owner
 * rights, fetches its lines and opens the detail fragment. allList keeps the last server result
 * and tmpList the filtered copy passed to refreshList. Every query result clears both.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IIncomingOrderSelectPresenter;
import com.telvodor.wms.aninterface.view.IIncomingOrderSelectView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomingOrderSelectPresenter extends BasePresenter<IIncomingOrderSelectView> implements IIncomingOrderSelectPresenter {

    /**
     * Set only when a type is clicked. Until then queries pass this empty string as the order
     * type.
     */
    private String mBussinesType = "";
    /**
     * Selected type index. It is restored from the cache in initView and written back only after a
     * detail load succeeds.
     */
    private int currentPosition = 0;
    private List<Task> tasks; // 入库开单任务
    /**
     * Set by view code 5. Value 0 matches order or external numbers, 1 sends scans to the server
     * and ignores typing, and any other value matches remarks.
     */
    private int searchTypeIndex = 0;
    /**
     * True only after a query of type "1", and forwarded with every refreshList.
     */
    private boolean showRemark = false;
    /**
     * Filtered view of allList. View code 1 indexes into this list, not allList.
     */
    private List<Business> tmpList = new ArrayList<>();
    private List<String> mBussinesList = new ArrayList<>();
    private List<Business> allList = new ArrayList<>();

    public IncomingOrderSelectPresenter(IIncomingOrderSelectView iIncomingOrderSelectView) {
        super(iIncomingOrderSelectView);
    }

    @Override
    public void init() {
        // A non-empty stored task list under this key makes the view offer those tasks instead of
        // building the type list.
        tasks = mRepository1.getTask("入库开单");
        if (tasks == null || tasks.size() == 0) {
            initView();
        } else {
            mView.popUnfinshSales(tasks);
        }
    }

    private void initView() {
        mBussinesList.clear();
        mBussinesList.add("采购单");
        mBussinesList.add("退换单");
        mBussinesList.add("调拨单");
        mBussinesList.add("入库业务单");
        currentPosition = mCache.getInt("Lt", 0);
        mView.initValue(mBussinesList, currentPosition);
    }

    @Override
    public void onCreateOptionsItem() {
        // Refreshed from the cache here. queryOrder and queryOrderInfo both read its id.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onItemClick(int view, int position) {
        // View codes: 0 is the type list, 1 the order list, 3 a saved task, 4 a delete request, 5
        // the search type. Other codes are ignored.
        switch (view) {
            case 0: //订单类型
                currentPosition = position;
                mBussinesType = mBussinesList.get(position);
                // Query type "0" with an empty barcode lists every order of the type and never
                // auto-opens one.
                queryOrder(mBussinesType, "0", "");
                break;
            case 1: //点击订单号
                queryOrderInfo(tmpList.get(position));
                break;
            case 3:
                log("fromTask");
                // Stays -1 for any task type other than the two compared names.
                int showwhich = -1;
                String name = tasks.get(position).type;
                if ("入库".equals(name)) {
                    showwhich = 0;
                } else if ("上架".equals(name)) {
                    showwhich = 1;
                }
                Bundle bundle = new Bundle();
                // True marks a resume from a saved task. queryOrderInfo sends false.
                bundle.putBoolean("second", true);
                bundle.putString("task", toJson(tasks.get(position)));
                log("second", "1");
                mView.goFragment(showwhich, bundle);
                break;
            case 4:
                log("deleteTaskPosition", "" + position);
                mView.popDeleteTask(position);
                break;
            case 5:
                this.searchTypeIndex = position;
                break;
        }
    }

    //查看订单详情
    private void queryOrderInfo(Business business) {
        // No permitted owner stops the request before any network call.
        Owner owner = isHaveOwnerRights(business);
        if (owner == null) {
            mView.toast("没有改单据的货主权限");
            return;
        }

        mView.showLoadingView();
        // Uses the resolved owner's id, so an order belonging to another cached owner loads under
        // that owner rather than mOwner.
        mApi.dao_stockin_order_detail(mWarehouse.getwarehouseId(), owner.getownerId(), mBussinesType, business.order_id, business.src_order_type)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("数据异常");
                    } else {
                        Bundle data = new Bundle();
                        data.putBoolean("second", false);
                        data.putString("order_type", mBussinesType);
                        data.putParcelable("bussines", business);
                        data.putParcelable("owner", owner);
                        data.putParcelableArrayList("goodslist", (ArrayList) result);
                        // The type index is persisted only here, so initView reselects the last
                        // type that led to a successful detail load.
                        mCache.putInt("Lt", currentPosition);
                        mView.goFragment(0, data);
                    }
                });
    }

    /**
     * Returns mOwner when ids match, otherwise the first cached owner with the business's owner
     * id, otherwise null.
     */
    private Owner isHaveOwnerRights(Business business) {
        if (business.owner_id != mOwner.owner_id) {
            for (Owner tmpOwner : mCache.getOwners()) {
                if (business.owner_id == tmpOwner.owner_id) {
                    return tmpOwner;
                }
            }
        } else {
            return mOwner;
        }
        return null;
    }

    private void queryOrder(String mbussinesType, String queryType, String barcode) {
        mView.showLoadingView();
        // Remarks are shown only for query type "1", the server query used when searchTypeIndex is
        // 1.
        showRemark = "1".equals(queryType);
        mApi.business_order_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), mbussinesType, "入库", queryType, barcode)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // Clears the lists on failure so earlier results stay off screen.
                    tmpList.clear();
                    allList.clear();
                    mView.refreshList(tmpList, currentPosition, showRemark);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    tmpList.clear();
                    allList.clear();
                    // An empty result still refreshes, leaving the list visibly empty.
                    if (result == null || result.size() == 0) {
                        mView.toast("当前类型业务单号个数为0");

                    } else {
                        tmpList.addAll(result);
                        allList.addAll(result);
                    }
                    mView.refreshList(tmpList, currentPosition, showRemark);

                    // Any barcode query (types "1", "2", "3") that returns exactly one order opens
                    // it directly. Example: scanning a number that matches one order skips the
                    // list.
                    if (!"0".equals(queryType) && tmpList.size() == 1) {
                        queryOrderInfo(tmpList.get(0));
                    }
                });
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

    @Override
    public void delGoodsItemAt(int position) {
        // Removing the task shifts later positions down before the shortened list is saved back.
        Task task = tasks.remove(position);
        String goodsJson = task.data.get("mGoodsList");
        // An empty goods entry on the removed task clears every stored box and goods record.
        if (TextUtils.empty(goodsJson)) {
            BoxUtils.getInstance().deleteAll();
            GoodsUtils.getInstance().deleteAll();
        }
        mRepository1.putTast("入库开单", tasks);
        // The type list is shown even if other tasks remain.
        initView();
    }

    @Override
    public void orderTextChange(String s) {
        // In server-search mode typing is ignored, because only scans query.
        if (searchTypeIndex == 1)
            return;
        // Empty text restores the full last result.
        if (TextUtils.empty(s)) {
            tmpList.clear();
            tmpList.addAll(allList);
            mView.refreshList(tmpList, currentPosition, showRemark);
        } else {
            tmpList.clear();
            if (allList != null && allList.size() != 0) {
                for (Business business : allList) {
                    if (searchTypeIndex == 0) {
                        // Matching is case-sensitive containment. Example: "12" matches order_no
                        // "PO123". Scans use case-insensitive exact matching instead.
                        if (business.order_no.contains(s) || business.order_external_no.contains(s)) {
                            tmpList.add(business);
                        }
                    } else {
                        if (!TextUtils.empty(business.remark) && business.remark.contains(s)) {
                            tmpList.add(business);
                        }
                    }
                }
            }
            mView.refreshList(tmpList, currentPosition, showRemark);
        }
    }

    @Override
    public void onScanBarcode(String s) {
        if (TextUtils.empty(s))
            return;
        // Echoes the scanned code into view field 6 before searching.
        mView.setText(6, s);
        if (searchTypeIndex == 1) {
            queryOrder(mBussinesType, "1", s);
        } else {
            List<Business> list = new ArrayList<>();
            if (allList != null && allList.size() != 0) {
                for (Business business : allList) {
                    if (searchTypeIndex == 0) {
                        // The first exact match on order or external number, ignoring case, opens
                        // immediately with no list query.
                        if (business.order_no.equalsIgnoreCase(s) || business.order_external_no.equalsIgnoreCase(s)) {
                            queryOrderInfo(business);
                            return;
                        }
                    } else {
                        if (!TextUtils.empty(business.remark) && business.remark.toLowerCase().contains(s.toLowerCase())) {
                            list.add(business);
                        }
                    }
                }
            }
            // Remark hits are shown locally only when the index is 2. Otherwise the server is
            // queried with type "2" for index 0 and "3" for other indexes. Example: index 0, scan
            // "ab" with no exact match calls queryOrder(type, "2", "ab").
            if (searchTypeIndex == 2 && list.size() != 0) {
                tmpList.clear();
                tmpList.addAll(list);
                mView.refreshList(tmpList, currentPosition, showRemark);
            } else {
                queryOrder(mBussinesType, searchTypeIndex == 0 ? "2" : "3", s);
            }
        }
    }
}
