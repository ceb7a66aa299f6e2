/*
 * Runs quick packing for one shipment at a time. Scanning a logistics number loads the order, and
 * quantities from packages that already exist are added to each item's packed count. Scans and
 * typed quantities then build up a pending amount per item. Confirming the pack submits those
 * amounts, adds them to the packed counts, and can then examine the order and print the package
 * automatically, depending on server settings. The first init runs a chain of calls: templates,
 * then settings, then the printer. mGoodsList is shared by all steps, and its first item is the
 * one that numChange edits. mBoxSet holds box codes already accepted.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IQuickPackingPresentert;
import com.telvodor.wms.aninterface.view.IQuickPackingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class QuickPackingPresenter extends BasePresenter<IQuickPackingView> implements IQuickPackingPresentert {

    /**
     * Index into mPrintList. It is restored by matching the cached rec_id and saved again when the
     * spinner selection changes.
     */
    private int                 mPrintIndex = 0;
    /**
     * Sent to the examine call. It becomes at least 1 once a quantity is typed by hand and goes
     * back to 0 when the order is switched.
     */
    private int                 mExamType  = 0;

    private boolean             mAutoPrint = false; //自动打印
    private boolean             mAutoExmaine = false; //自动验货
    /**
     * Only the first init fetches templates and settings. Later inits reuse mPrintList and go
     * straight to the printer connection.
     */
    private boolean             mFirstLoad = true;
    /**
     * When true, repeated box codes are accepted. Set from the "boxcode_allow_repeat" setting.
     */
    private boolean             mScanMoreGood = false;

    /**
     * Mirrors the logistics-number field through orderNoChange. When an order is loaded and this
     * is empty, a scan asks whether to switch orders instead of matching goods.
     */
    private String              mOrderNo = "";
    /**
     * Holds the scanned barcode while the switch-order dialog is open, so that confirm id 6 can
     * scan it again.
     */
    private String              mTmpOrderNo = "";
    private PickListOrder       mPickListOrder; //物流单的详情

    /**
     * Order matters: index 0 is the item that numChange edits. checkGoods and onItemClick move
     * items to the front.
     */
    private List<Goods>         mGoodsList = new ArrayList<>();  //出库单的商品物流单详情
    private List<PackageBean>   mPickedList = new ArrayList<>();  //打包完的物流单
    private List<PrintSelect>   mPrintList = new ArrayList<>();  //打印模板
    /**
     * Box codes are stored lower-cased, so codes that differ only in case count as repeats.
     */
    private HashSet<String>     mBoxSet = new HashSet<>();


    public QuickPackingPresenter(IQuickPackingView view) {
        super(view);
    }

    @Override
    public void init() {
        mView.initGoodListValue(mGoodsList, mShowWhich);  //初始化数据源
        mView.initPrintManage(mCache.getInt("Lfg", 0));
        if (mFirstLoad) {
            mFirstLoad = false;
            // Placeholder at index 0 with rec_id "-1" and empty json. It is replaced when the
            // server returns templates, so index 0 can later be a real template.
            PrintSelect printSelect = new PrintSelect();
            printSelect.title = "无模板";
            printSelect.rec_id= "-1";
            printSelect.json = "";
            mPrintList.add(printSelect);
            mView.initSpinnerTemplate(mPrintList, mPrintIndex);  //初始化spinner
            getPrintTemplate();  //获取打印模板
        } else {
            //如果已经获取，直接初始化spinner
            mView.initSpinnerTemplate(mPrintList, mPrintIndex);
            if (mPickListOrder != null) {
                mView.setText(1, mPickListOrder.logistics_no);
            }
            autoConnectPrinter();
        }
    }


    /**
     * 获取打印模板
     */
    private void getPrintTemplate() {
        mView.showLoadingView(false);
        // A failure here closes the screen. The loading view stays up through getSetting and is
        // hidden when that call finishes.
        mApi.print_template_get("5").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            // With no templates, the placeholder stays and the chain goes on to the settings.
            if (result == null || result.size() == 0) {
                getSetting();
            } else {
                // If no template matches the saved rec_id, mPrintIndex keeps its current value.
                String id = mCache.getString("Lha", "-1");
                for (int i = 0; i < result.size(); i++) {
                    if (id.equals(result.get(i).rec_id)) {
                        mPrintIndex = i;
                        break;
                    }
                }
                mPrintList.clear();
                mPrintList.addAll(result);
                mView.initSpinnerTemplate(mPrintList, mPrintIndex);
                getSetting();
            }
        });
    }


    /**
     * 获取系统配置
     */
    private void getSetting() {
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                "sales_pick,quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Only these three keys are used. Any other setting is ignored.
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "pda_fast_pack_finish_auto_examine":
                                mAutoExmaine = sysSetting.shouldDo();
                                break;
                            case "pda_fast_pack_finish_auto_print_order":
                                mAutoPrint = sysSetting.shouldDo();
                                break;
                            case "boxcode_allow_repeat":
                                mScanMoreGood = sysSetting.shouldDo();
                                break;
                            default:
                                break;
                        }
                    }
                    autoConnectPrinter();
                });
    }

    /**
     * 自动连接打印机
     */
    private void autoConnectPrinter() {
        // Reconnects only when a printer MAC was saved earlier through savePrintMac.
        String mac = mCache.getString("Lgz", "");
        if (!TextUtils.empty(mac)) {
            mView.autoConnect(mac);
        }
    }


    @Override
    public void onClick(int which, String data) {
        // Every action needs an order to be loaded first.
        if (mGoodsList.size() == 0) {
            mView.toast("请扫描物流单号");
        } else {
            switch (which) {
                case EXAMINE:
                    // Examining is blocked while any item is still unfinished.
                    Goods goods = StreamSupport.stream(mGoodsList)
                            .filter(gs -> gs.check_finshed == 0)
                            .findFirst().orElse(null);
                    if (goods != null) {
                        mView.toast("存在未装箱的货品，不能验货");
                        break;
                    }
                    examineOrder();
                    break;
                case PICKING:
                    // Packing needs at least one unfinished item with a pending quantity that is
                    // not zero.
                    goods = StreamSupport.stream(mGoodsList)
                            .filter(gs ->  gs.check_finshed != 1 && gs.adjust_num != 0)
                            .findFirst().orElse(null);
                    if (goods == null) {
                        mView.toast("请添加货品数量");
                        break;
                    }
                    mView.popConfirmDialog(4, "是否装箱");
                    break;
                case PICKED:
                    if (mPickedList.size() == 0) {
                        mView.toast("没有已装的箱子");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("mPickedList", (ArrayList) mPickedList);
                        bundle.putParcelableArrayList("mPrintList", (ArrayList) mPrintList);
                        bundle.putParcelableArrayList("mGoodsList", (ArrayList) mGoodsList);
                        bundle.putParcelable("mPickListOrder", mPickListOrder);
                        mView.goFragment(2, bundle);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 5:
                // Moves the tapped item to the front so that typed quantities apply to it.
                // Position 0 is already there, and finished items stay where they are.
                if (position != 0) {
                    if (mGoodsList.get(position).check_finshed != 1 ) {
                        Goods goods = mGoodsList.remove(position);
                        mGoodsList.add(0, goods);
                        mView.refresshRecycleView();
                    } else {
                        mView.toast("货品已完成，不能进行操作");
                    }
                }
                break;
            case 1:
                // The choice is saved by rec_id, so init can find it again even if the template
                // order changes.
                if (mPrintIndex != position) {
                    mPrintIndex = position;
                    mCache.putString("Lha", mPrintList.get(position).rec_id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                mView.endSelf();
                break;
            case 4:
                createPackageOrder();
                break;
            // Confirms the order switch. Clearing mPickListOrder first makes the next
            // onScanBarcode load the held number as a new order.
            case 6:
                mPickedList.clear();
                mGoodsList.clear();
                mPickListOrder = null;
                mBoxSet.clear();
                mExamType = 0;
                mView.refresshRecycleView();
                onScanBarcode(mTmpOrderNo);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one spec_id/num entry per item with a nonzero pending quantity. For example, an item
     * with adjust_num 3 gives num 3, and an item with 0 is left out.
     */
    private List<Map> getSubmitGoods() {
        List<Map> list = new ArrayList<>();
        for (Goods g : mGoodsList) {
            if (g.adjust_num != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("spec_id", g.spec_id);
                map.put("num", g.adjust_num);
                list.add(map);
            }
        }
        return list;
    }

    private void createPackageOrder() {
        mView.showLoadingView(false);
        List<Map> list = getSubmitGoods();
        mApi.stockout_pack_create(mPickListOrder.stockout_id, toJson(list))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    // Remains true only if every item is finished after the pending quantities are
                    // merged.
                    boolean finish = true;
                    mView.toast("装箱成功");
                    List<Goods> f = new ArrayList<>();  //没拣完的货品
                    for (Goods goods : mGoodsList) {
                        if (goods.adjust_num != 0) {
                            // Example: num 10, up_num 6 and adjust_num 4 give up_num 10, which
                            // marks the item finished.
                            goods.up_num += goods.adjust_num;
                            goods.adjust_num = 0;
                            if (goods.up_num == goods.num) {
                                goods.check_finshed = 1;
                            }
                        }
                        if (goods.check_finshed != 1) {
                            finish = false;
                            f.add(goods);
                        }
                    }
                    // Moves unfinished items to the end of the list, keeping their relative order,
                    // so finished items come first.
                    for (Goods goods : f) {
                        mGoodsList.remove(goods);
                        mGoodsList.add(goods);
                    }
                    result.stockout_no = mPickListOrder.stockout_no;
                    mPickedList.add(result);
                    mView.refresshRecycleView();
                    // Auto-examine runs only when the whole order is packed. Auto-print runs after
                    // every successful pack.
                    if (mAutoExmaine && finish) {
                        examineOrder();
                    }
                    if (mAutoPrint) {
                        printPackOrder(result);
                    }
                });
    }


    private void printPackOrder(PackageBean packageBean) {
        if (!mView.connectStatus()) {
            mView.toast("请连接打印机");
        } else {
            PrintSelect printSelect = mPrintList.get(mPrintIndex);
            // Blocks printing when the placeholder entry without template json is selected.
            if (mPrintIndex == 0 && TextUtils.empty(printSelect.json)) {
                mView.toast("无装箱单打印模板，不能进行打印");
            } else {
                PrintMode printMode = toObject(printSelect.json, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mView.toast("模板内容为空,不能进行打印");
                } else {
                    // Type 4 bean. The operator name comes from the employee repository, and
                    // goods_type_count is passed for both count arguments.
                    PrintBean printBean = new PrintBean(4, packageBean.created,
                            mRepository1.getEmployee(packageBean.operator_id).shortname,
                            packageBean.pack_detail, packageBean, (int) packageBean.goods_type_count, (int)packageBean.goods_type_count);
                    //修改打印装箱单状态
                    packageBean.pack_print_status = 2;
                    mView.printPackOrder(printMode, printBean);
                }
            }
        }
    }


    private void examineOrder() {
        mView.showLoadingView(false);
        // Every item is sent with its scan_type, not only the items packed in this round.
        List<Map> list = new ArrayList<>();
        for (Goods g: mGoodsList) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", g.spec_id);
            map.put("scan_type", g.scan_type);
            list.add(map);
        }
        mApi.stockout_order_examine(mPickListOrder.getownerId(), mPickListOrder.stockout_id, mExamType + "", toJson(list), "[]")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    mView.toast("验货成功");
                });
    }


    @Override
    public void numChange(String value) {
        // Edits the item at the front of the list, which is the one last scanned or tapped.
        Goods goods = mGoodsList.get(0);
        if (TextUtils.empty(value)) {
            goods.adjust_num = 0;
        } else {
            try{
                float num = Float.parseFloat(value);
                if (num != goods.adjust_num) {
                    // Example: num 10 and up_num 6 allow at most 4. Entering 5 is rejected, and
                    // the refresh restores the value shown.
                    if (num > (goods.num - goods.up_num)) {
                        mView.toast("数量过多");
                        mView.refresshRecycleView();
                    } else {
                        goods.scan_type = 2;
                        // Typing a quantity sets the item's scan_type to 2 and raises mExamType to
                        // at least 1 without lowering a higher value.
                        mExamType = mExamType >= 1 ? mExamType : 1;
                        goods.adjust_num = num;
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refresshRecycleView();
            }
        }
    }

    @Override
    public void savePrintMac(String mac) {
       mCache.putString("Lgz", mac);
    }

    @Override
    public void orderNoChange(String value) {
        mOrderNo = value;
    }

    /**
     * 通过物流单号找订单，或在当前订单内找货品
     */
    @Override
    public void onScanBarcode(String barcode) {
        // With no order loaded, a scan is a logistics number. With an order loaded and mOrderNo
        // empty, it asks to switch. Otherwise it is a goods barcode.
        if (mPickListOrder == null) {
            getOrderInfo(barcode);
        } else if (TextUtils.empty(mOrderNo)){
            //是否切换物流单号的确认框
            mTmpOrderNo = barcode;
            mView.popConfirmDialog(6, "是否切换另一个物流单号");
        } else {
            // A barcode in the local list adds 1. Other barcodes are passed to scanBarcodeInfo.
            Goods goods = searchLocalGoods(barcode);
            if (goods == null) {
                scanBarcodeInfo(mOwner.getownerId(), barcode, 1);
            } else {
                checkGoods(goods, 1, "");
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Code type 0 sends an empty barcode, which skips the box-code duplicate check in
        // checkGoods.
        barcode = codeType == 0 ? "" : barcode;
        checkGoods(goods, goods.goods_num, barcode);
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // Every item in the box is checked before any is applied. A missing item or too high a
        // quantity stops the whole box. A finished item only shows a message here, and checkGoods
        // rejects it later.
        for (Goods goods : result) {
            Goods good = StreamSupport.stream(mGoodsList)
                    .filter(goods1 -> goods.spec_no.equals(goods1.spec_no))
                    .findFirst().orElse(null);
            if (good == null) {
                mView.toast(goods.goods_name +"不在当前列表内");
                return;
            }
            if (good.check_finshed == 1) {
                mView.toast(goods.goods_name + "货品已完成");
            }
            if (good.adjust_num + goods.goods_num > good.num - good.up_num) {
                mView.toast(goods.goods_name + "数量过多");
                return;
            }
        }
        // The box code is recorded here. Each item is then added with an empty barcode so the code
        // is not checked a second time.
        if (!mScanMoreGood && !mBoxSet.add(barcode.toLowerCase())) {
            mView.toast("箱码不能重复");
        } else {
            for (Goods goods : result) {
                checkGoods(goods, goods.goods_num, "");
            }
        }

    }


    /**
     * Finds the list item with the same spec_no, while i counts its index so the item can be moved
     * to the front.
     */
    private void checkGoods(Goods goodsTmp, double num, String barcode) {
        Goods goods = null;
        int  i = 0;
        for (Goods good : mGoodsList) {
            if (good.spec_no.equals(goodsTmp.spec_no)) {
                goods = good;
                break;
            }
            i++;
        }
        if (goods == null) {
            mView.toast("请扫描订单内的货品");
        } else if (goods.check_finshed == 1) {
            mView.toast("货品已完成");
        } else if ((goods.adjust_num + num) > (goods.num - goods.up_num)) {
            mView.toast("货品数量过多");
        } else if (!mScanMoreGood && !TextUtils.empty(barcode) && !mBoxSet.add(barcode.toLowerCase())) {
            mView.toast("箱码不能重复扫描");
        } else {
            // A scan_type of -1 becomes 1. Any other value, such as 2 from typed input, is kept.
            goods.scan_type = goods.scan_type != -1 ? goods.scan_type : 1;
            goods.adjust_num += num;
            if (i != 0) {
                mGoodsList.remove(goods);
                mGoodsList.add(0, goods);
            }
            mView.refresshRecycleView();
        }
    }

    private Goods searchLocalGoods(String barcode) {
        // Barcodes are matched case-insensitively, and the first match wins.
        return StreamSupport.stream(mGoodsList)
                .filter(goods -> barcode.equalsIgnoreCase(goods.barcode))
                .findFirst().orElse(null);
    }



    private void getOrderInfo(final String orderNo) {
        mView.showLoadingView(false);
        mApi.stockout_order_detail_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderNo, "2")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("279");
                    // Replays packages that already exist: their quantities are added to the
                    // matching items' up_num, items that reach num are marked finished, and each
                    // package goes into mPickedList.
                    if (result.pack_info != null) {
                        for (PackageBean packageBean : result.pack_info) {
                            for (Goods psGood : packageBean.pack_detail) {
                                Goods goods = StreamSupport.stream(result.goods_detail)
                                        .filter(goods1 -> goods1.spec_no.equals(psGood.spec_no))
                                        .findFirst().orElse(null);
                                goods.up_num += psGood.num;
                                if (goods.up_num == goods.num) {
                                    goods.check_finshed = 1;
                                }
                            }
                            packageBean.stockout_no = result.stockout_no;
                            mPickedList.add(packageBean);
                        }
                    }
                    mPickListOrder = result;
                    mPickListOrder.logistics_no = orderNo;
                    mView.setText(1, orderNo);
                    mGoodsList.addAll(result.goods_detail);
                    // Sorts by check_finshed in ascending order, which puts unfinished items
                    // first. Collections.sort is stable, so ties keep the server order.
                    Collections.sort(mGoodsList, ((lsh, rsh) ->   lsh.check_finshed - rsh.check_finshed));
                    mView.refresshRecycleView();

                });
    }


    @Override
    public void backhome() {
        // With no order loaded the screen closes at once. Otherwise the user is asked first, with
        // dialog id 0.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(0, "是否退出");
        }
    }
}
