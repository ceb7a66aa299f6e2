/*
 * A menu screen with three tappable rows, each of which calls goFragment with code 1, 2 or 3.
 * getFragmentClassName turns each code into the class name of the create, remove or move-in
 * fragment, and passes any other code to the base class.
 */
package com.telvodor.wms.ui.fragment.query;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISalverMaintenancePresenter;
import com.telvodor.wms.aninterface.view.ISalverMaintenanceView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_salver_maintenance)
public class SalverMaintenanceFragment extends BaseFragment<ISalverMaintenancePresenter> implements ISalverMaintenanceView {


    @AfterViews
    void afterViews() {
        setActionBarTitle("托盘码维护");
    }

    @Override
    public String getFragmentClassName(int which) {
        String fragmentName;
        switch (which) {
            case 1:
                // The underscore subclasses are returned because they bind the @ViewById fields
                // and click handlers. The plain classes would leave those fields null.
                fragmentName = SalverCreateFragment_.class.getName();
                break;
            case 2:
                fragmentName = SalverRemoveFragment_.class.getName();
                break;
            case 3:
                fragmentName = SalverMoveInFragment_.class.getName();
                break;

            default:
                fragmentName = super.getFragmentClassName(which);
        }
        return fragmentName;
    }

    /**
     * The codes passed by these handlers must match the cases in getFragmentClassName(int).
     */
    @Click(R.id.ll_salver_create)
    void llSalverCreateClick() {
        // The second argument is null, so no extra data goes to the opened fragment.
        goFragment(1, null);
    }

    @Click(R.id.ll_salver_removed)
    void llSalverRemovedClick() {
        goFragment(2, null);
    }

    @Click(R.id.ll_salver_move)
    void llSalverMoveClick() {
        goFragment(3, null);
    }
}
