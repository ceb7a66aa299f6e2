/*
 * Subclass of SalesPickFragment that binds the sales pick screen's views, click handlers and text
 * handler to the superclass fields and methods. onCreate registers this fragment on its own
 * OnViewChangedNotifier. onCreateView supplies the root view, inflating fragment_sales_pick when
 * the superclass returns none. onViewCreated fires the notifier, and onViewChanged then looks up
 * every view under the root, attaches listeners and finally runs setupViews. onDestroyView clears
 * those references again, so the bound fields are non-null only between view creation and view
 * destruction, and FragmentBuilder_ gives callers an instance of this subclass with arguments
 * attached.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPickFragment_ extends SalesPickFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it holds the listener registered in onCreate and is fired
     * once per view creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; internalFindViewById searches under it and returns null
     * while it is null.
     */
    private View rootView;

    public SalesPickFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the one it
        // displaced, so the registration inside injectExtras_ lands on this instance's notifier;
        // the displaced one is put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        // super.onCreate runs while this instance's notifier is still current, so any
        // registerOnViewChangedListener call made during it also goes to this notifier.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only a null result leads to inflating
        // fragment_sales_pick, with attachToRoot false because the fragment manager adds the view
        // to container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sales_pick, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super.onViewCreated, by which point onCreateView has set
        // rootView, so internalFindViewById can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Every bound view is cleared after super.onDestroyView, so code running later sees null
        // rather than views from the destroyed hierarchy; the next onCreateView and onViewCreated
        // pair binds fresh ones.
        super.onDestroyView();
        rootView = null;
        productInfoLayout = null;
        actualQtyLayout = null;
        searchInput = null;
        actualQtyInput = null;
        statusText = null;
        recommendLocationLayout = null;
        recommendLocationText = null;
        locationStockList = null;
        upshelfPotentialText = null;
        currentLocationText = null;
        searchButton = null;
        completeButton = null;
        scanGoodsButton = null;
        unitText = null;
        goodsImage = null;
        goodsNameText = null;
        goodsNoText = null;
        barcodeText = null;
        goodsPropsText = null;
        goodsPropsTitle = null;
        stockQuantityText = null;
        stockQuantityTitle = null;
        pickableQuantityText = null;
        pickableQuantityTitle = null;
        pickedQuantityText = null;
        pickedQuantityTitle = null;
        notPickedQuantityText = null;
        notPickedQuantityTitle = null;
        totalQuantityText = null;
        totalQuantityTitle = null;
        totalBoxesText = null;
        totalBoxesTitle = null;
        expirationDateText = null;
        expirationDateTitle = null;
        autoSnLayout = null;
        autoSnText = null;
        autoSnTitle = null;
        autoSnRightText = null;
        autoSnRightTitle = null;
        customerSnText = null;
        customerSnTitle = null;
        plText = null;
        plTitle = null;
        plRightTitle = null;
        plRightText = null;
        containerCodeText = null;
        containerCodeTitle = null;
        upshelfGoodsGrid = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int idRes) {
        // Returns null both before onCreateView and after onDestroyView; onViewChanged would then
        // store null in every field and skip all listener setup.
        return rootView == null ? null : rootView.findViewById(idRes);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Only registers this fragment for view-change callbacks; savedInstanceState is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type of the superclass field; a view with that id but a
        // different type fails here with ClassCastException.
        productInfoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_product_info);
        actualQtyLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_actual_qty);
        searchInput = (EditText) hasViews.internalFindViewById(R.id.et_search_input);
        actualQtyInput = (EditText) hasViews.internalFindViewById(R.id.et_actual_qty);
        statusText = (TextView) hasViews.internalFindViewById(R.id.tv_upshelf_status);
        recommendLocationLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_recommend_location);
        recommendLocationText = (TextView) hasViews.internalFindViewById(R.id.tv_recommend_location);
        locationStockList = (ListView) hasViews.internalFindViewById(R.id.lv_location_stock_qty_relay);
        upshelfPotentialText = (TextView) hasViews.internalFindViewById(R.id.tv_upshelf_potential);
        currentLocationText = (TextView) hasViews.internalFindViewById(R.id.tv_current_location);
        searchButton = (Button) hasViews.internalFindViewById(R.id.btn_search);
        completeButton = (Button) hasViews.internalFindViewById(R.id.btn_complete);
        scanGoodsButton = (Button) hasViews.internalFindViewById(R.id.btn_scan_goods);
        unitText = (TextView) hasViews.internalFindViewById(R.id.tv_unit);
        goodsImage = (ImageView) hasViews.internalFindViewById(R.id.iv_goods);
        goodsNameText = (TextView) hasViews.internalFindViewById(R.id.tv_goods_name);
        goodsNoText = (TextView) hasViews.internalFindViewById(R.id.tv_goods_no);
        barcodeText = (TextView) hasViews.internalFindViewById(R.id.tv_barcode);
        goodsPropsText = (TextView) hasViews.internalFindViewById(R.id.tv_goods_props);
        goodsPropsTitle = (TextView) hasViews.internalFindViewById(R.id.tv_goods_props_title);
        stockQuantityText = (TextView) hasViews.internalFindViewById(R.id.tv_stock_quantity);
        stockQuantityTitle = (TextView) hasViews.internalFindViewById(R.id.tv_stock_quantity_title);
        pickableQuantityText = (TextView) hasViews.internalFindViewById(R.id.tv_pickable_quantity);
        pickableQuantityTitle = (TextView) hasViews.internalFindViewById(R.id.tv_pickable_quantity_title);
        pickedQuantityText = (TextView) hasViews.internalFindViewById(R.id.tv_picked_quantity);
        pickedQuantityTitle = (TextView) hasViews.internalFindViewById(R.id.tv_picked_quantity_title);
        notPickedQuantityText = (TextView) hasViews.internalFindViewById(R.id.tv_not_picked_quantity);
        notPickedQuantityTitle = (TextView) hasViews.internalFindViewById(R.id.tv_not_picked_quantity_title);
        totalQuantityText = (TextView) hasViews.internalFindViewById(R.id.tv_total_quantity);
        totalQuantityTitle = (TextView) hasViews.internalFindViewById(R.id.tv_total_quantity_title);
        totalBoxesText = (TextView) hasViews.internalFindViewById(R.id.tv_total_boxs);
        totalBoxesTitle = (TextView) hasViews.internalFindViewById(R.id.tv_total_boxs_title);
        expirationDateText = (TextView) hasViews.internalFindViewById(R.id.tv_expiration_date);
        expirationDateTitle = (TextView) hasViews.internalFindViewById(R.id.tv_expiration_date_title);
        autoSnLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_auto_sn);
        autoSnText = (TextView) hasViews.internalFindViewById(R.id.tv_auto_sn);
        autoSnTitle = (TextView) hasViews.internalFindViewById(R.id.tv_auto_sn_title);
        autoSnRightText = (TextView) hasViews.internalFindViewById(R.id.tv_auto_sn_right);
        autoSnRightTitle = (TextView) hasViews.internalFindViewById(R.id.tv_auto_sn_title_right);
        customerSnText = (TextView) hasViews.internalFindViewById(R.id.tv_customer_sn);
        customerSnTitle = (TextView) hasViews.internalFindViewById(R.id.tv_customer_sn_title);
        plText = (TextView) hasViews.internalFindViewById(R.id.tv_pl);
        plTitle = (TextView) hasViews.internalFindViewById(R.id.tv_pl_title);
        plRightTitle = (TextView) hasViews.internalFindViewById(R.id.tv_pl_title_right);
        plRightText = (TextView) hasViews.internalFindViewById(R.id.tv_pl_right);
        containerCodeText = (TextView) hasViews.internalFindViewById(R.id.tv_container_code);
        containerCodeTitle = (TextView) hasViews.internalFindViewById(R.id.tv_container_code_title);
        upshelfGoodsGrid = (GridView) hasViews.internalFindViewById(R.id.gv_upshelf_goods);
        // Listeners are attached only to views that were found, so a layout lacking one of these
        // ids leaves that action unwired instead of failing.
        if (scanGoodsButton != null) {
            scanGoodsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onScanGoodsClick();
                }
            });
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchClick();
                }
            });
        }
        if (completeButton != null) {
            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCompleteClick();
                }
            });
        }
        if (goodsImage != null) {
            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoodsImageClick();
                }
            });
        }
        // The search input is looked up again as a TextView, the type that declares
        // addTextChangedListener; onSearchInputChanged runs after every edit, including text set
        // in code.
        TextView searchInputView = (TextView) hasViews.internalFindViewById(R.id.et_search_input);
        if (searchInputView != null) {
            searchInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    onSearchInputChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // setupViews runs last, after every field is bound and every listener attached, so it can
        // use any of them, and any text it places in the search input already reaches
        // onSearchInputChanged.
        setupViews();
    }

    /**
     * Builder whose build returns the SalesPickFragment_ subclass, so the view binding above is in
     * place; args is the argument bundle collected through FragmentBuilder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SalesPickFragment> {

        @Override
        public SalesPickFragment build() {
            SalesPickFragment_ fragment_ = new SalesPickFragment_();
            // Arguments are set right after construction, before the fragment is attached, as
            // Fragment.setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
