/*
 * Extends SalesPickDetailFragment to give it a layout, bind a goods list, a scan input, a footer
 * layout and a goods label, and pass scan-input edits to setupScanInput. onCreate registers this
 * object on its own notifier, and onCreateView keeps the root view. onViewCreated fires
 * onViewChanged, which binds by id, adds the watcher and calls initViews. onDestroyView clears the
 * root and the four fields. FragmentBuilder_ builds this subclass with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.network.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPickDetailFragment_ extends SalesPickDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * Private to this fragment. It carries the single registration made in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public SalesPickDetailFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap routes the registration in injectExtras_ here. The old notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout id also comes from the imported com.telvodor.wms.network.R. It is
            // inflated only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_sales_pick_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding starts here, once the view exists. It is repeated for every newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null and no destroyed view is held.
        contentView_ = null;
        goodsListView = null;
        scanInput = null;
        footerLayout = null;
        goodsLabelView = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's class. An absent id leaves the field null.
        goodsListView = (ListView) hasViews.internalFindViewById(R.id.goods_list_view);
        scanInput = (EditText) hasViews.internalFindViewById(R.id.sales_pick_detail_scan_input);
        // This id is read from com.telvodor.wms.network.R, so it must exist in that package's
        // resources.
        footerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.line1);
        goodsLabelView = (TextView) hasViews.internalFindViewById(R.id.sales_pick_detail_goods_label);
        {
            // The scan input is cast to TextView to add the watcher, and no watcher is added if
            // the id is missing.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.sales_pick_detail_scan_input));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every completed change to the scan text, typed or set in code, calls
                        // setupScanInput. The other callbacks do nothing.
                        SalesPickDetailFragment_.this.setupScanInput();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
            }
        }
        // Runs after the four fields and the watcher are set.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SalesPickDetailFragment> {

        @Override
        public SalesPickDetailFragment build() {
            SalesPickDetailFragment_ fragment_ = new SalesPickDetailFragment_();
            // The builder's Bundle is set as the new instance's arguments before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
