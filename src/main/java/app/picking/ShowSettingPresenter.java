/*
 * Presenter layer between BaseHelper's services and concrete screens. On construction it picks the
 * current user's saved display setting and replaces enabledTypes with that setting's list. It
 * wires ApiClient session and message callbacks to view notices. It also maps screen titles to
 * default and enabled feature codes, delegates decimal arithmetic to DecimalUtil, and cancels
 * requests or clears stored state at lifecycle points. Listeners are registered in onResume and
 * removed in onPause, so callbacks reach it only while it is resumed.
 */
package app.picking;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telvodor.wms.aninterface.view.BaseView;
import com.telvodor.wms.base.bean.ShowSetting;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.log.LogFileReader;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ShowSettingPresenter<T extends BaseView> extends ScanGoodsPresenter<T> implements ApiClient.SessionListener, ApiClient.MessageListener {

    public boolean isAutoSelect() {
        return true;
    }

    public void clearSelection() {

    }

    public ShowSettingPresenter(T t) {
        super(t);
        // Any failure while reading the stored settings is logged and swallowed, leaving
        // enabledTypes at the default set by BaseHelper.
        try {
            loadShowSettings();
        } catch (Exception e) {
            logError("getShowWitch", e.toString());
        }
    }

    private void loadShowSettings() {
        ShowSetting showSetting = new ShowSetting();
        List<ShowSetting> showSettings = new ArrayList<>();
        // When nothing is stored, an empty JSON array is written back; showSetting then stays a
        // fresh object and enabledTypes is not changed below.
        String allStored = settings.getString("Lv", "");
        if (StringUtil.isEmpty(allStored)) {
            showSetting.user = settings.getString("Lb", "");
            settings.putString("Lv", toJson(showSettings));
        } else {
            showSettings = parseArray(allStored, ShowSetting.class);
        }

        if (showSettings.size() != 0) {
            // Picks the first entry whose user equals the stored value under "Lb"; removing it
            // only affects this local list, which is not saved again.
            ShowSetting usrSetting = 
                    StreamSupport.stream(showSettings).
                            filter(setting -> setting.user.equals(settings.getString("Lb", ""))).findFirst().orElse(null);
            if (usrSetting != null) {
                showSettings.remove(usrSetting);
                showSetting = usrSetting;
            }
        }
        // A comma list such as "1,3" becomes the entries "1" and "3"; an empty or null showwhich
        // keeps the current list.
        if (!StringUtil.isEmpty(showSetting.showwhich)) {
            enabledTypes.clear();
            enabledTypes.addAll(Arrays.asList(showSetting.showwhich.split(",")));
        }
    }

    @Override
    public boolean isReady() {
        // Returns true in every case; the flag only decides whether the log line is written and
        // clearList hides the loading view.
        if (settings.getBoolean("Lfm", false)) {
            JournalLogger.log(view.getClass().getSimpleName() + ":onBackPressed");
            clearList();
        }
        return true;
    }

    //加
    public double sum(double a, double b) {
        return DecimalUtil.add(a, b);
    }

    /**
     * Only type 1 shows the message; the return value tells the caller whether the case was
     * handled.
     */
    protected boolean showSerialNumberTip(int type) {
        if (type != 1) {
            return false;
        }
        view.showMessage(translateText("货品开启了辅助序列号管理，请前往客户端入库开单界面操作入库"));
        return true;
    }

    public String getDefaultShowWhich(String title) {

        int index = -1;
        // A String switch throws NullPointerException on a null title; any other unknown title
        // falls to the default and returns an empty string.
        switch (title) {
            case "入库开单-下架":
                index = 0;
                break;
            case "快速入库":
                index = 1;
                break;
            case "出库验货":
                index = 2;
                break;
            case "非销售验货":
                index = 3;
                break;
        }

        switch (index) {
            case 0: // 入库开单-下架
                return "stockin,quick_up,batch,barcode,stock_select,sn,examine";
            case 1: // 快速入库
                return "barcode,stockin,quick_up,batch,stock_select,sn,examine";
            case 2: // 出库验货
                return "barcode,sales_pick,examine,stockin,sn,quick_up,package_register";
            case 3: // 非销售验货
                return "barcode,sales_pick,quick_up,sn,examine,stockin";
            default:
                return "";
        }
    }

    //减
    public double difference(double a, double b) {
        return DecimalUtil.subtract(a, b);
    }

    //乘
    public double product(double a, double b) {
        return DecimalUtil.multiply(a, b);
    }

    public boolean isShowEnabled(String enabledSetting, String showTitle) {
        // Entries are compared whole, so with "10" enabled a title needing "1" is false, and an
        // entry with a stray space such as " 5" matches nothing. For example "2,5" enables only
        // the second and fifth titles.
        String[] enabledArray = enabledSetting.split(",");
        List<String> realEnabledArray = Arrays.asList(enabledArray);
        boolean result = false;
        switch (showTitle) {
            case "入库开单":
                result = realEnabledArray.contains("1");
                break;
            case "快速入库":
                result = realEnabledArray.contains("2");
                break;
            case "退货入库":
                result = realEnabledArray.contains("3");
                break;
            case "智能补货":
                result = realEnabledArray.contains("4");
                break;
            case "拣货上架":
                result = realEnabledArray.contains("5");
                break;
            case "理库":
                result = realEnabledArray.contains("6");
                break;
            case "库存查询":
                result = realEnabledArray.contains("7");
                break;
            case "快速调拨":
                result = realEnabledArray.contains("8");
                break;
            case "货位盘点":
                result = realEnabledArray.contains("9");
                break;
            case "多仓库存查询":
                result = realEnabledArray.contains("10");
                break;
            case "到货清点":
                result = realEnabledArray.contains("11");
                break;
            case "B2B拣货":
                result = realEnabledArray.contains("12");
                break;
            case "B2B验货装箱":
                result = realEnabledArray.contains("13");
                break;
            case "B2B播种":
                result = realEnabledArray.contains("14");
                break;
            case "快速上架":
                result = realEnabledArray.contains("15");
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onStop2() {
        settings.exitClear();
    }

    @Override
    public void onRefresh() {
        logDebug("cancel task:" + view.getSomeText());
        ApiClient.getInstance().cancelAll();
    }

    @Override
    public void onMessage(String msg) {
        // isAutoSelect returns true here and clearSelection does nothing, so subclasses that
        // override them decide whether a selection is cleared before the notice.
        if (isAutoSelect()) {
            clearSelection();
        }
        view.showNotice(msg);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // The warehouse is reread first so a switch made elsewhere shows up; the label reads e.g.
        // "name(WH1)" for user name name and warehouse WH1.
        boolean[] titles = {true, false, true, false, false, false};
        view.showErrorFlags(titles, settings.getString("Lb", "")
                + "(" + warehouse.name + ")");
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onSessionExpired() {
        // The log file name follows the yyyy-MM-dd pattern of today's date, and that file's
        // content goes with the feedback call.
        String fileName = formatDate("yyyy-MM-dd") + ".txt";
        networkApi.sendFeedback("", "版本不存在" + getVersion(), LogFileReader.readLog(fileName));
    }


    @Override
    public void onPause() {
        ApiClient.getInstance().removeSessionListener(this);
        ApiClient.getInstance().removeMessageListener(this);
    }


    @Override
    public void onResume() {
        ApiClient.getInstance().setSessionListener(this);
        ApiClient.getInstance().setMessageListener(this);
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSessionMessage(String msg) {
        if (isAutoSelect()) {
            clearSelection();
        }
        view.showNotice(msg);
    }

    @Override
    public void onDestroy() {
    }
}
