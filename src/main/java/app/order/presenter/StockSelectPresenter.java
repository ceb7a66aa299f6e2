/*
 * Lets the user pick a stock location for one goods item, in one of two modes read from the
 * saved-state bundle. In model 0 it queries candidate positions for the stored goods and opens a
 * page for the tapped position. In other models it queries the spec's stock, filters the rows and
 * may group them under position headers, then opens a page with the tapped row's position, dates
 * and batch. onSaveState must run first: it sets the flags, goods and zone, hands the view the
 * lists that later loads refill in place, and builds the picker, which starts the first load
 * through onRangeChanged(0, 0).
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionGoodsView;
import com.telvodor.wms.presenter.TaskView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockSelectPresenter extends ShowSettingPresenter<PositionGoodsView>
        implements TaskView {

    /**
     * The batch and expiry flags decide whether stock rows are grouped and merged, and which batch
     * and date values go to the queries and to the next page.
     */
    private boolean checkBatch = false;
    private boolean checkExpire = false;
    /**
     * Zone sent to the stock query. It is replaced from the bundle and, outside model 0, by the
     * key of the chosen picker option.
     */
    private String zoneType = "2";
    private String warehouseId = "0";
    private String ownerId = "0";
    /**
     * A value of 0 uses daoGoods and the position query; any other value uses selectedGoods and
     * the stock query.
     */
    private int model = 0;
    private DaoGoods daoGoods;
    private Goods selectedGoods;
    private List<SelectListItem> selectItems = new ArrayList<>();
    private List<Position> positions = new ArrayList<>();
    private List<Goods> goodsList = new ArrayList<>();

    public StockSelectPresenter(PositionGoodsView getCode) {
        super(getCode);
    }

    /**
     * Both flags give the combined label and batch alone gives the batch label. Every other case,
     * including neither flag, falls back to the expiry label.
     */
    private String buildSameLabel() {
        if (checkBatch && checkExpire) {
            return translate("相同批次有效期");
        } else if (checkBatch) {
            return translate("相同批次");
        } else {
            return translate("相同有效期");
        }
    }

    /**
     * Model 0 offers keys "1" and "2", and model 1 offers "2", "3" and "1". Both preselect the
     * first option and load it at once. Any other model value adds no options and loads nothing.
     */
    private void fillModelOptions() {
        if (model == 0) {
            selectItems.add(new SelectListItem(buildSameLabel(), "1"));
            selectItems.add(new SelectListItem(translate("空货位"), "2"));
            view.showTypePicker(selectItems, 0);
            onRangeChanged(0, 0);
        } else if (model == 1) {
            selectItems.add(new SelectListItem(translate("拣货区"), "2"));
            selectItems.add(new SelectListItem(translate("备货区"), "3"));
            selectItems.add(new SelectListItem(translate("暂存区"), "1"));
            view.showTypePicker(selectItems, 0);
            onRangeChanged(0, 0);
        }
    }

    /**
     * Rebuilds goodsList from the first spec_info entry only. With grouping on, the list is a run
     * of position headers, each followed by its usable detail rows; otherwise it is a flat list of
     * usable positions. Both paths drop defective rows.
     */
    private void handleStockResponse(StockResponse result) {
        int positionIndex;
        // Maps a position id to that position's detail rows, so that each header can later collect
        // its own rows.
        Map<Object, List<Goods>> buildGoods = new HashMap<>();
        goodsList.clear();

        if (checkBatch || checkExpire) {
            // Group details by position, merging rows with the same batch or expiry date
            for (Goods goods : result.detail_info) {
                if (goods.defect == 1) {
                    continue;
                }

                // Dates are trimmed here, before they are compared below and before they are
                // shown.
                goods.production_date = DateUtil.trimDate(goods.production_date);
                goods.expire_date = DateUtil.trimDate(goods.expire_date);

                List<Goods> goodsItems = buildGoods.get(goods.position_id);
                if (goodsItems == null) {
                    goodsItems = new ArrayList<>();
                }

                // With both flags set, every detail row stays separate and nothing is merged.
                if (checkBatch && checkExpire) {
                    goodsItems.add(goods);
                    buildGoods.put(goods.position_id, goodsItems);
                    continue;
                }

                // Rows are merged on expiry date or on batch number, whichever flag is set. For
                // example, two rows at one position with batch B1 and stock 3 and 2 become one row
                // with stock 5 and their reserves summed. A row with batch B2 stays separate.
                Goods existGoods = null;
                for (Goods item : goodsItems) {
                    if ((checkExpire && goods.expire_date.equals(item.expire_date))
                            || (checkBatch && goods.batch_no.equals(item.batch_no))) {
                        existGoods = item;
                        break;
                    }
                }

                if (existGoods == null) {
                    goodsItems.add(goods);
                } else {
                    existGoods.stock_num = DecimalUtil.add(existGoods.stock_num, goods.stock_num);
                    existGoods.reserve_num = DecimalUtil.add(existGoods.reserve_num, goods.reserve_num);
                }
                buildGoods.put(goods.position_id, goodsItems);
            }

            // Headers are visited in pick_seq order, so the list follows the picking sequence.
            Collections.sort(result.spec_info.get(0).position_details, (o1, o2) -> (o1.pick_seq.compareTo(o2.pick_seq)));

            positionIndex = 0;
            for (Goods positionGoods : result.spec_info.get(0).position_details) {
                // Frozen positions are dropped only in model 1.
                if (positionGoods.defect == 1 || (model == 1 && positionGoods.is_freezon > 0)) {
                    continue;
                }

                List<Goods> goodsItems = buildGoods.get(positionGoods.position_id);

                if (goodsItems == null || goodsItems.size() == 0) {
                    continue;
                } else {
                    // The position header is followed by its usable detail rows, which share its custom_id
                    positionGoods.spec_no = result.spec_info.get(0).spec_no;
                    // custom_id numbers the headers in order and is copied onto their detail rows.
                    // The counter advances before the details are filtered, so a header that is
                    // removed below leaves a gap: the ids run 0, 2 when the second position keeps
                    // no rows.
                    positionGoods.custom_id = positionIndex;
                    positionIndex++;
                    // Header totals are reset, then rebuilt only from the details that cover
                    // selectedGoods.num.
                    positionGoods.stock_num = 0;
                    positionGoods.reserve_num = 0;
                    positionGoods.position_details = new ArrayList<>();
                    // The header goes in before its details so that it sits directly above them in
                    // the list.
                    goodsList.add(positionGoods);
                    for (Goods goods : goodsItems) {
                        if (goods.getCanUseNum() < selectedGoods.num) {
                            continue;
                        }

                        goods.custom_id = positionGoods.custom_id;
                        positionGoods.position_details.add(goods);
                        positionGoods.stock_num = DecimalUtil.add(positionGoods.stock_num, goods.stock_num);
                        positionGoods.reserve_num = DecimalUtil.add(positionGoods.reserve_num, goods.reserve_num);
                        goodsList.add(goods);
                    }
                    // A header whose details all fall short of the required quantity is taken back
                    // out.
                    if (positionGoods.position_details.size() == 0) {
                        goodsList.remove(positionGoods);
                    }
                }
            }
        } else {
            // In flat mode, each usable position row is listed as it is, with the spec number
            // stamped on it.
            for (Goods goods : result.spec_info.get(0).position_details) {
                if (goods.defect == 1) {
                    continue;
                }

                if (goods.getCanUseNum() < selectedGoods.num) {
                    continue;
                }

                if (model == 1 && goods.is_freezon > 0) {
                    continue;
                }

                goods.spec_no = result.spec_info.get(0).spec_no;
                goodsList.add(goods);
            }
        }

        view.refreshList();
    }

    /**
     * The loading indicator is hidden on both outcomes. A failure empties the list and refreshes
     * it without showing a message.
     */
    private void loadStockByGoods() {
        view.showLoading3();
        RequestPromise requestPromise = networkApi.querySpecStock(warehouseId, ownerId, "", selectedGoods.spec_id, "0", 1, zoneType);
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            goodsList.clear();
            view.refreshList();
        });
        requestPromise.addDoneCallback((DoneCallback<StockResponse>) response -> {
            view.hideLoading2();
            handleStockResponse(response);
        });
    }

    /**
     * Sends the picker key at index as the query type, the flags as 1 or 0, and the goods' batch
     * and dates with " 00:00:00" appended. On failure the list is emptied and the server message
     * is shown. On success, positions is refilled in place.
     */
    private void loadPositionDetail(int index) {
        view.showLoading3();
        RequestPromise requestPromise = networkApi.queryStockinPositions(warehouseId, ownerId, daoGoods.spec_id,
                selectItems.get(index).key, checkBatch ? 1 : 0, checkExpire ? 1 : 0, zoneType, daoGoods.batch_no,
                daoGoods.expire_date + " 00:00:00", daoGoods.production_date + " 00:00:00");
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            positions.clear();
            view.toast(response.message);
            view.refreshList();
        });
        requestPromise.then((DoneCallback<List<Position>>) response -> {
            view.hideLoading2();
            positions.clear();
            positions.addAll(response);
            view.refreshList();
        });
    }

    /**
     * The "goods" parcelable goes into daoGoods for model 0 and into selectedGoods for any other
     * model.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        model = bundle.getInt("model");
        warehouseId = bundle.getString("warehouse_id");
        ownerId = bundle.getString("owner_id");
        checkBatch = bundle.getBoolean("check_batch");
        checkExpire = bundle.getBoolean("check_expire");
        boolean showDouble = bundle.getBoolean("show_double");
        zoneType = bundle.getString("zone_type");

        if (model == 0) {
            daoGoods = bundle.getParcelable("goods");
        } else {
            selectedGoods = bundle.getParcelable("goods");
        }
        // The view receives the live lists, so later clear and addAll calls show up after
        // refreshList.
        view.showPositionList(this.positions, showDouble, this.goodsList, this.model, checkExpire, checkBatch);

        // This must follow the view setup, because it loads the first option straight away.
        fillModelOptions();
    }

    @Override
    public void onRangeChanged(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            if (model == 0) {
                loadPositionDetail(childPosition);
            } else {
                zoneType = selectItems.get(childPosition).key;
                loadStockByGoods();
            }
        } else if (groupPosition == 1) {
            if (model == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("position_no", this.positions.get(childPosition).position_no);
                view.startPage(bundle);
            } else {
                // A position header row cannot be picked while details are grouped
                if (!StringUtil.isEmpty(goodsList.get(childPosition).spec_no)
                        && (checkBatch || checkExpire)) {
                    view.toast(translateText("请选择明细"));
                    return;
                }
                Goods goods = this.goodsList.get(childPosition);
                Bundle bundle = new Bundle();
                bundle.putString("position_no", goods.position_no);
                // A value not covered by its flag is sent as empty text, or as -1 for batch_id.
                // The production date is also tied to checkExpire.
                bundle.putString("expire_date", checkExpire ? goods.expire_date + " 00:00:00" : "");
                bundle.putString("production_date", checkExpire ? goods.production_date + " 00:00:00" : "");
                bundle.putInt("batch_id", checkBatch ? goods.batch_id : -1);
                bundle.putString("batch_no", checkBatch ? goods.batch_no : "");
                view.startPage(bundle);
            }
        }
    }
}
