/*
 * Presenter for a page with an empty view; its only action, clearList, closes the page.
 */
package app.order.presenter;

import com.telvodor.wms.aninterface.view.EmptyView;
import com.telvodor.wms.presenter.LabelView;

import app.picking.ShowSettingPresenter;

/**
 * 退出页面
 */
public class ExitPresenter extends ShowSettingPresenter<EmptyView> implements LabelView {

    public ExitPresenter(EmptyView view) {
        super(view);
    }

    /**
     * 关闭页面
     */
    @Override
    public void clearList() {
        view.finishPage();
    }
}
