/*
 * Keeps the goods lines of one order, merged by spec, and counts how much of each line has been
 * adjusted. Scans and list selections add to a line's adjust_num, capped at its num, and move that
 * line to the top of goodsList. Typed quantities in showConfirmMessage then apply to the top line,
 * so position 0 always means the line touched last. onSaveState has to run before any scan or
 * input, because it fills goodsList and order.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.presenter.ConfirmView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PickAdjustPresenter extends ShowSettingPresenter<GoodsDetailView> implements ConfirmView {

    private List<Goods> goodsList = new ArrayList<>();
    private String warehouseName;
    private PickListOrder order;

    public PickAdjustPresenter(GoodsDetailView view) {
        super(view);
    }

    /**
     * Finds the first line with the same spec_id. If there is none, or the new total would pass
     * num, it plays sound 2 and changes nothing. Example: with num 5 and adjust_num 4, adding 2
     * gives 6 > 5 and is rejected, while adding 1 gives 5 and is accepted.
     */
    private void addQuantity(Goods targetGoods, double num) {
        Goods newGoods = null;
        int position = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).spec_id.equals(targetGoods.spec_id)) {
                newGoods = goodsList.get(i);
                position = i;
                break;
            }
        }
        if (newGoods == null) {
            view.playSound(2);
            return;
        }
        if (newGoods.adjust_num + num > newGoods.num) {
            view.playSound(2);
        } else {
            // A line already at index 0 only gets its count raised. Any other line is moved to the
            // front so that later typed input targets it.
            if (position == 0) {
                newGoods.adjust_num += num;
                view.refreshView();
            } else {
                newGoods.adjust_num += num;
                goodsList.remove(newGoods);
                goodsList.add(0, newGoods);
                view.refreshView();
            }
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int position, String via) {
        addQuantity(goods, goods.goods_num);
    }

    @Override
    public void showConfirmMessage(String message) {
        // Always edits index 0, the line last touched by addQuantity or onRangeChanged, so the
        // list must not be empty here.
        Goods o = goodsList.get(0);
        // Empty input resets the adjustment to 0. A value above num, or text that does not parse,
        // leaves adjust_num unchanged and shows a message instead.
        if (StringUtil.isEmpty(message)) {
            o.adjust_num = 0;
        } else {
            try {
                double num = Double.parseDouble(message);
                if (num > o.num) {
                    view.showMessage(translateText("数量过多"));
                    view.refreshView();
                } else {
                    o.adjust_num = num;
                }
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshView();
            }
        }
    }

    @Override
    public void onSaveState(Bundle arguments) {
        order = arguments.getParcelable("listOrder");
        warehouseName = arguments.getString("warehouse_name");

        // merge goods of the same spec into one line
        for (Goods goods : order.goods_detail) {
            // The first Goods object seen for a spec, taken from order.goods_detail, absorbs the
            // num of later lines with that spec. Example: two lines of the same spec with num 2
            // and 3 become one line with num 5.
            Goods goods2 = StreamSupport.stream(goodsList).filter(g -> goods.spec_id.equals(g.spec_id)).findFirst().orElse(null);
            if (goods2 != null) {
                goods2.num += goods.num;
            } else {
                goodsList.add(goods);
            }
        }
        view.showGoods(goodsList, enabledTypes);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] buttonEnabled = {true, false, true, false, false, false};
        view.showErrorFlags(buttonEnabled, settings.getString("Lb", "") + "(" + warehouseName + ")");
    }

    @Override
    public void showItem(int action, String message) {
        if (action == 0) {
            for (Goods goods : goodsList) {
                goods.check_finshed = 1;
            }
            view.endSelf();
        }
    }

    @Override
    public void onRangeChanged(int direction, int selected) {
        // Direction 1 with a nonzero index brings the chosen line to the top, making it the target
        // of typed quantities.
        if (direction == 1) {
            if (selected != 0) {
                Goods goods = goodsList.get(selected);
                goodsList.remove(goods);
                goodsList.add(0, goods);
                view.refreshView();
            }
        }
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void showToast(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        List<Goods> matchedGoods = filterGoods(mac, goodsList);
        // A code that matches no line goes to submitGoodsByCode with the order's owner id. A match
        // adds 1 to the first matched line.
        if (matchedGoods.size() == 0) {
            submitGoodsByCode(order.getownerId(), mac, goodsList);
        } else {
            addQuantity(matchedGoods.get(0), 1);
        }
    }
}
