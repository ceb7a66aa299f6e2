/*
 * Lists adjust orders of one type and opens one for taking goods down or putting them up.
 * onSaveState stores the incoming bundle and calls loadSettings, whose callback reads scan flags
 * and offers four order types. Choosing a type (showNotice) fetches orders into allAdjusts and the
 * shown adjustList. A tap, a scanned number or an automatic open with arguments ends in
 * openAdjustOrder, which fetches the order and passes it with the flags to page 3 or 4. With
 * arguments set, only the order named in them is kept and opened directly.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.SettingsView;
import com.telvodor.wms.presenter.NoticeView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Settings;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * 调整单相关界面操作
 */
public class AdjustOrderPresenter extends ShowSettingPresenter<SettingsView> implements NoticeView {

    /**
     * Scan flags filled by loadSettings and passed on in openAdjustOrder's bundle; scanMoreBox
     * starts true and the rest false, and each keeps its default if its key is absent from the
     * reply.
     */
    private boolean scanMoreBox = true;
    private boolean scanPosPick = false;
    private boolean checkBatch = false;
    private boolean scanBoxOnlyAddNum = false;
    private boolean wholeCaseScan = false;
    /**
     * Bundle from onSaveState; when non-null the screen works on the one order named by its
     * adjust_id and adjust_type keys, the same keys the shelf-up presenters put in the bundle they
     * open page 3 with.
     */
    private Bundle arguments = null;

    /**
     * adjustList is what the view shows and what onRangeChanged indexes; allAdjusts holds the full
     * result of the last query, so the text filter can narrow adjustList and restore it.
     */
    private List<AdjustResponse> adjustList = new ArrayList<>();
    private List<AdjustResponse> allAdjusts = new ArrayList<>();
    /**
     * The four order-type choices; their type numbers 1 to 4 match the cases of typeName.
     */
    List<Settings> settings2 = new ArrayList<>();

    public AdjustOrderPresenter(SettingsView view) {
        super(view);
    }

    /**
     * 加载上架相关配置
     */
    private void loadSettings() {
        view.showLoadingView(false);
        // Asks for four setting groups in one call; only keys matched in the switch below are
        // read.
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(),
                "barcode,stockin,quick_up,batch");
        // Without settings the screen cannot work, so a failure closes the page through clearList.
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            clearList();
            view.toast(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) sysSettings -> {
            view.hideLoading2();
            for (SysSetting sysSetting : sysSettings) {
                switch (sysSetting.key) {
                    case "allow_one_barcode_many_goods":
                        setSkipHint(sysSetting.shouldDo());
                        break;
                    case "pda_up_pick_only_scan_position":
                        scanPosPick = sysSetting.shouldDo();
                        break;
                    case "stockin_check_batch":
                        //检查批次号一致性
                        checkBatch = sysSetting.shouldDo();
                        break;
                    case "pda_quick_up_scan_add_num":
                        scanBoxOnlyAddNum = sysSetting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = sysSetting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = sysSetting.shouldDo();
                        break;
                }
            }
            // Whole-case management overrides the other three flags whatever the server sent, so
            // it has to run after the loop has read every key.
            if (wholeCaseScan) {
                scanBoxOnlyAddNum = true;
                scanMoreBox = false;
                scanPosPick = false;
            }
            settings2.clear();
            settings2.add(new Settings(translate("入库移位"), 1));
            settings2.add(new Settings(translate("拣货上架"), 2));
            settings2.add(new Settings(translate("发货放回"), 3));
            settings2.add(new Settings(translate("理库"), 4));
            // type is a zero-based index into settings2: 1 (the picking shelf-up entry) when
            // opened with arguments, otherwise the index showNotice saved under "Ls". Example:
            // choosing type 3 saves 2, so the next load preselects index 2.
            int type = 0;
            if (arguments != null) {
                type = 1;
            } else {
                type = settings.getInt("Ls", 0);
            }

            view.showSettings(settings2, type);
        });
    }

    @Override
    public void showNotice(Object noticeData) {
        if (noticeData == null) {
            return;
        }
        view.showLoadingView();
        Settings s = (Settings) noticeData;
        settings.putInt("Ls", s.type - 1);
        RequestPromise promise = networkApi.queryPositionAdjust(warehouse.getwarehouseId(), owner.getownerId(), typeName(s.type));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<AdjustResponse>>) adjustResponses -> {
            view.hideLoading2();
            if (adjustResponses == null) {
                view.toast(translateText("返回数据为空"));
                return;
            }
            adjustList.clear();
            allAdjusts.clear();
            // Each order is stamped with the label it was queried under, because openAdjustOrder
            // sends order_type back to the server.
            for (AdjustResponse adjustResponse : adjustResponses) {
                adjustResponse.order_type =typeName(s.type) ;
            }
            // With arguments only the order whose adjust_id equals the passed one is kept; if none
            // matches both lists stay empty and nothing is opened below.
            if (arguments != null) {
                AdjustResponse adjustResponse = StreamSupport.stream(adjustResponses).filter(p -> p.adjust_id.equals(arguments.getString("adjust_id"))).findFirst().orElse
                        (null);
                if (adjustResponse != null) {
                    adjustList.add(adjustResponse);
                    allAdjusts.add(adjustResponse);
                }
            } else {
                adjustList.addAll(adjustResponses);
                allAdjusts.addAll(adjustResponses);
            }
            view.refreshList();

            // Opens the passed order using the bundle's type and id, not the list entry's fields.
            if (arguments != null) {
                if (adjustList.size() != 0) {
                    AdjustResponse response = new AdjustResponse();
                    response.order_type = arguments.getString("adjust_type");
                    response.adjust_id = arguments.getString("adjust_id");
                    openAdjustOrder(response);
                }
            }
        });
    }

    @Override
    public void showNoticeText(String text) {
        if (StringUtil.isEmpty(text)) {
            adjustList.clear();
            adjustList.addAll(allAdjusts);
            view.refreshList();
        } else {
            adjustList.clear();
            if (allAdjusts == null || allAdjusts.size() == 0) {
                view.refreshList();
                return;
            }
            for (AdjustResponse adjustResponse : allAdjusts) {
                if (adjustResponse.adjust_no.contains(text)) {
                    adjustList.add(adjustResponse);
                }
            }
            view.refreshList();
        }
    }

    @Override
    public void onRangeChanged(int mode, int index) {
        switch (mode) {
            case 1:
                openAdjustOrder(adjustList.get(index));
                break;
        }
    }

    /**
     * Only order_type and adjust_id of the argument are used, to fetch the full order; its details
     * and act_type decide what happens next.
     */
    public void openAdjustOrder(AdjustResponse response) {
        view.showLoadingView();

        RequestPromise promise = networkApi.getPositionAdjust(warehouse.getwarehouseId(), owner.getownerId(),
                response.order_type, response.adjust_id);
        promise.addFailCallback((FailCallback<Response>) response1 -> {
            view.hideLoading2();
            view.toast(response1.message);
        });
        promise.addDoneCallback((DoneCallback<AdjustResponse>) adjustResponse -> {
            view.hideLoading2();
            if (adjustResponse == null) {
                view.toast(translateText("返回数据为空"));
                return;
            }

            // With position-only scanning, an order is refused if even one detail has
            // to_position_type 1.
            if (scanPosPick) {
                Goods noPosPick = StreamSupport.stream(adjustResponse.details).filter(goods -> goods
                        .to_position_type == 1).findFirst().orElse(null);
                if (noPosPick != null) {
                    view.toast(translateText("开启货品上架只扫货位配置时不支持移入货位不是指定货位的移位单"));
                    return;
                }
            }

            if (adjustResponse.details.size() != 0) {
                // Every flag is copied into the bundle, so they still hold their defaults if an
                // order is opened before loadSettings completes; is_good_up tells the next page
                // whether this screen had arguments.
                Bundle bundle = new Bundle();
                bundle.putParcelable("order", adjustResponse);
                bundle.putString("adjust_type", response.order_type);
                bundle.putBoolean("scanMoreBox", scanMoreBox);
                bundle.putBoolean("scanPosPick", scanPosPick);
                bundle.putBoolean("mScanBoxOnlyAddNum", scanBoxOnlyAddNum);
                bundle.putBoolean("mCheckBatch", checkBatch);
                bundle.putBoolean("mWholeCaseScan", wholeCaseScan);
                bundle.putBoolean("is_good_up", arguments != null);

                // act_type 1 goes to page 3 with a take-down prompt; any other value goes to page
                // 4 with a put-up prompt.
                if (adjustResponse.act_type == 1) {
                    view.toast(translateText("请前去下架"));
                    view.openPage(3, bundle);
                } else {
                    view.toast(translateText("请前去上架"));
                    view.openPage(4, bundle);
                }
            } else {
                view.toast(translateText("订单没有货品"));
            }
        });
    }

    @Override
    public void clearList() {
        if (arguments != null) {
            view.endSelf("first");
        } else {
            view.endSelf();
        }
    }

    @Override
    public void showToast(String code) {
        if (allAdjusts == null || allAdjusts.size() == 0) {
            view.toast(translateText("没找到此单据"));
            return;
        }
        view.showFieldValue(2, code);

        for (AdjustResponse a : allAdjusts) {
            if (a.adjust_no.equalsIgnoreCase(code)) {
                openAdjustOrder(a);
                return;
            }
        }
        view.toast(translateText("没找到此单据"));
        return;
    }

    /**
     * Gives the untranslated label sent to the server for a type number; settings2 shows the same
     * labels through translate. Any number outside 1 to 4 gives an empty string.
     */
    private String typeName(int type) {
        switch (type) {
            case 1:
                return "入库移位";
            case 2:
                return "拣货上架";
            case 3:
                return "发货放回";
            case 4:
                return "理库";
            default:
                return "";
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        view.showAdjustOrders(adjustList);
        arguments = outState;
        loadSettings();
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] mSearchMenuItemVisibilityArr = {true, false, true, false, false, false};
        view.showErrorFlags(mSearchMenuItemVisibilityArr, settings.getString("Lb", "") + "(" +
                warehouse.name + ")");
    }
}
