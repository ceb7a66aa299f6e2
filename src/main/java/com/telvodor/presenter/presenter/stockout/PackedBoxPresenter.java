/*
 * Lists the packing boxes already created for a pick list and lets the user delete or print the
 * selected ones. initWithData flattens each PackageBean and the goods after it into mDataList,
 * which backs the view's list; selection, deletion and printing all walk this list. Boxes with
 * pack_print_status 2 start selected and can't be toggled, deleted or printed again, and printing
 * sets that status on each box it sends. The chosen template's rec_id and the printer address are
 * written to the cache so later sessions reuse them.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPackedBoxPresenter;
import com.telvodor.wms.aninterface.view.IPackedBoxView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PackedBoxPresenter extends BasePresenter<IPackedBoxView> implements IPackedBoxPresenter {
    /**
     * Boxes passed in the bundle; deletePackOrder removes deleted boxes from this list.
     */
    private List<PackageBean> mPickedList;
    private List<PrintSelect> mPrintList;
    private PickListOrder mPickListOrder;
    /**
     * Pick-list goods whose up_num is reduced when a box holding them is deleted.
     */
    private List<Goods> mGoodsList;
    /**
     * Index into mPrintList of the selected template; stays 0 when the cached rec_id matches none.
     */
    private int mPrintIndex = 0;


    /**
     * Mixed list of PackageBean and Goods, each box followed by its goods; view positions index
     * into it.
     */
    private List<Object> mDataList = new ArrayList<>();

    public PackedBoxPresenter(IPackedBoxView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle bundle) {
        mPickedList = bundle.getParcelableArrayList("mPickedList");
        mPrintList = bundle.getParcelableArrayList("mPrintList");
        mPickListOrder = bundle.getParcelable("mPickListOrder");
        mGoodsList = bundle.getParcelableArrayList("mGoodsList");

        // "-1" is the default when no template id is cached, and the loop below then keeps index
        // 0.
        String selPrintId = mCache.getString("Lha","-1");
        mView.initPrintManage(mCache.getInt("Lfg",0));

        for (int i = 0; i < mPrintList.size(); i++){
            if (selPrintId.equals(mPrintList.get(i).rec_id)){
                mPrintIndex = i;
                break;
            }
        }
        mView.initSpinnerTemplate(mPrintList,mPrintIndex);

        for (PackageBean packageBean : mPickedList) {
            // Printed boxes start selected, and their goods mirror the flag as 1 or 0.
            packageBean.check_finshed = packageBean.pack_print_status == 2;
            mDataList.add(packageBean);
            for (Goods goods : packageBean.pack_detail) {
                goods.check_finshed = packageBean.pack_print_status == 2 ? 1 : 0;
                // Tags each goods line with its box's pack_no so onItemClick can find the owning
                // box.
                goods.order_no = packageBean.pack_no;
                mDataList.add(goods);
            }
        }
        mView.initGoodsListValue(mDataList);
        autoConnectPrinter();
    }

    private void autoConnectPrinter(){//从缓存获取打印机地址
        String mac = mCache.getString("Lgz","");
        if (!TextUtils.empty(mac)){
            mView.autoConnect(mac);
        }
    }

    @Override
    public void savePrintMac(String address) {
        mCache.putString("Lgz",address);
    }

    @Override
    public void onClick(int which, String message) {
        switch (which) {
            case DELETE:
                boolean checked = false;
                for (Object object:mDataList){
                    if (object instanceof PackageBean){
                        PackageBean packageBean = (PackageBean) object;
                        // Only boxes that are selected and not yet printed count toward a
                        // deletion.
                        if (packageBean.check_finshed && packageBean.pack_print_status != 2){
                            checked = true;
                        }
                    }
                }
                if (!checked) {
                    mView.toast("请选择装箱单");
                } else {
                    mView.popConfirmDialog(0, "是否删除选中的装箱单");
                }
                break;
            case PRINT:
                printPackOrder();
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                mView.showLoadingView(false);
                // Each map holds only pack_id; the list is sent as JSON together with the pick
                // list's stockout_id.
                List<Map> list = new ArrayList<>();
                List<PackageBean> packageBeanList = new ArrayList<>();
                for (Object goods : mDataList) {
                    if (goods instanceof PackageBean) {
                        PackageBean packageBean = (PackageBean) goods;
                        if (packageBean.check_finshed && packageBean.pack_print_status != 2) {
                            packageBeanList.add(packageBean);
                            Map<String, Object> map = new HashMap<>(4);
                            map.put("pack_id", packageBean.pack_id);
                            list.add(map);
                        }
                    }
                }
                mApi.stockout_pack_delete(mPickListOrder.stockout_id, toJson(list))
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        }).done(result -> {
                    mView.hideLoadingView();
                    mView.toast("删除成功");
                    // Local lists change only after the server confirms the delete.
                    deletePackOrder(packageBeanList);
                });
                break;
        }
    }

    private void deletePackOrder(List<PackageBean> packageBeans) {
        for (PackageBean packageBean : packageBeans) {
            mPickedList.remove(packageBean);
            mDataList.remove(packageBean);
            for (Goods goods : packageBean.pack_detail) {
                // Finds the first pick-list goods with the same spec_no. Example: up_num 10 and a
                // box num of 4 leave 6.
                Goods realGoods = StreamSupport.stream(mGoodsList)
                        .filter(goods1 -> goods1.spec_no.equals(goods.spec_no))
                        .findFirst()
                        .orElse(null);
                realGoods.up_num -= goods.num;
                realGoods.check_finshed = 0;
                mDataList.remove(goods);
            }
        }
        mView.refrshRecycleView();
    }

    private void printPackOrder() {
        if (!mView.connectStatus()){
            mView.toast("请连接打印机");
            return;
        }

        PrintSelect printSelect = mPrintList.get(mPrintIndex);
        // An empty template JSON is rejected here.
        if (TextUtils.empty(printSelect.json)){
            mView.toast("无装箱单打印模板，不能进行打印");
            return;
        }
        PrintMode  printMode = toObject(printSelect.json,PrintMode.class);
        // The template JSON must parse to at least one node.
        if (printMode.nodes == null || printMode.nodes.size() == 0){
            mView.toast("模板内容为空,不能进行打印");
            return;
        }
        List<PrintBean> list = new ArrayList<>();
        for (Object object : mDataList){
            if (object instanceof PackageBean){
                PackageBean packageBean = (PackageBean)object;
                if (packageBean.check_finshed){
                    if (packageBean.pack_print_status != 2){
                        // The status is set to 2 as each box is collected, before the print call
                        // below, so those boxes become fixed.
                        PrintBean printBean = new PrintBean(4,packageBean.created,
                                mRepository1.getEmployee(packageBean.operator_id).shortname,packageBean.pack_detail,packageBean,(int)packageBean.goods_type_count,(int)packageBean.goods_count);
                        list.add(printBean);
                        packageBean.pack_print_status = 2;
                    }
                }
            }
        }
        // Empty means no box was both selected and unprinted.
        if (list.size() == 0){
            mView.toast("请选择装箱单");
            return;
        }
        mView.printPackOrder(list,printMode);
    }

    @Override
    public void onItemClick(int which, int position) {
        // which 2 is the template selector; the new rec_id is cached only when the index changes.
        // Any other which treats position as an index into mDataList.
        if (which == 2){
            if (mPrintIndex != position){
                mPrintIndex = position;
                mCache.putString("Lha",mPrintList.get(position).rec_id);
            }
        }else{
            PackageBean packageBean = null;
            if (mDataList.get(position) instanceof PackageBean){
                packageBean = (PackageBean) mDataList.get(position);
            }else{
                // A goods line finds its box by matching order_no with pack_no while scanning the
                // whole list.
                Goods goods = (Goods) mDataList.get(position);
                for (Object object:mDataList){
                    if (object instanceof PackageBean){
                        packageBean = (PackageBean) object;
                        if (packageBean.pack_no.equals(goods.order_no)){
                            break;
                        }
                    }
                }
            }
            // Printed boxes ignore clicks; otherwise the box and all of its goods lines flip
            // together.
            if (packageBean.pack_print_status != 2){
                packageBean.check_finshed = !packageBean.check_finshed;
                for (Goods goods : packageBean.pack_detail){
                    goods.check_finshed = packageBean.check_finshed ? 1 : 0;
                }
                mView.refrshRecycleView();
            }
        }
    }
}
