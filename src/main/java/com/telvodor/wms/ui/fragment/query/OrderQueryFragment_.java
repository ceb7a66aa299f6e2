/*
 * Supplies OrderQueryFragment with its views and callbacks. onCreate registers this fragment with
 * its own notifier, and onCreateView inflates fragment_order_query when the parent returns no
 * view. onViewCreated then triggers onViewChanged, which binds each field by id, wires the query
 * click and spinner selection to the parent's methods, and calls afterViews last. onDestroyView
 * clears the bound fields, and builder() creates instances with their arguments attached.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderQueryFragment_
        extends OrderQueryFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root view used for lookups; it is non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored only after init_ and super.onCreate, so registration
        // goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists; the unchecked cast defers type
        // errors to the caller.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation here is only a fallback for when the parent supplies no view; the container is
        // not attached because the framework adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_query, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mAdapter is not among the cleared fields, so it survives view destruction until
        // initGoodlist replaces it.
        contentView_ = null;
        spOrderType = null;
        etOrderNo = null;
        llPicklistInfo = null;
        tvPicklistNo = null;
        tvPicklistStatus = null;
        tvPicklistType = null;
        tvPickType = null;
        tvPickMember = null;
        tvPrintRemark = null;
        llOrderInfo = null;
        tvStockoutNo = null;
        tvLogisticsName = null;
        tvLogisticsNo = null;
        tvStatus = null;
        tvDispatchStatus = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the parent's onViewCreated executes before any field is bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type fails at the cast.
        spOrderType = (Spinner) hasViews.internalFindViewById(R.id.sp_order_type);
        etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_order_no);
        llPicklistInfo = (LinearLayout) hasViews.internalFindViewById(R.id.ll_picklist_info);
        tvPicklistNo = (TextView) hasViews.internalFindViewById(R.id.tv_picklist_no);
        tvPicklistStatus = (TextView) hasViews.internalFindViewById(R.id.tv_picklist_status);
        tvPicklistType = (TextView) hasViews.internalFindViewById(R.id.tv_picklist_type);
        tvPickType = (TextView) hasViews.internalFindViewById(R.id.tv_pick_type);
        tvPickMember = (TextView) hasViews.internalFindViewById(R.id.tv_pick_member);
        tvPrintRemark = (TextView) hasViews.internalFindViewById(R.id.tv_print_remark);
        llOrderInfo = (LinearLayout) hasViews.internalFindViewById(R.id.ll_order_info);
        tvStockoutNo = (TextView) hasViews.internalFindViewById(R.id.tv_stockout_no);
        tvLogisticsName = (TextView) hasViews.internalFindViewById(R.id.tv_logistics_name);
        tvLogisticsNo = (TextView) hasViews.internalFindViewById(R.id.tv_logistics_no);
        tvStatus = (TextView) hasViews.internalFindViewById(R.id.tv_status);
        tvDispatchStatus = (TextView) hasViews.internalFindViewById(R.id.tv_dispatch_status);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_listview);
        // tv_query is held only in a local because the parent keeps no field for it; a layout
        // without it gets no query click.
        View view_tv_query = hasViews.internalFindViewById(R.id.tv_query);
        if (view_tv_query != null) {
            view_tv_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderQueryFragment_.this.tvSearchClick();
                }
            });
        }
        if (spOrderType != null) {
            spOrderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections always report true with the chosen position.
                    OrderQueryFragment_.this.spOrderTypeItemSelect(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Clearing the selection is reported as false with position -1, which the
                    // parent forwards to the presenter unchanged.
                    OrderQueryFragment_.this.spOrderTypeItemSelect(false, -1);
                }
            });
        }
        // Runs after binding and listener setup, so afterViews and the presenter init it triggers
        // see every view in place.
        afterViews();
    }

    /**
     * build always instantiates the subclass, so the binding above occurs, and it passes on the
     * builder's args as the fragment arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderQueryFragment> {

        @Override
        public OrderQueryFragment build() {
            OrderQueryFragment_ fragment_ = new OrderQueryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
