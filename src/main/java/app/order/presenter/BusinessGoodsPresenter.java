/*
 * Loads the detail lines of a stock-in source order and shows them sorted by how much is still
 * outstanding. onSaveState reads the business and a read-only flag from the bundle, then loadGoods
 * queries the network. On failure it shows the message and closes the page. On success it computes
 * each line's remaining quantity, splits the lines into unfinished and completed, sorts each group
 * and lists the unfinished lines first.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsTransferView;
import com.telvodor.wms.presenter.BatchView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单据商品列表
 */
public class BusinessGoodsPresenter extends ShowSettingPresenter<GoodsTransferView> implements BatchView {
    Business business;
    private boolean readOnly = false;
    List<Goods> goodsList = new ArrayList<>();

    public BusinessGoodsPresenter(GoodsTransferView mView) {
        super(mView);
    }

    /**
     * 加载商品
     */
    private void loadGoods(Business business) {
        // The loading view is hidden again in both the fail and the done callback.
        view.showLoadingView(false);
        final RequestPromise loadGoods = networkApi.queryStockinOriginOrderDetail(business.order_id, business.src_order_type);
        loadGoods.addFailCallback((FailCallback<Response>) result -> {
            view.hideLoadingView();
            view.showMessage(result.message);
            view.finishPage();

        });
        loadGoods.then((DoneCallback<List<Goods>>) result -> {
            view.hideLoadingView();
            // Cleared before refilling so that a repeated load does not append to the previous
            // result.
            goodsList.clear();
            List<Goods> completed = new ArrayList<>();
            for (Goods goods : result) {
                // Remaining quantity is order_num minus stockin_num, edit_num and check_num. For
                // example, 10 ordered, 3 received, 2 edited and 1 checked gives num 4.
                double num = DecimalUtil.subtract(goods.order_num, goods.stockin_num);
                num = DecimalUtil.subtract(num, goods.edit_num);
                num = DecimalUtil.subtract(num, goods.check_num);
                goods.num = num;
                // Completion depends only on order_num against stockin_num. A line with order 10,
                // stockin 8 and edit 2 has num 0 but still counts as unfinished.
                if (goods.order_num <= goods.stockin_num) {
                    completed.add(goods);
                } else {
                    goodsList.add(goods);

                }
            }
            // Sorts in descending order of num: the comparator returns 1 when t1 has the larger
            // remainder, so the line with more outstanding comes first.
            Collections.sort(goodsList, (goods, t1) -> {
                if (t1.num - goods.num > 0) {
                    return 1;
                } else if (t1.num == goods.num) {
                    return 0;
                }
                return -1;
            });
            Collections.sort(completed, (goods, t1) -> {
                if (t1.num - goods.num > 0) {
                    return 1;
                } else if (t1.num == goods.num) {
                    return 0;
                }
                return -1;
            });
            // Completed lines, sorted the same way, go after all unfinished lines.
            goodsList.addAll(completed);
            view.showGoodsList(goodsList, enabledTypes, readOnly);
        });
    }

    /**
     * 根据传入参数初始化
     *
     * @param bundle 捆绑
     */
    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        business = bundle.getParcelable("business");
        // The boolean under "Lkx" becomes readOnly, which is passed through unchanged to
        // showGoodsList.
        readOnly = bundle.getBoolean("Lkx");
        loadGoods(business);
    }

}
