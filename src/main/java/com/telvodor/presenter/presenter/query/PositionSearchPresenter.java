/*
 * Runs a stock search by barcode, goods number, goods name and spec name, and shows where a chosen
 * spec is stored. init reads six cached show flags, then loads the "goods_spec_prop" settings for
 * their labels, and hands both to the view together with the result list. After that, the text
 * callbacks and scans update the criteria, and searchGoodsNo refills the one shared list in place.
 * Clicking a row fetches that spec's position detail and shows only the real positions. Exit asks
 * for confirmation while results are on screen.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPositionSearchPresenter;
import com.telvodor.wms.aninterface.view.IPositionSearchView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

public class PositionSearchPresenter extends BasePresenter<IPositionSearchView> implements IPositionSearchPresenter {
    /**
     * Search criteria sent on every query, empty strings included; the TextUtils.empty checks
     * after a successful search also read them to decide which operation codes to record.
     */
    private String mSpecName = "";
    private String mBarcode = "";
    private String mGoodName = "";
    private String mGoodNo = "";
    /**
     * The same instance is passed to the view in initValue and is never reassigned here, only
     * cleared and refilled, so the reference the view holds stays current when refreshList is
     * called.
     */
    private List<Goods> mGoodList = new ArrayList<>();
    /**
     * One holder per spec property: show comes from the cache in init, and value comes from the
     * server setting whose key ends in the matching digit.
     */
    private SysSetting prop1 = new SysSetting();
    private SysSetting prop2 = new SysSetting();
    private SysSetting prop3 = new SysSetting();
    private SysSetting prop4 = new SysSetting();
    private SysSetting prop5 = new SysSetting();
    private SysSetting prop6 = new SysSetting();

    public PositionSearchPresenter(IPositionSearchView view) {
        super(view);
    }

    @Override
    public void init() {
        // The flags are set before getSetting runs, so they are already in place when initValue
        // passes the holders to the view.
        prop1.show = mCache.getBoolean("Lct", false);
        prop2.show = mCache.getBoolean("Lcu",false);
        prop3.show = mCache.getBoolean("Lcv",false);
        prop4.show = mCache.getBoolean("Lcw",false);
        prop5.show = mCache.getBoolean("Lcx",false);
        prop6.show = mCache.getBoolean("Lcy",false);

        getSetting();
    }

    private void getSetting() {
        mView.showLoadingView(false);
        // On failure the screen is closed; initValue is reached only when the settings load
        // succeeds.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "goods_spec_prop").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
             for (SysSetting sysSetting:result){
                 // Keys other than goods_spec_prop1 to goods_spec_prop6 are ignored, and a
                 // property with no matching key keeps its default value.
                 switch (sysSetting.key){
                     case "goods_spec_prop1":
                         prop1.value = sysSetting.value;
                         break;
                     case "goods_spec_prop2":
                         prop2.value = sysSetting.value;
                         break;
                     case "goods_spec_prop3":
                         prop3.value = sysSetting.value;
                         break;
                     case "goods_spec_prop4":
                         prop4.value = sysSetting.value;
                         break;
                     case "goods_spec_prop5":
                         prop5.value = sysSetting.value;
                         break;
                     case "goods_spec_prop6":
                         prop6.value = sysSetting.value;
                         break;
                 }
             }

            mView.initValue(mGoodList,prop1,prop2,prop3,prop4,prop5,prop6);
        });
    }

    @Override
    public void onScanBarcode(String barcode) {
        mView.hideAlerDialog();
        // A scan replaces the barcode criterion and searches at once, using the other criteria as
        // last typed.
        mView.setText(0,barcode);
        mBarcode = barcode;
        searchGoodsNo();
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which){
            case 3:
                //商品详情
                mView.showLoadingView();
                // position indexes mGoodList, so it must match the list as shown after the last
                // refresh.
                mApi.stock_spec_position_detail_query(mWarehouse.getwarehouseId(),mOwner.getownerId(),mGoodList.get(position).spec_no).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    List<Goods> tempList = new ArrayList<>();
                    for (Goods goods:result){
                        // Only rows with a positive numeric position_id are shown; for example "0"
                        // is dropped while "12" is kept.
                        if(Integer.parseInt(goods.position_id)>0){
                            tempList.add(goods);
                        }
                    }
                    mView.popShowPositionInfoDialog(tempList);
                });
                break;
        }
    }

    @Override
    public void backhome() {
        // With no results the screen ends without asking; otherwise confirm dialog 2 is raised,
        // and onConfirmClick(2) ends the screen.
        if(mGoodList.size()==0){
            mView.endSelf();
        }else {
            mView.popConfirmDialog(2,"是否退出？");
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which){
            case 2:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void searchGoodsNo() {
        mView.showLoadingView();
        mApi.stock_spec_query_by_goods_no(mWarehouse.getwarehouseId(),mOwner.getownerId(),mBarcode,mGoodNo,mGoodName,mSpecName).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // A failed query also drops the old results, so the list never shows data from an
            // earlier search.
            mGoodList.clear();
            mView.refreshList();
        }).done(result -> {
            mView.hideLoadingView();
            // An empty result shows a toast and empties the list so old results are not shown.
            if(null==result||result.size()==0){
                mView.toast("返回数据为空");
                mGoodList.clear();
                mView.refreshList();
            }else{
                // One operation code is recorded for each non-empty criterion, and only when rows
                // came back; a search by barcode plus goods name records two codes.
                if(!TextUtils.empty(mBarcode)){
                    //添加条形码查询数据库
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("235");
                }
                if(!TextUtils.empty(mGoodNo)){
                    //添加货品编号查询数据库
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("236");
                }
                if(!TextUtils.empty(mGoodName)){
                    //添加货品名称查询数据库
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("237");
                }
                if(!TextUtils.empty(mSpecName)){
                    //添加规格名称查询数据库
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("238");
                }
                mGoodList.clear();
                mGoodList.addAll(result);
                mView.refreshList();
            }
        });
    }

    @Override
    public void bacodeTextChange(String text) {
        // The text callbacks only store values; nothing is queried until searchGoodsNo or a scan
        // runs.
        mBarcode = text;
    }

    @Override
    public void specNameTextChange(String text) {
        mSpecName = text;
    }

    @Override
    public void goodNameTextChange(String text) {
        mGoodName = text;
    }

    @Override
    public void goodNoTextChange(String text) {
        mGoodNo = text;
    }
}
