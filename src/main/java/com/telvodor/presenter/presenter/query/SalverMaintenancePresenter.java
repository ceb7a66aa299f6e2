/*
 * Presenter for a salver maintenance screen that holds no state and has one behaviour: the
 * back-home action ends the screen.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalverMaintenancePresenter;
import com.telvodor.wms.aninterface.view.ISalverMaintenanceView;

public class SalverMaintenancePresenter extends BasePresenter<ISalverMaintenanceView> implements ISalverMaintenancePresenter {
    public SalverMaintenancePresenter(ISalverMaintenanceView view) {
        super(view);
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
