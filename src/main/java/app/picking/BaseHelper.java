/*
 * Base presenter that ties a view to shared app services. The constructor takes the context from
 * the view, sets up the network client and reads the current warehouse, owner and two flags from
 * PrefStore. It then scopes the data repository to that warehouse and owner. Subclasses use the
 * protected fields plus helpers for translation with spacing, number formatting, null-tolerant
 * string comparison, fastjson conversion, memory logging and recording actions through
 * ActionDbHelper.
 */
package app.picking;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.aninterface.view.BaseView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.crypto.SignUtil;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.WmsApi;
import com.telvodor.wms.network.cache.ActionDbHelper;

import app.BasePresenter;
import app.base.ScanRules;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseHelper<T extends BaseView> extends BasePresenter {

    protected T view;
    /**
     * Starts as the single entry "2"; subclasses may replace its contents.
     */
    protected List<String> enabledTypes;

    protected WmsApi networkApi;

    protected DataRepository1 cacheManager;
    protected Owner owner;
    protected Warehouse warehouse;
    protected boolean skipHint;
    protected boolean labelEnabled;
    protected PrefStore settings;
    protected ScanRules scanRules;

    /**
     * Order matters: ApiClient gets the context before getApiProxy is fetched, and warehouse and
     * owner must be read before cacheManager.setId uses their ids.
     */
    BaseHelper(T target) {

        view = target;
        enabledTypes = new ArrayList<>();
        enabledTypes.add("2");
        cacheManager = DataRepository1.getInstance(view.getContext2());
        ApiClient.getInstance().setContext(view.getContext2());
        settings = new PrefStore(view.getActivityContext());
        networkApi = ApiClient.getInstance().getApiProxy();
        warehouse = settings.getCurrentWarehouse();
        owner = settings.getCurrentOwner();
        // Both flags default to false when their keys are absent; setSkipHint writes the first one
        // back.
        skipHint = settings.getBoolean("Lhk", false);
        labelEnabled = settings.getBoolean("Lla", false);

        scanRules = ScanRules.getInstance();
        cacheManager.setId(warehouse.warehouse_id, owner.owner_id);
    }

    protected String formatDate(String format) {
        return DateUtil.format(format);
    }

    protected String getAppName() {
        return settings.getString("Lfj", "wms");
    }

    protected String getIdentity() {
        return settings.getString("Li", "");
    }

    protected String getVersion() {
        return DateUtil.nowDateTime();
    }

    public String translate(String origin) {
        return LanguageTranslator.getInstance().translate(origin);
    }

    /**
     * Concatenates the value, the current epoch milliseconds and a stored setting string, then
     * signs the result; two calls with the same value in the same millisecond produce the same
     * input.
     */
    public String generateUniqueNo(String value) {
        return SignUtil.sign(value + System.currentTimeMillis() + settings.getString("Ll", ""));
    }

    //有空格最前
    public String translateWithLeadingSpace(String origin) {
        // With no translations loaded the text comes back unchanged and without the space, so
        // padding is added only when a translation applies.
        if (LanguageTranslator.getInstance().isEmpty()) {
            return origin;
        } else {
            return " " + LanguageTranslator.getInstance().translate(origin);
        }
    }

    //有空格最后
    public String translateWithTrailingSpace(String origin) {
        if (LanguageTranslator.getInstance().isEmpty()) {
            return origin;
        } else {
            return LanguageTranslator.getInstance().translate(origin) + " ";
        }
    }

    //不加空格
    public String translateText(String origin) {
        return LanguageTranslator.getInstance().translate(origin);
    }

    /**
     * Appends a full-width colon, not an ASCII one.
     */
    public String translateWithColon(String origin) {
        return LanguageTranslator.getInstance().translate(origin) + "：";
    }

    public void logDebug(String msg) {
        JournalLogger.log(msg);
    }

    public void logError(String tag, String msg) {
        JournalLogger.logWithTag(tag, msg);
    }

    /**
     * Byte counts become megabytes by dividing by 1024 twice, e.g. 268435456 bytes logs as 256.0;
     * any Throwable is caught and only its message is logged.
     */
    public void logMemoryUsage() {
        try {
            long free1 = Runtime.getRuntime().freeMemory();
            float free2 = (float) (1.0 * free1 / 1024 / 1024);
            long total = Runtime.getRuntime().totalMemory();
            float total2 = (float) (1.0 * total / 1024 / 1024);


            long max1 = Runtime.getRuntime().maxMemory();
            float max2 = (float) (1.0 * max1 / 1024 / 1024);

            logDebug("剩余内存：" + free2);
            logDebug("当前申请内存：" + total2);
            logDebug("可申请最大内存：" + max2);

        } catch (Throwable e) {
            logDebug(e.getMessage());
        }

    }

    public String formatNumber(double num) {
        // Grouping is turned off, so 12345.6 gives "12345.6" and not "12,345.6".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(num).replace(",", "");
    }

    public String formatDecimal(double num) {
        // String.valueOf keeps the short decimal form of the double, so 0.1 stays 0.1 rather than
        // its binary expansion; ROUND_FLOOR then cuts to four places toward negative infinity, so
        // 1.23456 gives "1.2345" and -1.23456 gives "-1.2346".
        return new BigDecimal(String.valueOf(num)).
                setScale(4, BigDecimal.ROUND_FLOOR).toPlainString().replace(",", "");
    }

    //判断是否为空
    public boolean isEmpty2(String var) {
        return StringUtil.isEmpty(var);
    }

    public boolean isEqual(String source, String target) {
        // A null source is never equal, even when target is also null.
        if (source == null) {
            return false;
        }
        return source.equals(target);
    }

    public boolean isZeroDate(String productExpireDate) {
        return isEqual(productExpireDate, "0000-00-00");
    }

    public boolean isEqualIgnoreCase(String source, String target) {
        if (source == null) {
            return false;
        }
        return source.equalsIgnoreCase(target);
    }

    public void setSkipHint(boolean choice) {
        // Keeps the field and the stored preference in step, so the next helper constructed reads
        // the same choice.
        skipHint = choice;
        settings.putBoolean("Lhk", choice);
    }

    public String toJson(Object target) {
        // Memory usage is logged before every serialization.
        logMemoryUsage();
        return JSON.toJSONString(target);
    }

    public <R> List<R> parseArray(String text, Class<R> type) {
        return JSON.parseArray(text, type);
    }

    public <R> R parseObject(String target, Class<R> type) {
        return JSON.parseObject(target, type);
    }

    public void postTask(String param) {
        ActionDbHelper.getInstance().recordAction(param);
    }

}
