/*
 * Drives a goods label printing screen: it loads label templates from the server into a spinner,
 * looks up goods by scanned barcode, and keeps them in a list with the most recently scanned goods
 * at the top. It then prints a label for a chosen row on the connected printer. init must run
 * first, because it seeds the placeholder template and the label type names and starts the
 * template fetch. The chosen template, label type and printer address are stored in mCache so a
 * later session can restore them. A print goes through confirmation dialog 2 before printTemplate
 * builds the print data from the chosen row.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodsPrintPresenter;
import com.telvodor.wms.aninterface.view.IGoodsPrintView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsPrintPresenter extends BasePresenter<IGoodsPrintView> implements IGoodsPrintPresenter {

    /**
     * printIndex indexes printSelects, typeIndex indexes labelType and is sent as the query type
     * on each scan, and mSelectPrintIndex is the mGoodList row waiting for print confirmation;
     * typeIndex starts at 2 and changes only when the type spinner reports a pick (which 5).
     */
    private int printIndex,typeIndex,mSelectPrintIndex,mShowWhich;
    private List<Goods> mGoodList;
    /**
     * Holds the candidates from a scan that matched several goods, so that onItemClick(1,
     * position) can index the one the user picked.
     */
    private ArrayList<Goods> tmpList;
    private List<PrintSelect> printSelects;
    private List<String> labelType;

    public GoodsPrintPresenter(IGoodsPrintView self) {
        super(self);
        printIndex = 0;
        mSelectPrintIndex = 0;
        mShowWhich = 2;
        typeIndex = 2;

        mGoodList = new ArrayList<>();
        tmpList = new ArrayList<>();
        printSelects = new ArrayList<>();
        labelType = new ArrayList<>();
    }

    @Override
    public void init() {

        // Placeholder entry with rec_id -1 and empty json keeps the spinner non-empty until
        // searchTemplate replaces the whole list on success.
        PrintSelect printSelect = new PrintSelect();
        printSelect.title = "无模板";
        printSelect.rec_id = "-1";
        printSelect.json = "";
        printSelects.add(printSelect);

        labelType.add("货品名称");
        labelType.add("货品编号");
        labelType.add("商家编码");
        labelType.add("货品条码");
        mView.initSpinner(printSelects,printIndex);
        mView.initManager(mCache.getInt("Lfg",0));
        // Maps the cached label name to a spinner index; any value not matched by the first three
        // names falls through to 3.
        String select = mCache.getString("Leb","货品名称");
        int mSelect;
        if ("货品名称".equals(select)){
            mSelect = 0;
        }else if("货品编号".equals(select)){
            mSelect = 1;
        }else if("商家编码".equals(select)){
            mSelect = 2;
        }else {
            mSelect = 3;
        }

        mView.initTypeSpinner(labelType,mSelect);
        mView.initValue(mGoodList,mShowWhich);

        // A device is restored only if saveCurrentDeviceInfo stored a MAC earlier; the empty
        // default skips it.
        String mac = mCache.getString("Lbh", "");
        if (!TextUtils.empty(mac)) {
            mView.restoreBluetoothDevice(mac);
            log("mac", mac);
        }

        searchTemplate();
    }

    @Override
    public void onItemClick(int which, int position) {

        switch (which){
            case 1:
                log("selectGoods",tmpList.get(position).spec_no);
                checkGoods(tmpList.get(position));
                break;
            case 2:

                // A print request needs a connected printer, a template and a template with nodes
                // before the row is remembered and confirmation is asked; position indexes
                // mGoodList.
                if (!mView.printstatus()){
                    mView.toast("请连接打印机");
                    break;
                }
                PrintSelect printSelect1 = printSelects.get(printIndex);
                // Only the placeholder at index 0 with empty json is stopped here.
                if (printIndex == 0 && TextUtils.empty(printSelect1.json)){
                    mView.toast("无条码打印模板，不能进行打印");
                    break;
                }

                PrintMode printMode = toObject(printSelect1.json, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mView.toast("模板内容为空,不能进行打印");
                    break;
                }
                mSelectPrintIndex = position;
                mView.popConfirmDialog(2,"是否打印？");
                break;

            case 5:
                typeIndex = position;
                log("typeSelect",labelType.get(typeIndex));
                mCache.putString("Leb",labelType.get(typeIndex));
                break;

            case 6:
                printIndex = position;
                // The placeholder id -1 is never persisted, so only real server templates are
                // restored next time.
                if (!"-1".equals(printSelects.get(printIndex).rec_id)){
                    log("templateSelect",printSelects.get(printIndex).rec_id);
                    mCache.putString("Lcb",printSelects.get(printIndex).rec_id);
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {

        switch (which){
            case 2:
                // Dialog 2 is the print confirmation from onItemClick; dialog 4 is the exit
                // confirmation from backhome.
                mView.showLoadingView(false);
                printTemplate();
                break;

            case 4:
                mView.endSelf();
                break;
        }
    }

    //===================================================打印模板========================================================================

    private void printTemplate(){

        // Parses the template json again; its nodes were checked in onItemClick before the dialog
        // was shown.
        PrintSelect printSelect = printSelects.get(printIndex);
        PrintMode printMode = toObject(printSelect.json, PrintMode.class);

        DCDBHelper.getInstants(mView.getAppContext()).addOp("127");
        // Print data is built from the constant 1, the current date, the current user name and the
        // row confirmed for printing.
        PrintBean data = new PrintBean(1, getCurrentDate(), getCurrenName(), mGoodList.get(mSelectPrintIndex));

        mView.printBarcodeSet(printMode,data);
    }

    /**
     * 搜索模板
     */
    private void searchTemplate() {
        mView.showLoadingView(false);
        // A failed or empty fetch closes the screen, since printing needs a template.
        mApi.print_template_get("2")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(templates -> {
                    mView.hideLoadingView();
                    if (templates == null || templates.size() == 0) {
                        mView.toast("没有获取到模板");
                        mView.endSelf();
                        return;
                    }
                    // Restores the last chosen template by rec_id: if the cached id matches the
                    // item at position 3, printIndex becomes 3; with no match printIndex keeps its
                    // current value.
                    String id = mCache.getString("Lcb","-1");
                    for (int i = 0; i < templates.size(); i++) {
                        if (id.equals(templates.get(i).rec_id)) {
                            printIndex = i;
                            break;
                        }
                    }
                    printSelects.clear();
                    printSelects.addAll(templates);
                    mView.initSpinner(printSelects, printIndex);
                });
    }

    @Override
    public void onScanBarcode(String barcode) {
        mView.setText(0,barcode);
        // The label type index goes to the query as text, e.g. typeIndex 2 is sent as "2".
        searchNetGoods(barcode,""+typeIndex);
    }
    private void searchNetGoods(String barcode,String printInput){

        mView.showLoadingView();
        mApi.goods_print_info_query(mOwner.getownerId(), barcode,printInput)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("未找到该条码货品！");
                        return;
                    }
                    // For code_type 0, one hit is added directly and several are shown for a
                    // choice; any other code_type accepts only a single goods and clears its
                    // barcode before adding it.
                    if (result.get(0).code_type == 0) {

                        if (result.size() == 1) {
                            checkGoods(result.get(0));
                        } else {

                            tmpList.clear();
                            tmpList.addAll(result);
                            mView.selectGoodDialog(tmpList);
                        }
                    } else {
                        if (result.size() == 1) {
                            result.get(0).barcode = "";
                            checkGoods(result.get(0));
                        } else {
                            mView.toast("此功能不支持多货品箱码");
                        }

                    }
                });
    }

    /**
     * De-duplicates by spec_no and keeps the object already in the list: with [A, B, C], scanning
     * B again gives [B, A, C]; a new goods is inserted at the front. It then records an op code
     * chosen by typeIndex, and a value outside 0–3 records none.
     */
    private void checkGoods(Goods good) {

        Goods suit = null;
        for (int i = 0; i < mGoodList.size(); i++) {
            Goods gg = mGoodList.get(i);
            if (gg.spec_no.equals(good.spec_no)) {
                suit = gg;
                break;
            }
        }
        if (suit != null) {
            mGoodList.remove(suit);
            mGoodList.add(0, suit);
            mView.refreshList();
        } else {
            mGoodList.add(0, good);
            mView.refreshList();
        }

        switch (typeIndex) {

            case 0:
                DCDBHelper.getInstants(mView.getAppContext()).addOp("205");
                break;
            case 1:
                DCDBHelper.getInstants(mView.getAppContext()).addOp("206");
                break;
            case 2:
                DCDBHelper.getInstants(mView.getAppContext()).addOp("207");
                break;
            case 3:
                DCDBHelper.getInstants(mView.getAppContext()).addOp("208");
                break;
        }

    }

    @Override
    public void saveCurrentDeviceInfo(String mac) {
        mCache.putString("Lbh", mac);
    }

    @Override
    public void delGoodsItemAt(int position) {
        // position must be a valid index into mGoodList.
        mGoodList.remove(position);
        mView.refreshList();
    }

    @Override
    public void backhome() {
        // An empty list exits at once; otherwise exit waits for confirmation dialog 4.
        if (mGoodList.size() == 0){
            mView.endSelf();
        }else {
            mView.popConfirmDialog(4,"是否退出");
        }
    }

}
