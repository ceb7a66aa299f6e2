/*
 * Presenter for a screen whose only handled action is leaving: backhome asks the view to close
 * itself through endSelf, and the presenter keeps no state of its own.
 */
package com.telvodor.presenter.presenter.stockin;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPhotoGraphUpInfoPresenter;
import com.telvodor.wms.aninterface.view.IPhotoGraphUpInfoView;

public class PhotoGraphUpInfoPresenter extends BasePresenter<IPhotoGraphUpInfoView> implements IPhotoGraphUpInfoPresenter {


    public PhotoGraphUpInfoPresenter(IPhotoGraphUpInfoView view) {
        super(view);
    }

    @Override
    public void backhome() {
        mView. endSelf();
    }

}
