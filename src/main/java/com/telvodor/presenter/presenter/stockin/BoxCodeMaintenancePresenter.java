/*
 * Loads the "stockin,quick_up" system settings on start and reports the enabled box-code options
 * to the view. Setting 1 means boxcode_allow_repeat is on, and setting 2 means unitratio_is_unique
 * is on. If the request fails, a toast is shown and the screen closes.
 */
package com.telvodor.presenter.presenter.stockin;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBoxCodeMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IBoxCodeMaintenanceView;
import com.telvodor.wms.base.bean.SysSetting;

public class BoxCodeMaintenancePresenter extends BasePresenter<IBoxCodeMaintenanceView> implements IBoxCodeMaintenancePresenter {
    public BoxCodeMaintenancePresenter(IBoxCodeMaintenanceView view) {
        super(view);
    }

    @Override
    public void init() {
        getSystem();
    }

    private void getSystem() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin,quick_up").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            // Each key is checked on its own; a disabled or unknown key makes no call, so the view
            // keeps its own state for that option.
            for (SysSetting sys : result) {
                switch (sys.key) {
                    case "boxcode_allow_repeat":
                        if (sys.shouldDo()) {
                            mView.getSetting(1);
                        }
                        break;
                    case "unitratio_is_unique":
                        if (sys.shouldDo()) {
                            mView.getSetting(2);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
