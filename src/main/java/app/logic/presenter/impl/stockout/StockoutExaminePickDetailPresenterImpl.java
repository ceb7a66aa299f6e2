package app.logic.presenter.impl.stockout;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.StockoutExaminePickDetailView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.contract.presenter.StockoutExaminePickDetailPresenter;

import java.util.ArrayList;

/**
 * 出库验货's pick detail: the goods of the order that the examination screen hands over as
 * "order" (written from the screens that open and show it).
 */
public class StockoutExaminePickDetailPresenterImpl extends StockoutExaminePickDetailPresenter {

    private final StockoutExaminePickDetailView view;

    public StockoutExaminePickDetailPresenterImpl(StockoutExaminePickDetailView view) {
        this.view = view;
    }

    @Override
    public void initData(Bundle arguments) {
        PickListOrder order = arguments.getParcelable("order");
        view.showGoods(order.goods_detail, new ArrayList<>());
    }
}
