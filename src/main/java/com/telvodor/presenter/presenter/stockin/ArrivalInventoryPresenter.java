/*
 * Drives a handheld stock-in arrival screen: it creates or reopens an arrival order, collects
 * scanned goods with quantities, submits or finishes them to the server and prints an arrival
 * label. Startup is a fixed chain: init builds the warehouse and order-type spinners, setPrintInfo
 * calls searchTemplate, whose success calls getOrderQuery, whose success calls getSetting, which
 * finally hides the loading view. The isNewTask flag splits the screen into a header phase, where
 * scans fill order fields, and a goods phase, where scans add goods. The front of mGoodsList is
 * always the goods item being edited, so scanning, tapping and quantity edits all work on index 0.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IArrivalInventoryPresenter;
import com.telvodor.wms.aninterface.view.IArrivalInventoryView;
import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.MapUntil;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * Keeps all screen state in the fields below and talks to the view only through mView, so every
 * list here is the object the view was given and is changed in place before a refresh.
 */
public class ArrivalInventoryPresenter extends BasePresenter<IArrivalInventoryView> implements IArrivalInventoryPresenter {

    /**
     * The arrival being worked on, built by createOrder and updated with the server-assigned
     * arrival number by createArrival; printing and the picture step read it.
     */
    private ArrivalBean currentArrival;
    /**
     * True until an arrival is created or an existing one is chosen; while true, scanned barcodes
     * go to header fields instead of adding goods.
     */
    private boolean isNewTask = true;
    /**
     * Set from the stockin setting pda_stockin_arrival_picture; it stays false if that key is not
     * returned.
     */
    private boolean takePicture = false;
    /**
     * Position in mArrivalList of the existing arrival chosen from the spinner.
     */
    private int arrivalListIndex = 0;
    /**
     * Position in wareHouseList, where 0 is the added no-warehouse entry with an empty
     * warehouse_no.
     */
    private int warehouseListIndex = 0;
    /**
     * Makes the "89" operation record happen at most once per presenter, on the first successful
     * insert.
     */
    private boolean isSubmit = false;
    /**
     * Index into printSelects; persisted as the template rec_id under "Lcb", not as a position.
     */
    private int printIndex = 0;
    /**
     * Copies per print job; reset to 1 when the field is emptied.
     */
    private int mPrintNum = 1;
    /**
     * 0 means no source order, 1 means a purchase order must be linked; persisted under "Lgq".
     */
    private int mOrderTypeIndex = 0;

    private List<Goods> mGoodsList = new ArrayList<>();
    private List<ArrivalBean> mArrivalList = new ArrayList<>();
    private List<Warehouse> wareHouseList = new ArrayList<>();
    /**
     * Starts with a placeholder whose rec_id is "-1" and is replaced by the server templates once
     * they load.
     */
    private List<PrintSelect> printSelects = new ArrayList<>();
    private List<Business> mOrderList = new ArrayList<>();




    public ArrivalInventoryPresenter(IArrivalInventoryView view) {
        super(view);
    }

    @Override
    public void init() {
        // Hands the view the same list instance, so later in-place edits only need
        // reFreshGoodsList.
        mView.initGoodsListValue(mGoodsList,mShowWhich);
        // The placeholder is inserted first so that index 0 always means no warehouse and the
        // cached warehouses start at 1.
        Warehouse warehouse = new Warehouse();
        warehouse.warehouse_no = "";
        warehouse.name = "无仓库";
        wareHouseList.add(warehouse);
        wareHouseList.addAll(mCache.getWarehouses());
        mView.initWareHouseSpinnerValue(wareHouseList,warehouseListIndex);
        mView.initManager(mCache.getInt("Lfg",0));
        // Restores the last order type; setEnable(9, ...) turns on field 9 only for the
        // purchase-order type.
        mOrderTypeIndex = mCache.getInt("Lgq",0);
        List<String> orderTypeList = new ArrayList<>();
        orderTypeList.add("无");
        orderTypeList.add("采购单");
        mView.initOrderTypeSpinner(orderTypeList,mOrderTypeIndex);
        mView.setEnable(9,mOrderTypeIndex == 1);
        // Starts the chained network loading described at the top.
        setPrintInfo();
    }

     /**
      * Loads the open arrival orders for the current warehouse and owner; a failure closes the
      * screen because nothing can be chosen without them.
      */
     private void getOrderQuery(){
         mApi.stockin_arrival_order_query(mWarehouse.getwarehouseId(),mOwner.getownerId())
                 .fail(error -> {
                     mView.hideLoadingView();
                     mView.toast(error.message);
                     mView.endSelf();
                 })
                 .done(result -> {
                     mArrivalList.clear();
                     // With no results a single placeholder arrival is shown, and choosing it in
                     // onItemClick only asks the user to create a new one.
                     if (result == null || result.size() == 0){
                         ArrivalBean arrivalBean = new ArrivalBean();
                         arrivalBean.arrival_no = "无到货单";
                         mArrivalList.add(arrivalBean);

                     }else {
                         mArrivalList.addAll(result);
                     }
                     mView.initSpinnerValue(mArrivalList);
                     // Settings are fetched only after the arrival list arrives, which keeps the
                     // loading view up until the last step of the chain.
                     getSetting();




                 });
     }

    /**
     * Reads the stockin settings and stops at the first matching key; the loading view is hidden
     * here on success or failure.
     */
    private void getSetting(){
        mApi.sys_setting_get(mWarehouse.getwarehouseId(),mOwner.getownerId(),"stockin")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    for (SysSetting sysSetting : result) {
                        if (sysSetting.key.equalsIgnoreCase("pda_stockin_arrival_picture")) {
                            takePicture = sysSetting.shouldDo();
                            break;
                        }
                    }
                    log("takePicture", takePicture? "1" : "0");
                    mView.hideLoadingView();
                });
    }

    /**
     * Fetches purchase orders for the current warehouse and owner so createOrder can match the
     * number typed in the search field.
     */
    private void queryOrder(){
        mView.showLoadingView(false);
        mApi.business_order_query(mWarehouse.getwarehouseId(),mOwner.getownerId(),"采购单","入库","0","")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // On an empty result the old mOrderList is kept and only a toast is shown; the
                    // list is replaced only when the server returns orders.
                    if (result == null || result.size() == 0){
                        mView.toast("当前采购单个数为0");
                    }else {
                       mOrderList.clear();
                       mOrderList.addAll(result);
                    }
                    mView.initOrderListAutoTextView(mOrderList);

                });


    }




    @Override
    public void onClick(int which, String data) {
        switch (which){

            case TV_SUBMIT:
            case TV_FINSH:
                // Any line with quantity 0 blocks submitting or finishing; an empty list passes
                // and gets a separate prompt.
                Goods good = StreamSupport.stream(mGoodsList)
                        .filter(goods -> goods.num == 0)
                        .findFirst()
                        .orElse(null);
                if (good != null){
                    mView.toast("货品数量不能为空");
                }else {
                    String message = "是否";
                    if (mGoodsList.size() == 0){
                         message = "没有货品是否";
                    }
                    // The dialog id equals which, so onConfirmClick sees 1 or 4 and turns them
                    // into insert type 1 or 2.
                    mView.popConfirmDialog(which,message + (which == 1 ? "提交" : "完成"));
                }
                break;
            // Fills the summary fields of currentArrival that the label needs before asking to
            // print.
            case PRINT:
                currentArrival.owner_name = mOwner.short_name;
                currentArrival.goodsBreeds  = String.valueOf(mGoodsList.size());
                // The compound assignment narrows to int after each addition, so quantities 2 and
                // 1.5 give 3.
                int allNum = 0;
                for (Goods goods : mGoodsList) {
                    allNum += goods.num;
                }
                currentArrival.goods_num = "" + allNum;
                currentArrival.goods_count = "" + mGoodsList.size();
                // The print confirmation is only offered when the view reports a connected
                // printer.
                if (mView.printstatus()) {
                    mView.popConfirmDialog(9, "是否打印？");
                }else {
                    mView.toast("请连接打印机");
                }
                break;
            default:



        }

    }

    /**
     * Shows the placeholder template at once, reconnects the printer saved under "Lbh" if any,
     * then starts the template fetch.
     */
    private void setPrintInfo() {
        PrintSelect printSelect = new PrintSelect();
        printSelect.title = "无模板";
        printSelect.rec_id = "-1";
        printSelect.json = "";
        printSelects.add(printSelect);
        mView.initSpinner(printSelects, printIndex);
        String mac = mCache.getString("Lbh", "");
        if (!TextUtils.empty(mac)) {
            mView.restoreBluetoothDevice(mac);
            log("mac", mac);
        }
        // searchTemplate begins the chain that also loads arrivals and settings, so init must go
        // through here.
        searchTemplate();
    }



    /**
     * Handles the answers to dialogs opened with popConfirmDialog and the picture step started
     * after a finish.
     */
    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 5:
                mView.endSelf();
                break;
            // Sends every goods line as spec_id and num; dialog 4 becomes insert type 2 (finish)
            // and dialog 1 type 1 (submit).
            case 1:
            case 4:
                List<Map> submitList = new ArrayList<>();
                for (Goods good : mGoodsList) {
                   Map<String,Object> map = new HashMap<>();
                    map.put("spec_id",good.spec_id);
                    map.put("num",good.num);
                    submitList.add(map);
                }
                // The list is serialised with toJson and passed as sql_array to the insert call.
                createArrival(toJson(submitList),which == 4 ? 2 : 1);
                break;
            case 9:
                mView.showLoadingView(false);
                printTemplate();
                break;
            // Hands the arrival number and warehouse to a follow-up screen with type 14; reached
            // after a finish when takePicture is set.
            case 7:
                Bundle bundle = new Bundle();
                bundle.putString("order_no",currentArrival.arrival_no);
                bundle.putInt("type", 14);
                bundle.putString("warehouse_no",currentArrival.warehouse_no);
                mView.goFragment(4,bundle);
                break;

        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which){
            // Changing the order type is saved at once; choosing the purchase order type pins the
            // warehouse spinner to the current warehouse.
            case 11:
                mOrderTypeIndex = position;
                mView.setEnable(9,mOrderTypeIndex == 1);
                mCache.putInt("Lgq",mOrderTypeIndex);
                if (position ==1){
                    // Compares ids as strings, e.g. warehouse_id 12 matches getwarehouseId() "12";
                    // if nothing matches the old index stays.
                    for (int i = 0; i < wareHouseList.size(); i++) {
                        if (wareHouseList.get(i).getwarehouseId().equals("" + mWarehouse.warehouse_id)){
                            warehouseListIndex = i;
                            break;
                        }
                    }
                    mView.initWareHouseSpinnerValue(wareHouseList,warehouseListIndex);
                    // Reloads purchase orders every time type 1 is picked, so the autocomplete
                    // list is current.
                    queryOrder();
                }else {
                    mOrderList.clear();
                    mView.initOrderListAutoTextView(mOrderList);
                }
                break;
            // Only real templates are persisted; the "-1" placeholder never overwrites the saved
            // choice.
            case 10:
                printIndex = position;
                if (!"-1".equals(printSelects.get(printIndex).rec_id)) {
                    log("templateSelect", printSelects.get(printIndex).rec_id);
                    mCache.putString("Lcb", printSelects.get(printIndex).rec_id);
                }
                break;
            // Tapping a goods line moves it to the front so numChange edits it; position 0 is
            // already in front.
            case 2:
                if (position != 0){
                    Goods good = mGoodsList.get(position);
                    log("clickGoods",mGoodsList.get(position).spec_no);
                    mGoodsList.remove(good);
                    mGoodsList.add(0,good);
                    mView.reFreshGoodsList();
                }

                break;
            // Deleting changes the totals, so refeshNum runs after the refresh.
            case 6:
                log("deleteGoods",mGoodsList.get(position).spec_no);
                mGoodsList.remove(position);
                mView.reFreshGoodsList();
                refeshNum();
                break;
            // Choosing a real arrival opens it in goods mode through createOrder with isnewTask
            // false; the header arguments are then ignored.
            case 3:
                arrivalListIndex = position;
                if ("无到货单".equals(mArrivalList.get(arrivalListIndex).arrival_no)){
                    mView.toast("请新建到货单");
                }else {
                    createOrder("","","","","","0","","",false);
                }
                break;
            // The warehouse cannot change while a purchase order type is set, and the spinner is
            // reset to the kept index.
            case 8:
                if (warehouseListIndex == position) {
                    break;
                }
                if (mOrderTypeIndex != 0){
                    mView.toast("不能切换仓库");
                    mView.initWareHouseSpinnerValue(wareHouseList,warehouseListIndex);
                } else {
                    warehouseListIndex = position;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes a barcode by phase: in the header phase it fills a field, in the goods phase it adds
     * goods.
     */
    @Override
    public void onScanBarcode(String barcode) {
        if (!TextUtils.empty(barcode)){
            // With the purchase order type and an empty search field the barcode goes to field 9,
            // otherwise to field 5.
            if (isNewTask){
                if (mOrderTypeIndex == 1 && TextUtils.empty(mView.getActvSearchText())){
                    mView.setText(9,barcode);
                }else {
                    mView.setText(5, barcode);
                }
            }else {
                mView.setText(3,barcode);
                // A barcode already in the list adds 1; otherwise the owner's goods are looked up
                // by barcode.
                Goods good = searchLocalGoods(barcode);
                if (good == null) {
                    scanBarcodeInfo(mOwner.getownerId(),barcode);
                } else {
                    chechGoods(good,1f);
                }
            }
        }
    }

    /**
     * Adds the looked-up goods using its goods_num as the quantity.
     */
    @Override
    public void afterScanBarcodeManage(Goods goods,int codeType,String barcode){
        chechGoods(goods,goods.goods_num);
    }

    /**
     * A box barcode can give several goods, and each is added with its own goods_num.
     */
    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        for (Goods good : result) {
            chechGoods(good,good.goods_num);
        }
    }

    /**
     * Merges by spec_no: a new spec is added with num at the front, an existing one gets num added
     * and moves to the front. E.g. [A(2), B(1)] plus B with 1 becomes [B(2), A(2)].
     */
    private void chechGoods(Goods goods,double num){
        Goods suit = null;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods gg = mGoodsList.get(i);
            if (gg.spec_no.equals(goods.spec_no)){
                index = i;
                suit = gg;
                break;
            }
        }
        if (suit == null){
            goods.num = num;
            mGoodsList.add(0,goods);
            mView.reFreshGoodsList();
        }else {
            suit.num = suit.num + num;
            if (index == 0){
                mView.reFreshGoodsList();
            }else{
                mGoodsList.remove(suit);
                mGoodsList.add(0,suit);
                mView.reFreshGoodsList();
            }
        }
        refeshNum();
    }

    /**
     * Recomputes both totals from the whole list; e.g. quantities 2 and 3.5 show 2 kinds and
     * FtoI(5.5) as the count.
     */
    private void refeshNum(){
        float sum = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            sum += mGoodsList.get(i).num;
        }
        mView.setText(1,"货品种类:" + mGoodsList.size());

        mView.setText(2,"货品数量:" + FloatToInt.FtoI(sum));
    }



    /**
     * In the goods phase with pictures required, leaving goes through the picture dialog;
     * otherwise a non-empty list asks to confirm before exit.
     */
    @Override
    public void backhome() {
        if (!isNewTask && takePicture){
            mView.popDialogIsTakePicture();
        }else {
            if (mGoodsList.size() != 0){
                mView.popConfirmDialog(5,"是否退出");
            }else {
                mView.endSelf();
            }
        }
    }

    /**
     * Saved under the same "Lbh" key that setPrintInfo reads to reconnect.
     */
    @Override
    public void saveCurrentDeviceInfo(String mac) {
        mCache.putString("Lbh", mac);
    }

    /**
     * Only lines with a non-empty barcode can match, and the first match wins.
     */
    public Goods searchLocalGoods(String barcode) {
        return StreamSupport.stream(mGoodsList)
                .filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equals(goods.barcode))
                .findFirst()
                .orElse(null);
    }

    /**
     * Edits the quantity of the front goods line, which tapping and scanning keep in front.
     */
    @Override
    public void numChange(String value) {
       Goods good = mGoodsList.get(0);
        if (TextUtils.empty(value)){
            good.num = 0;
            refeshNum();
        }else {
            try {
                float num = Float.parseFloat(value);
                // An unchanged value returns early so the list is not redrawn while typing.
                if (good.num == num){
                    return;
                }else {
                    good.num = num;
                    refeshNum();
                }
            }
            catch (Exception e) {
                mView.toast("输入错误");
                mView.reFreshGoodsList();
            }
        }
    }

    /**
     * Builds currentArrival either from the typed header values for a new arrival or from the
     * chosen entry of mArrivalList.
     */
    @Override
    public void createOrder(String lositicsCompany, String lositicsNo, String provider, String phoneNo, String senderName, String number, String remrk, String netName, boolean isnewTask) {
        Business business = new Business();
        business.order_id = "";
        business.order_no = "";
        if (TextUtils.empty(number)){
            number = "0";
        }
        // A new arrival with an order type must name a purchase order already in mOrderList,
        // matched ignoring case.
        if (mOrderTypeIndex != 0 && isnewTask){
            String order = mView.getActvSearchText();
            if (TextUtils.empty(order)){
                mView.toast("请关联采购单");
                return;
            }else {
                business = StreamSupport.stream(mOrderList)
                        .filter(business1 -> business1.order_no.toLowerCase().equals(order.toLowerCase()))
                        .findFirst()
                        .orElse(null);
                if (business == null){
                    mView.toast("关联采购单号不正确");
                    return;
                }
            }

        }
        // The placeholder number stands for a new arrival and is sent to the server as an empty
        // string.
        currentArrival = new ArrivalBean();
        currentArrival.arrival_no = isnewTask ? "无到货单" :  mArrivalList.get(arrivalListIndex).arrival_no;
        currentArrival.logistics_name = isnewTask ? lositicsCompany :  mArrivalList.get(arrivalListIndex).logistics_name;
        currentArrival.logistics_no = isnewTask ? lositicsNo :  mArrivalList.get(arrivalListIndex).logistics_no;
        currentArrival.provider_name = isnewTask ? provider :  mArrivalList.get(arrivalListIndex).provider_name;
        currentArrival.sender_mobile = isnewTask ? phoneNo :  mArrivalList.get(arrivalListIndex).sender_mobile;
        currentArrival.sender_name = isnewTask ? senderName :  mArrivalList.get(arrivalListIndex).sender_name;
        currentArrival.sender_address = isnewTask ? "" :  mArrivalList.get(arrivalListIndex).sender_address;
        currentArrival.sender_telno = isnewTask ? "" :  mArrivalList.get(arrivalListIndex).sender_telno;
        currentArrival.remark = isnewTask ? remrk :  mArrivalList.get(arrivalListIndex).remark;
        currentArrival.warehouse_no = isnewTask ? wareHouseList.get(warehouseListIndex).warehouse_no :  mArrivalList.get(arrivalListIndex).warehouse_no;
        currentArrival.warehouse_id = isnewTask ? wareHouseList.get(warehouseListIndex).warehouse_id :  mArrivalList.get(arrivalListIndex).warehouse_id;
        currentArrival.warehouse_name = isnewTask ? wareHouseList.get(warehouseListIndex).name :  mWarehouse.name;
        currentArrival.src_order_id = isnewTask ? business.order_id :  mArrivalList.get(arrivalListIndex).src_order_id;
        currentArrival.src_order_no = isnewTask ? business.order_no :  mArrivalList.get(arrivalListIndex).src_order_no;
        // A new arrival gets source type "9" without an order and "2" with a purchase order;
        // createArrival drops src_order_id for "9".
        currentArrival.src_order_type = isnewTask ? (mOrderTypeIndex == 0 ? "9" : "2") :  mArrivalList.get(arrivalListIndex).src_order_type;
        currentArrival.creator_name = isnewTask ? mCache.getString("Lfj","wms") :  mArrivalList.get(arrivalListIndex).creator_name;
        currentArrival.buyer_nick = isnewTask ? netName : mArrivalList.get(arrivalListIndex).buyer_nick;
        currentArrival.number = isnewTask ? number :  mArrivalList.get(arrivalListIndex).number;
        currentArrival.owner_name = mOwner.short_name;
        // A new arrival is inserted at once with no goods (type 0); an existing one just switches
        // to goods mode locally.
        if (isnewTask){
            createArrival("",0);
        }else {
            isNewTask = false;
            mView.setVisible(0,false);
            mView.setText(3,"");
            mGoodsList.clear();
            mView.reFreshGoodsList();
        }
    }

    /**
     * Inserts or updates the arrival; type 0 sends the header only, 1 submits goods and keeps the
     * screen open, 2 finishes.
     */
    private void createArrival(String sql_array,int type){
        mView.showLoadingView(false);
        // The warehouse comes from currentArrival, so a new arrival uses the spinner choice rather
        // than mWarehouse.
        mApi.stockin_arrival_order_insert(currentArrival.getWarehouseId(),mOwner.getownerId(),
                "无到货单".equals(currentArrival.arrival_no) ? "" : currentArrival.arrival_no,
                currentArrival.logistics_no,currentArrival.logistics_name,
                currentArrival.sender_mobile,currentArrival.provider_name,currentArrival.sender_name,
                currentArrival.remark,sql_array,"" + type,
                currentArrival.buyer_nick,
                currentArrival.src_order_type,
                "9".equals(currentArrival.src_order_type) ? "" : currentArrival.src_order_id,
                currentArrival.number)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Storing the returned number makes later submits update the same arrival
                    // instead of creating another.
                    currentArrival.arrival_no = result.arrival_no;
                    isNewTask = false;
                    if (type != 0){
                      mView.toast("提交成功");
                    }
                    if (!isSubmit){
                        isSubmit = true;
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("89");
                    }
                    // After a finish the screen either moves to the picture step or closes.
                    if(type == 2){
                        if (takePicture){
                            onConfirmClick(7);
                        }else {
                            mView.endSelf();
                        }

                    }else {
                        // After a header save or a submit the goods list is cleared for the next
                        // batch.
                        mView.setVisible(0,false);
                        mView.setText(3,"");
                        mGoodsList.clear();
                        mView.reFreshGoodsList();
                        refeshNum();
                    }

                });


    }

    /**
     * An empty field resets the copy count to 1.
     */
    @Override
    public void printNumChange(String value) {
        if (TextUtils.empty(value)){
            mPrintNum = 1;
        }else {
            try {
                int num = Integer.parseInt(value);
                mPrintNum = num;
            }
            catch (Exception e) {
                mView.toast("输入错误");
                mView.setText(6,"" + mPrintNum);
            }
        }
    }

    /**
     * Checks the chosen template, parses it into a PrintMode and hands it to the view with the
     * arrival data.
     */
    private void printTemplate() {
        final PrintSelect printSelect = printSelects.get(printIndex);
        // Index 0 with empty json is the placeholder template, which cannot print.
        if (printIndex == 0 && TextUtils.empty(printSelect.json)) {
            mView.toast("无条码打印模板，不能进行打印");
            mView.hideLoadingView();
            return;
        }
        // A template with no nodes would print nothing, so it is refused.
        PrintMode printMode = toObject(printSelect.json,PrintMode.class);
        if (printMode.nodes == null || printMode.nodes.size() == 0){
            mView.toast("模板内容为空,不能进行打印");
            mView.hideLoadingView();
            return;
        }

        DCDBHelper.getInstants(mView.getAppContext()).addOp("199");
        // Attaches the current goods list so the label lists the same lines the screen shows.
        currentArrival.goodsList = mGoodsList;
        // The stockin type label is derived from src_order_type parsed as an int, e.g. "2" for a
        // purchase order.
        PrintBean bean = new PrintBean(3,getCurrentDate(),
                getCurrenName(),currentArrival.goodsList, MapUntil.getStockinType(Integer.parseInt(currentArrival.src_order_type)),currentArrival);
        mView.printBarcodeSet(printMode,bean,mPrintNum);

    }

    /**
     * Loads type "3" templates and restores the saved choice by rec_id; a failure closes the
     * screen.
     */
    private void searchTemplate() {
        mView.showLoadingView(false);
        mApi.print_template_get("3")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    if (result == null || result.size() == 0) {
                        mView.toast("没有获取到模板");
                    } else {
                        // If the saved rec_id is not among the results, printIndex keeps its old
                        // value.
                        String id = mCache.getString("Lcb", "-1");
                        for (int i = 0; i < result.size(); i++) {
                            if (id.equals(result.get(i).rec_id)) {
                                printIndex = i;
                                break;
                            }
                        }
                    }
                    // An empty result keeps the placeholder list, so printing stays refused.
                    if (result != null && result.size() > 0) {
                        printSelects.clear();
                        printSelects.addAll(result);
                    }
                    mView.initSpinner(printSelects, printIndex);
                    // Continues the startup chain whether or not templates were found.
                    getOrderQuery();

                });
    }
}
