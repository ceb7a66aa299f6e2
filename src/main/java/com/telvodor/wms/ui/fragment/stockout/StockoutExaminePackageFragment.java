/*
 * Lets the user choose a packaging for the order under inspection and returns the choice to the
 * screen that opened it. AndroidAnnotations binds the annotated views and runs initViews after
 * layout, which hands the fragment arguments to the presenter. The presenter fills the picker
 * through showPackageBarcodes and shows the chosen name through showResult; selections, searches
 * and the confirm tap go back to it as codes. While the picker popup is open, scans become its
 * search text. endSelf sends the arguments bundle back as the result.
 */
package com.telvodor.wms.ui.fragment.stockout;

import com.telvodor.wms.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.PackageBarcodeView;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.presenter.FilterView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import app.picking2.PackageSelectPresenter;

import java.util.List;

/**
 * 出库验货-包装选择
 */
@EFragment(R.layout.fragment_stockout_examine_package)
public class StockoutExaminePackageFragment extends BaseFragment<FilterView> implements PackageBarcodeView {

    @ViewById(R.id.package_layout)
    LinearLayout packageLayout;

    @ViewById(R.id.package_name)
    TextView packageNameView;

    @ViewById(R.id.recommend_package)
    TextView recommendPackageView;

    @ViewById(R.id.confirm)
    TextView confirmView;

    @ViewById(R.id.package_select)
    SingleSelectSearchPopItem packageSelectPopItem;

    @Override
    public FilterView createPresenter() {
        return new PackageSelectPresenter(this);
    }

    @Override
    public void showPackageBarcodes(List<PackageBarcode> packageSelects) {
        SingleSelectSearchPopItem popItem = packageSelectPopItem;
        // Searching inside the popup is switched off, and the value starts empty until a choice or
        // search sets it.
        popItem.setTitle(translateText("包装"));
        popItem.setItems(packageSelects);
        popItem.setValue("");
        popItem.setPopupHint(translateText("选择包装"));
        popItem.setCancelable(true);
        popItem.setSearchable(false);
        // The popup layout is sized to 80% of the screen height, for example 1280 px gives 1024.
        popItem.setPopupLayout((int) (screenHeight * 0.8));
        // A picked row is reported as range change 1 with its position.
        popItem.setSelectListener((position) -> presenter.onRangeChanged(1, position));
        // Search input goes to the presenter as item 1 and is also shown as the picker's value.
        popItem.setSearchListener(input -> {
            presenter.showItem(1, input);
            packageSelectPopItem.setValue(input);
        });
        popItem.bindActivity(getActivity());
    }

    @Override
    public void showResult(boolean isVisible, String package_name) {
        // Hiding the block does not clear the name, since the text is set in either case.
        setVisibilityValue(packageLayout, isVisible ? View.VISIBLE : View.GONE);
        setTextValue(packageNameView, package_name);
    }

    @Override
    public void onMessage(String message) {
        // Scanner input goes into the open popup's search box instead of the base class's scan
        // handling.
        if (packageSelectPopItem != null && packageSelectPopItem.getIsShowing()) {
            packageSelectPopItem.setSearchText(message);
        } else {
            super.onMessage(message);
        }
    }

    /**
     * The choice was written into the bundle's package: the bundle goes back to the examination
     * screen that opened this one.
     */
    @Override
    public void endSelf() {
        sendResultToContainer(getArguments());
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @AfterViews
    void initViews() {
        setActionBarTitle(translateText("出库验货"));
        // The recommended-package label starts with a dash until something replaces it.
        setTextValue(recommendPackageView, translateText("推荐包装") + " -");
        setTextValue(confirmView, translateText("确定"));
        presenter.onSaveState(getArguments());
    }

    @Click(R.id.confirm)
    void onConfirmClick() {
        // Confirm is reported as code 2. No debounce is applied here, unlike the inspection
        // screen's buttons.
        presenter.onTabSelected(2);
    }
}
