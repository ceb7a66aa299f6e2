/*
 * Drives a two-step selection screen: the user first picks a warehouse, then an owner for it, and
 * `step` records which of the two lists is on screen. The first `init` shows warehouses already
 * held or fetches them, and every later `init` just moves on to the next screen. A click at step 1
 * stores the warehouse in `mCache` and fetches owners. A click at step 2 stores the owner and
 * routes on a cached string. Refresh (source 0) reloads whichever list the current step shows.
 */
package com.telvodor.presenter.presenter;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISelectWarehousePresenter;
import com.telvodor.wms.aninterface.view.ISelectWarehouseView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectWarehousePresenter extends BasePresenter<ISelectWarehouseView> implements ISelectWarehousePresenter {

    private List<Warehouse> warehouses = null;
    private List<Owner> owners = null;
    /**
     * 1 while the warehouse list is shown, 2 once a warehouse is chosen; it only moves from 1 to
     * 2, so it never exceeds 2.
     */
    private int step = 1;


    public SelectWarehousePresenter(ISelectWarehouseView iSelectWarehouseView) {
        super(iSelectWarehouseView);
    }

    /**
     * Only the first `init` loads data; every later call skips straight to the next screen.
     */
    private boolean mFirstLoad = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init() {
        if (!mFirstLoad) {
            // Posting to the main looper defers navigation until after `init` returns instead of
            // running it inside the caller.
            mHandler.post(()-> mView.goNextActivity(0, null));
            return;
        }
        mFirstLoad = false;

        //如果warehouse存在，直接设置
        if (warehouses != null && warehouses.size() != 0) {
            mView.reWarehouseList(warehouses);
        } else {
            //如果warehouse不存在，则加载
            loadWarehouses();
        }
    }

    @Override
    public void onClick(int source, String msg) {
        switch (source) {
            //刷新：按当前步骤重新加载仓库或货主
            case 0:
                if (step == 1) {
                    loadWarehouses();
                } else {
                    loadOwners();
                }
        }
    }

    @Override
    public void onItemClick(int source, int position) {
        switch (source) {
            //列表点击：先选择仓库，再选择货主
            case 1:
                if (step == 1) {
                    // Assumes `warehouses` was filled by a successful load, since the list items
                    // come from it.
                    mCache.putCurrentWarehouse(warehouses.get(position));
                    // Emptying `owners` before the async owner request finishes makes an early
                    // click fall into the size check below instead of reading an old or missing
                    // list.
                    owners = new ArrayList<Owner>();
                    loadOwners();
                    step++;
                    return;
                }

                //货主为空 重新刷新数据
                if (position >= owners.size()) {
                    mView.toast("请点击右上角刷新");
                    return;
                }

                mCache.putCurrentOwner(owners.get(position));
                mCache.putBoolean("Lu", false);
                switchGoActivity();
        }
    }

    /**
     * 缓存中未设置时先进入扫描键选择界面，否则直接进入下一界面
     */
    private void switchGoActivity() {
        String bean = mCache.getString("Lao", "");
        // An empty or missing cached value opens the scan-key selection fragment first; any other
        // value goes straight on.
        if (TextUtils.empty(bean)) {
            mView.startActivityWithFragment("com.telvodor.wms.ui.fragment.setting.SelectScanKeyFragment_", "tag", null);
        } else {
            mView.goNextActivity(0, null);
        }
    }

    /**
     * 加载仓库列表
     */
    private void loadWarehouses() {
        mView.showLoadingView();
        mApi.load_warehouse().fail((error) -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done((result) -> {
            mView.hideLoadingView();
            //判断返回数据是否为空
            if (result == null || result.size() == 0) {
                mView.toast("返回数据为空，请重新登录");
                return;
            }
            mCache.putWarehouse(result);
            warehouses = result;
            mView.reWarehouseList(warehouses);
        });
    }

    /**
     * 向服务器请求货主列表
     */
    private void loadOwners() {
        mView.showLoadingView();
        mApi.goods_owner_query().fail((error) -> {
            // On failure the owner list is replaced by an empty one so the view clears and later
            // clicks hit the size check.
            owners = new ArrayList<Owner>();
            mView.reOwnerList(owners);
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done((result) -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.toast("返回数据为空，请重新登录");
                owners = new ArrayList<Owner>();
                mView.reOwnerList(owners);
                return;
            }
            mCache.putOwner(result);

            owners = result;
            mView.reOwnerList(owners);
        });

    }
}
