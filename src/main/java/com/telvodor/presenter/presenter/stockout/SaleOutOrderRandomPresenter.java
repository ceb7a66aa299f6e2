/*
 * Starts picking for one pick list. initWithData reads the list and an optional cart number from
 * the launch bundle. On submit, the server returns the full pick list, a numbered destination
 * screen is chosen from the pick type and cached settings, and the goods are regrouped into boxes
 * when that destination needs it. initWithData must run before submit, because submit reads the
 * pick list and both cart flags it stores. The bundle kept there is reused, with extra keys, as
 * the argument for the next screen.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;
import android.os.Handler;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISaleOutOrderRandomPresenter;
import com.telvodor.wms.aninterface.view.ISaleOutOrderRandomView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import java8.util.stream.StreamSupport;

public class SaleOutOrderRandomPresenter extends BasePresenter<ISaleOutOrderRandomView> implements ISaleOutOrderRandomPresenter {

    /**
     * The pick list passed in at launch; its type, number, id and cart number are read here.
     */
    private PickList pickList;
    /**
     * Cart number sent with the request. It is cleared when neither cart flag is set and is
     * replaced by carChange.
     */
    private String car = "";

    /**
     * Cached flags read once in initWithData; if either one is true, submit refuses to run without
     * a cart number.
     */
    private boolean scanCar = false;
    private boolean mCreateSetCartType = false;
    /**
     * Launch bundle, kept so goFragment can add the result, car and type keys to it and pass it
     * on.
     */
    private Bundle bundle;
    /**
     * Lets initWithData set up only once; any later call closes the screen instead.
     */
    private boolean first = true;


    public SaleOutOrderRandomPresenter(ISaleOutOrderRandomView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        if (first) {
            log("first", "1");
            first = false;
            bundle = data;

            scanCar = mCache.getBoolean("Lgb", false);
            mCreateSetCartType = mCache.getBoolean("Lgr", false);

            pickList = (PickList) data.getParcelable("picklist");
            car = data.getString("car");
            log("scanCar", scanCar ? "1" : "0");

            mView.initValue(pickList);

            // With neither flag set, the cart field (index 0) is hidden and the launch cart number
            // is dropped, so the request sends an empty one.
            if (!scanCar && !mCreateSetCartType) {
                mView.setVisable(0, false);
                car = "";
            }
            mView.setText(0, car);
        }else {
            // Closing is posted to the current thread's queue, so it runs after this call returns
            // rather than inside it.
            Handler uiHandler = new Handler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.endSelf();
                }
            });
        }
    }

    @Override
    public void submit() {
        if ((scanCar || mCreateSetCartType) && TextUtils.empty(car)) {
            mView.toast("请输入或扫描小车号");
            return;
        }

        String condition = "";
        // Pick types 1 to 4 map to the condition text sent to the server. Any other type leaves it
        // empty, which later matches no case and leaves which at -1.
        if (pickList.pick_type == 1) {
            condition = "相同货品";
        } else if (pickList.pick_type == 2) {
            condition = "一单一货";
        } else if (pickList.pick_type == 3) {
            condition = "一单多货";
        } else if (pickList.pick_type == 4) {
            condition = "二次分拣";
        }
        mView.showLoadingView(false);

        // Effectively final copy, because condition is reassigned above and the lambda below must
        // read it.
        String finalCondition = condition;

        mApi.stock_picklist_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), car, condition, pickList.picklist_no,
                mCache.getString("Lbf", "0")).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            // Status 30 ends here with a prompt to go sort, without opening a picking screen.
            if (result.pick_status == 30) {
                mView.hideLoadingView();
                mView.toast("请去播种");
            } else {
                int which = -1;
                // Picks the destination number. For example, type 3 with cached Lbc of pickOnly
                // gives 4, the default searchSparate gives 3, and an unrecognised Lbc value leaves
                // -1.
                switch (finalCondition) {
                    case "相同货品":
                        which = 5;
                        break;
                    case "一单一货":
                        which = 6;
                        break;
                    case "一单多货":
                        String type = mCache.getString("Lbc", "searchSparate");
                        if ("searchSparate".equals(type)) {
                            which = 3;
                        } else if ("pickOnly".equals(type)) {
                            which = 4;
                        } else if ("electron".equals(type)) {
                            which = 2;
                        }
                        break;
                    case "二次分拣":
                        which = 7;
                }
                DCDBHelper.getInstants(mView.getAppContext()).addOp("101");
                log("which",which+"");
                // Stamps the current warehouse number and name on the result so later screens can
                // show them.
                result.setOrderWarehouseName(mWarehouse.name);
                result.setOrderWarehouseNo(mWarehouse.warehouse_no);

                picklistIsRelevanceDevice(which, result);
            }
        });
    }

    private void picklistIsRelevanceDevice(int which, PickList result) {
        mView.hideLoadingView();
        // A value of 1 makes the view ask before taking over the list. goNextFragment takes the
        // same which and list, so a confirmation can continue from here.
        if (result.is_other_dervice == 1) {
            mView.popSwitchDevice("分拣单已被其他pda操作，是否继续？", which, result);
        } else {
            goFragment(which, result);
        }
    }

    private void goFragment(int which, PickList result) {

        // Destination 3 gets one box per pick-sequence entry and type 0 in the bundle.
        if (which == 3) {
            //一单多货非合并播种
            bundle.putString("type", "0");
            salePickConversion(result);
        }
        // Destination 5 is kept only while every order shares the first order's goods hash. One
        // differing order switches to 3 with type 1 and groups boxes by runs of hash. order_list
        // must not be empty here.
        if (which == 5) {
            //相同货品：订单货品不一致时按合并播种处理
            String finalHash = result.order_list.get(0).goods_hash;
            PickListOrder tmpOrder = StreamSupport.stream(result.order_list)
                    .filter(pickListOrder -> !finalHash.equals(pickListOrder.goods_hash))
                    .findFirst()
                    .orElse(null);

            if (tmpOrder != null) {
                which = 3;
                bundle.putString("type", "1");
                sameToSalePick(result);
            }
        }
        // Added to the launch bundle, so any keys from launch travel to the next screen too.
        bundle.putParcelable("result", result);
        bundle.putString("car", car);
        mView.goFragment(which, bundle);
    }


    /**
     * 非合并播种转换成合并播种
     */
    private void salePickConversion(PickList result) {
        // Wraps each pick-sequence entry in its own box. box_seq takes picklist_seq, box_num takes
        // spec_num, and the entry is the box's only detail. For example, entries at sequences 2
        // and 5 become boxes 2 and 5. Any existing box_seq_list is replaced.
        for (Goods goods : result.goods_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox box : goods.picklist_seq_list) {
                PickListBox newBox = new PickListBox();
                newBox.box_seq = box.picklist_seq;
                newBox.box_num = box.spec_num;
                newBox.details = new ArrayList<>();
                newBox.details.add(box);
                goods.box_seq_list.add(newBox);
            }
        }
    }

    /**
     * Sorts orders by picklist_seq and numbers them by runs of equal goods_hash: only a change
     * from the previous order's hash starts a new box. For example, sorted hashes A, A, B, A give
     * boxes 1, 1, 2, 3.
     */
    private void sameToSalePick(PickList result) {
        Collections.sort(result.order_list, (lsh, rsh) -> lsh.picklist_seq - rsh.picklist_seq);
        String hash = "";
        int boxSeq = 0;
        // Maps stockout_id to box number; a repeated id keeps the last number written.
        HashMap<String, Integer> map = new HashMap<>(result.order_list.size());
        for (PickListOrder order : result.order_list) {
            if (!hash.equals(order.goods_hash)) {
                hash = order.goods_hash;
                String stockout_id = order.stockout_id;
                map.put(stockout_id, ++boxSeq);
            } else {
                map.put(order.stockout_id, boxSeq);
            }
        }
        for (Goods goods : result.goods_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox box : goods.picklist_seq_list) {
                // Every pick entry's stockout_id must appear in order_list, because a missing key
                // yields null and unboxing it throws.
                int tmpBoxSeq = map.get(box.stockout_id);

                // Entries landing in an existing box add their spec_num to box_num and join its
                // details. For example, 2 and 3 in box 1 give a box_num of 5.
                PickListBox newBox = StreamSupport.stream(goods.box_seq_list)
                        .filter(box1 -> box1.box_seq == tmpBoxSeq)
                        .findFirst()
                        .orElse(null);

                if (newBox != null) {
                    newBox.box_num += box.spec_num;
                    newBox.details.add(box);
                } else {
                    newBox = new PickListBox();
                    newBox.box_seq = tmpBoxSeq;
                    newBox.box_num = box.spec_num;
                    newBox.details = new ArrayList<>();
                    newBox.details.add(box);
                    goods.box_seq_list.add(newBox);
                }
            }
        }

    }


    @Override
    public void carChange(String s) {
        car = s;
    }


    @Override
    public void goNextFragment(int which, PickList pickList) {
        // Registers this device for the list with the value 1, and opens the chosen screen only
        // after the server accepts.
        mView.showLoadingView(false);
        mApi.order_dervice_update(pickList.picklist_id, "1").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            goFragment(which, pickList);
        });
    }

    @Override
    public void onScanBarcode(String sanResult) {
        // A scan fills the cart field only when the pick list has no cart number of its own. This
        // sets the view's field only; car itself changes through carChange.
        if (!TextUtils.empty(sanResult)) {
            if (TextUtils.empty(pickList.cart_no)) {
                mView.setText(0, sanResult);
            }
        }
    }


    @Override
    public void backhome() {
        mView.endSelf();
    }
}
