/*
 * Concrete fragment that binds BatchSalesDeliveryFragment's view fields, wires four controls to
 * its handlers and builds instances. onCreate registers this object with its own notifier, and
 * onViewCreated fires it. onViewChanged then looks up the eleven fields and one extra reset view,
 * attaches click and selection listeners, and calls afterViews. onDestroyView nulls the fields
 * again, so they hold views only while a view exists.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BatchSalesDeliveryFragment_ extends BatchSalesDeliveryFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own only while init_ runs, so the
        // registration lands on this fragment; the previous notifier is then restored for other
        // fragments.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists or after it is destroyed, leaving the matching fields
        // null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; otherwise the fragment layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_sales_delivery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every reference lets the old view hierarchy be released once the view is gone.
        contentView_ = null;
        lvGoodsList = null;
        tvChechNum = null;
        tvAdjustCheckNum = null;
        llBottom = null;
        rlBtnBottom = null;
        logisticsName = null;
        tvSubmit = null;
        spOrderType = null;
        etOrderNo = null;
        btnSearch = null;
        llOrderSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so binding and afterViews repeat whenever the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvGoodsList = (ListView) hasViews.internalFindViewById(R.id.lv_goodslist);
        tvChechNum = (TextView) hasViews.internalFindViewById(R.id.tv_checkNum);
        tvAdjustCheckNum = (TextView) hasViews.internalFindViewById(R.id.tv_adjustCheckNum);
        llBottom = (LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom);
        rlBtnBottom = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_btnBottom);
        logisticsName = (TextView) hasViews.internalFindViewById(R.id.tv_logistics_name);
        tvSubmit = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        spOrderType = (Spinner) hasViews.internalFindViewById(R.id.sp_order_type);
        etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_order_no);
        btnSearch = (Button) hasViews.internalFindViewById(R.id.btn_search);
        llOrderSearch = (LinearLayout) hasViews.internalFindViewById(R.id.ll_order_search);
        // The reset view is needed only for its listener, so it stays local and never becomes a
        // field.
        View view_tv_reset = hasViews.internalFindViewById(R.id.tv_reset);
        // Each listener is attached only if its view exists in the layout; a missing view is
        // skipped instead of failing.
        if (btnSearch != null) {
            btnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchSalesDeliveryFragment_.this.btnSearchClick();
                }
            });
        }
        if (view_tv_reset != null) {
            view_tv_reset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchSalesDeliveryFragment_.this.tvResetClick();
                }
            });
        }
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchSalesDeliveryFragment_.this.tvSubmitClick();
                }
            });
        }
        if (spOrderType != null) {
            // A real pick passes true and its position. An empty selection passes false and -1,
            // which the base method forwards to the presenter as index -1.
            spOrderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    BatchSalesDeliveryFragment_.this.spOrderTypeItemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    BatchSalesDeliveryFragment_.this.spOrderTypeItemSelect(true, position);
                }
            });
        }
        // afterViews runs last, so presenter.init can use every bound view, with the spinner
        // listener already in place.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BatchSalesDeliveryFragment> {

        @Override
        public BatchSalesDeliveryFragment build() {
            BatchSalesDeliveryFragment_ fragment_ = new BatchSalesDeliveryFragment_();
            // Arguments set on the builder travel with the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
