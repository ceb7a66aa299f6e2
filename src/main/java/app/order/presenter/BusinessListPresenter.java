/*
 * Presenter for picking an inbound business order: it restores the saved order type and input
 * mode, asks the server for orders of that type, filters or searches them by typed or scanned
 * text, and opens one by fetching its goods and handing a Bundle to the view. On the first
 * onStart2 it checks the cached "入库开单" tasks and offers them for resuming instead of loading.
 * Otherwise loadFilterOptions runs, which ends in onRangeChanged(0, ...) and so in
 * queryBusinesses. businesses is the list on screen, and allBusinesses holds the last full server
 * result that local filtering works from. openBusiness sends the orderType field, so a type must
 * have been chosen through onRangeChanged tab 0 first.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.BusinessView;
import com.telvodor.wms.presenter.LocationView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessListPresenter extends ShowSettingPresenter<BusinessView> implements LocationView {

    /**
     * Set by getOrderTypeName on each type change; sent to the server in both queries and stored
     * in the Bundle passed to the opened page.
     */
    private String orderType = "";
    /**
     * Index into typeItems, 0 to 4; read from setting "Lt" on load and written back there only
     * when an order is opened successfully.
     */
    private int businessType = 0;
    private int inputMode = 0; // 0 单号 1 货品 2 备注 3 货品名称

    /**
     * True only while the last query used way "1"; passed with every list update so the view can
     * show that result differently.
     */
    private boolean isPartial = false;
    /**
     * Makes the cached-task check in onStart2 run once per presenter; later starts go straight to
     * loadFilterOptions.
     */
    private boolean firstLoad = true;
    /**
     * Null until the first onStart2 reads the cache; setLocationCount and onRangeChanged tab 3
     * index into it by position.
     */
    private List<Task> tasks;

    /**
     * Rows currently shown; may be a filtered subset of allBusinesses, and onRangeChanged tab 1
     * indexes into this list.
     */
    private List<Business> businesses = new ArrayList<>();
    private List<SelectListItem> typeItems = new ArrayList<>();
    private List<SelectListItem> searchItems = new ArrayList<>();

    /**
     * Full result of the last successful query, kept so local filters can restore or narrow the
     * list without a new request.
     */
    private List<Business> allBusinesses = new ArrayList<>();
    /**
     * Filled once from setting "Llq" split on commas, default "1,2,3,4"; only the first onStart2
     * adds to it, so it holds no duplicates.
     */
    private List<String> enabledTypes3 = new ArrayList<>();


    public BusinessListPresenter(BusinessView view) {
        super(view);
    }

    /**
     * Maps businessType to the order type name the server expects; any value outside 0 to 4 yields
     * "".
     */
    private String getOrderTypeName() {
        String result = "";
        switch (businessType) {
            case 0:
                result = "采购单";
                break;
            case 1:
                result = "退换单";
                break;
            case 2:
                result = "调拨单";
                break;
            case 3:
                result = "入库业务单";
                break;
            case 4:
                result = "生产单";
                break;
        }
        return result;
    }

    /**
     * Rebuilds both option lists, restores the saved type and input mode, then starts a server
     * query through onRangeChanged. The list passed at the end still holds the previous rows until
     * that query returns.
     */
    private void loadFilterOptions() {
        typeItems.clear();
        typeItems.add(new SelectListItem(translate("采购单")));
        typeItems.add(new SelectListItem(translate("退换单")));
        typeItems.add(new SelectListItem(translate("调拨单")));
        typeItems.add(new SelectListItem(translate("入库业务单")));
        typeItems.add(new SelectListItem(translate("生产入库")));

        businessType = settings.getInt("Lt", 0);
        view.showBillTypes(typeItems, businessType);

        inputMode = settings.getInt("Lio", 0);
        // Modes 1 and 3 only take scans, so their hint leaves out tapping to type.
        view.setSearchText(translateText(inputMode == 1 || inputMode == 3 ? "待扫入" : "待扫入或点击输入"));

        searchItems.clear();
        searchItems.add(new SelectListItem(translate("单号")));
        searchItems.add(new SelectListItem(translate("货品")));
        searchItems.add(new SelectListItem(translate("备注")));
        searchItems.add(new SelectListItem(translate("货品名称")));
        view.showMultiSelect(searchItems, inputMode);
        view.showBusinessList(businesses, enabledTypes3, businessType);
        // Tab 0 makes onRangeChanged set businessType and orderType and query with way "0", so
        // opening this screen always issues a fresh request.
        onRangeChanged(0, businessType);
    }

    /**
     * Tries the current owner first, then the owners in settings, comparing owner_id; returns null
     * when none match, which openBusiness reports as missing owner permission.
     */
    private Owner findOwner(Business business) {
        Owner result = null;
        if (business.owner_id == owner.owner_id) {
            result = owner;
        } else {
            List<Owner> owners = settings.getOwners();
            for (Owner item : owners) {
                if (business.owner_id == item.owner_id) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * way selects the search kind: "0" lists the whole type, "1" goods (mode 1), "2" order number
     * (mode 0), "3" remark (mode 2), "4" goods name (mode 3); number carries the searched text.
     */
    private void queryBusinesses(String orderType, String way, String number) {
        view.showLoadingView();
        isPartial = "1".equals(way);
        RequestPromise requestPromise = networkApi.queryBusinessOrders(warehouse.getwarehouseId(), owner.getownerId(), orderType, "入库", way, number);
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            // On failure the shown list is emptied, but allBusinesses is left as it was.
            businesses.clear();
            view.updateBusinessList(businesses, businessType, isPartial);
        });
        //noinspection unchecked
        requestPromise.addDoneCallback((DoneCallback<List>) list -> {
            List<Business> value = list;
            view.hideLoading2();
            businesses.clear();
            allBusinesses.clear();
            // A null or empty result leaves both lists empty and shows a count-of-zero message.
            if (value == null || value.size() == 0) {
                view.showMessage(translateText("当前类型业务单号个数为0"));
            } else {
                businesses.addAll(value);
                allBusinesses.addAll(value);
            }
            view.updateBusinessList(businesses, businessType, isPartial);
            // A search (any way but "0") with exactly one hit opens it at once; a plain type
            // listing never opens automatically.
            if (!"0".equals(way) && businesses.size() == 1) {
                openBusiness(businesses.get(0));
            }
        });
    }

    /**
     * Reads the "lmq" show-all flag, resolves the order's owner, fetches the order's goods, and on
     * a non-empty result opens page 0 with the order, owner and goods. If the owner is not found,
     * no request is made.
     */
    private void openBusiness(Business business) {
        boolean showAll = settings.getBoolean("lmq", false);
        int showAllFlag = showAll ? 1 : 0;
        Owner chosenOwner = findOwner(business);
        if (chosenOwner == null) {
            view.showMessage(translateText("没有改单据的货主权限"));
            return;
        }
        view.showLoadingView();
        // The order type comes from the presenter's orderType field, while the source type comes
        // from the business itself.
        RequestPromise requestPromise = networkApi.queryOrderGoods(warehouse.getwarehouseId(), chosenOwner.getownerId(), orderType, business.order_id, business.src_order_type, showAllFlag);
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        //noinspection unchecked
        requestPromise.addDoneCallback((DoneCallback<List>) goodsList -> {
            view.hideLoading2();
            // An empty goods list shows a message and opens nothing, and "Lt" is then not saved.
            if (goodsList == null || goodsList.size() == 0) {
                view.showMessage(translateText("返回数据为空"));
                return;
            }
            Bundle args = new Bundle();
            args.putBoolean("second", false);
            args.putBoolean("showAllDetail", showAll);
            args.putString("order_type", orderType);
            args.putParcelable("business", business);
            args.putParcelable("owner", chosenOwner);
            args.putParcelableArrayList("goodslist", (ArrayList) goodsList);
            // Saving the type here means the next loadFilterOptions reopens the same order type.
            settings.putInt("Lt", businessType);
            view.openPage(0, args);
        });
    }

    /**
     * Compares dotted version strings part by part as numbers and returns negative, zero or
     * positive. Example: "2.7.10" vs "2.7.5" compares 2=2, 7=7, then 10>5, giving a positive
     * result; "2.7" vs "2.7.5" treats the missing third part as 0 and returns negative.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Drops everything from the first non-digit onward, so "5-beta" becomes "5"; a part
            // that is missing or starts with a non-digit becomes "" and counts as 0.
            String p = i < x.length ? x[i].replaceAll("\\D.*", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D.*", "") : "";
            int c = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (c != 0)
                return c;
        }
        return 0;
    }

    @Override
    public void onStart2() {
        // First start: reads the enabled types and cached tasks; any pending task makes the view
        // show the unfinished list, and filter options are not loaded in that branch.
        if (firstLoad) {
            firstLoad = false;
            String enabledTypes = settings.getString("Llq", "1,2,3,4");
            enabledTypes3.addAll(Arrays.asList(enabledTypes.split(",")));
            tasks = cacheManager.getTask("入库开单");
            if (tasks.size() != 0) {
                // Versions compare numerically, part by part.
                if (compareVersion(tasks.get(0).app_version, "2.7.5") < 0) {
                    view.showUnfinishedSales(tasks, "", "");
                } else {
                    // Only purchase-order tasks carrying a "bussines" entry get the external order
                    // number shown; other types show no extra label.
                    if ("采购单".equals(tasks.get(0).data.get("order_type")) && tasks.get(0).data.get("bussines") != null) {
                        Business b = parseObject(tasks.get(0).data.get("bussines"), Business.class);
                        view.showUnfinishedSales(tasks, translateWithColon("OMS单号"), b.order_external_no);
                    } else {
                        view.showUnfinishedSales(tasks, "", "");
                    }
                }
            } else {
                loadFilterOptions();
            }
        } else
            loadFilterOptions();
    }

    @Override
    public void setLocationCount(int count) {
        if (StringUtil.isEmpty(tasks.remove(count).data.get("mGoodsList"))) {
            BoxUtils.getInstance().deleteAll();
            GoodsUtils.getInstance().deleteAll();
        }
        cacheManager.putTast("入库开单", tasks);
        loadFilterOptions();
    }

    @Override
    public void hideLoading() {
        // Refreshes the current warehouse from settings and titles the menu as the "Lb" value
        // followed by the warehouse name in brackets; only the third menu flag is on.
        warehouse = settings.getCurrentWarehouse();
        view.setMenuData(new boolean[]{false, false, true, false, false, false},
                settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void showLocationCode(String info) {
        if (inputMode == 1 || inputMode == 3)
            return;
        if (StringUtil.isEmpty(info)) {
            businesses.clear();
            businesses.addAll(allBusinesses);
            view.updateBusinessList(businesses, businessType, isPartial);
            return;
        }
        businesses.clear();
        if (allBusinesses != null && allBusinesses.size() != 0) {
            for (Business business : allBusinesses) {
                if (inputMode == 0) {
                    if (business.order_no.contains(info) || business.order_external_no.contains(info)) {
                        businesses.add(business);
                    }
                } else {
                    if (!StringUtil.isEmpty(business.remark) && business.remark.contains(info))
                        businesses.add(business);
                }
            }
        }
        view.updateBusinessList(businesses, businessType, isPartial);
    }

    @Override
    public void onRangeChanged(int tab, int position) {
        switch (tab) {
            case 0:
                businessType = position;
                orderType = getOrderTypeName();
                queryBusinesses(orderType, "0", "");
                break;
            case 1:
                // position indexes the shown, possibly filtered, list and not allBusinesses.
                openBusiness(businesses.get(position));
                break;
            case 3:
                logDebug("fromTask");
                Task task = tasks.get(position);
                // Task type picks the page: "入库" opens page 0, "上架" page 1, and any other type
                // passes -1.
                int type = -1;
                if ("入库".equals(task.type))
                    type = 0;
                else if ("上架".equals(task.type))
                    type = 1;
                Bundle bundle = new Bundle();
                bundle.putBoolean("second", true);
                // Resumed tasks travel as JSON with second set to true, unlike a fresh order,
                // which sends Parcelables with second false.
                bundle.putString("task", toJson(tasks.get(position)));
                logError("second", "1");
                view.openPage(type, bundle);
                break;
            case 4:
                logError("deleteTaskPosition", position + "");
                view.showDeleteDialog(position);
                break;
            case 5:
                inputMode = position;
                view.setSearchText(translateText(inputMode == 1 || inputMode == 3 ? "待扫入" : "待扫入或点击输入"));
                // Persisted under "Lio" so the next loadFilterOptions restores this mode.
                settings.putInt("Lio", inputMode);
                break;
        }
    }

    @Override
    public void showToast(String text) {
        if (StringUtil.isEmpty(text))
            return;
        view.showFieldError(6, text);
        if (inputMode == 1 || inputMode == 3) {
            // Goods searches use way "1" (goods) or "4" (goods name); the list is not checked
            // first.
            queryBusinesses(orderType, inputMode == 1 ? "1" : "4", text);
            postTask("701");
            return;
        }
        postTask(inputMode == 0 ? "700" : "702");
        List<Business> searchList = new ArrayList<>();
        if (allBusinesses != null && allBusinesses.size() != 0) {
            for (Business business : allBusinesses) {
                if (inputMode == 0) {
                    if (business.order_no.equalsIgnoreCase(text) || business.order_external_no.equalsIgnoreCase(text)) {
                        openBusiness(business);
                        return;
                    }
                    // For purchase orders (type 0) the logistics number also counts as an exact
                    // match.
                    if (businessType == 0 && business.logistics_no.equalsIgnoreCase(text)) {
                        openBusiness(business);
                        return;
                    }
                } else {
                    if (!StringUtil.isEmpty(business.remark) && business.remark.toLowerCase().contains(text.toLowerCase()))
                        searchList.add(business);
                }
            }
        }
        // Remark hits replace the shown list; with no hit, mode 2 falls through to a server search
        // with way "3", and mode 0 with no exact match searches with way "2".
        if (inputMode == 2 && searchList.size() != 0) {
            businesses.clear();
            businesses.addAll(searchList);
            view.updateBusinessList(businesses, businessType, isPartial);
            return;
        }
        queryBusinesses(orderType, inputMode == 0 ? "2" : "3", text);
    }
}
