/*
 * Concrete screen class that binds the layout to the fields of PickingOneOrderNewFragment. When
 * the base class returns no view, it inflates fragment_picking_one_order. Once the view exists, it
 * looks up every field by id, attaches click listeners for skip, submit and start and a text
 * watcher on the location field, and then calls initTexts. The calls must come in order: onCreate
 * registers this object on its own OnViewChangedNotifier, onViewCreated fires that notifier so
 * onViewChanged runs, and onDestroyView nulls every reference. FragmentBuilder_ creates instances
 * carrying arguments.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PickingOneOrderNewFragment_ extends PickingOneOrderNewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the view returned by onCreateView. internalFindViewById searches only inside it and
     * returns null after onDestroyView clears it.
     */
    private View rootView;
    /**
     * Owned by this instance: the listener registered during onCreate is stored here, and
     * onViewCreated notifies it.
     */
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    public PickingOneOrderNewFragment_() {
        new HashMap<>();
    }

    /**
     * Registers this fragment with the current notifier. onCreate has swapped that notifier to
     * injectHelper, so the registration lands in this instance's notifier.
     */
    private void injectFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Any lookup can return null if the id is absent from the current layout, which is why each
     * listener below is attached only after a null check.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.layoutSkuInfo = (LinearLayout) hasViews.internalFindViewById(R.id.layout_SKUInfo);
        this.tvLogisticsNo = (TextView) hasViews.internalFindViewById(R.id.tv_logistics_no);
        this.etScanInput = (EditText) hasViews.internalFindViewById(R.id.et_scan_input);
        this.layoutProgress = (LinearLayout) hasViews.internalFindViewById(R.id.layout_progress);
        this.tvStart = (TextView) hasViews.internalFindViewById(R.id.tv_start);
        this.layoutLocation = (LinearLayout) hasViews.internalFindViewById(R.id.layout_location);
        this.layoutQuantity = (LinearLayout) hasViews.internalFindViewById(R.id.layout_quantity);
        this.layoutGoods = (LinearLayout) hasViews.internalFindViewById(R.id.layout_goods);
        this.tvLocation = (TextView) hasViews.internalFindViewById(R.id.tv_location);
        this.etLocation = (EditText) hasViews.internalFindViewById(R.id.et_location);
        this.tvGoods = (TextView) hasViews.internalFindViewById(R.id.tv_goods);
        this.etGoods = (EditText) hasViews.internalFindViewById(R.id.et_goods);
        this.rvList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_list);
        this.layoutBottom = (LinearLayout) hasViews.internalFindViewById(R.id.layout_bottom);
        this.tvSkip = (TextView) hasViews.internalFindViewById(R.id.tv_skip);
        this.tvSubmit = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        TextView textView = this.tvSkip;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PickingOneOrderNewFragment_.this.onSkipClick();
                }
            });
        }
        TextView textView2 = this.tvSubmit;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PickingOneOrderNewFragment_.this.onSubmitClick();
                }
            });
        }
        TextView textView3 = this.tvStart;
        if (textView3 != null) {
            textView3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PickingOneOrderNewFragment_.this.onStartClick();
                }
            });
        }
        // The location field is looked up again by id here, separately from etLocation. Only
        // onTextChanged forwards, so each edit, typed or set from code, calls
        // onLocationInputChanged.
        TextView textView4 = (TextView) hasViews.internalFindViewById(R.id.et_location);
        if (textView4 != null) {
            textView4.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    PickingOneOrderNewFragment_.this.onLocationInputChanged();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Runs last because it writes into the fields bound above.
        initTexts();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This instance's notifier is swapped in around registration and super.onCreate, and the
        // previous one is then restored, so the registration lands only in injectHelper.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectHelper);
        injectFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class's view takes priority; the fixed layout is inflated only when that view
        // is null, with attachToRoot false so the fragment framework does the attaching.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_picking_one_order, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // After super, drops every view reference so the destroyed hierarchy is not held; the next
        // onViewChanged assigns them again.
        super.onDestroyView();
        this.rootView = null;
        this.layoutSkuInfo = null;
        this.tvLogisticsNo = null;
        this.etScanInput = null;
        this.layoutProgress = null;
        this.tvStart = null;
        this.layoutLocation = null;
        this.layoutQuantity = null;
        this.layoutGoods = null;
        this.tvLocation = null;
        this.etLocation = null;
        this.tvGoods = null;
        this.etGoods = null;
        this.rvList = null;
        this.layoutBottom = null;
        this.tvSkip = null;
        this.tvSubmit = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged only after super.onViewCreated, when rootView has been set by
        // onCreateView, so the lookups can find the views.
        this.injectHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        // The unchecked cast returns whatever view type the caller expects; a mismatch surfaces at
        // the caller's own cast.
        return (T) view.findViewById(i);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PickingOneOrderNewFragment> {

        @Override
        public PickingOneOrderNewFragment build() {
            // Builds this subclass rather than the base class, so view binding takes place, and
            // attaches the arguments the builder has gathered.
            PickingOneOrderNewFragment_ fragment_ = new PickingOneOrderNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
