/*
 * Subclass of SalesPickSortWallSettingFragment that binds the sort wall settings layout to its
 * superclass fields and change handlers. onCreate registers this fragment on its own notifier, and
 * onViewCreated fires it. onViewChanged then looks up the seven views under the root inflated from
 * fragment_sort_wall_set, attaches a checked-change listener to the switch and text watchers to
 * both inputs, and calls setupViews. onDestroyView clears those references, and FragmentBuilder_
 * builds this subclass with arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPickSortWallSettingFragment_ extends SalesPickSortWallSettingFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public SalesPickSortWallSettingFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while onCreate runs, so the registration in
        // injectExtras_ reaches this instance, and the displaced notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view; attachToRoot is false because the
            // fragment manager adds the view to container.
            rootView = inflater.inflate(R.layout.fragment_sort_wall_set, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // References are dropped after the view hierarchy is destroyed and stay null until the
        // next onViewChanged.
        super.onDestroyView();
        rootView = null;
        hintText = null;
        enableLabel = null;
        enableSwitch = null;
        columnLabel = null;
        columnInput = null;
        minHeightLabel = null;
        minHeightInput = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int idRes) {
        // Null before onCreateView and after onDestroyView, which would make every bound field
        // null in that window.
        return rootView == null ? null : rootView.findViewById(idRes);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in the layout for that id; the ids are used
        // as they stand.
        hintText = (TextView) hasViews.internalFindViewById(R.id.tv_batch_operate_count);
        enableLabel = (TextView) hasViews.internalFindViewById(R.id.tv_dialog_goods_name_label);
        enableSwitch = (Switch) hasViews.internalFindViewById(R.id.sw_sort_goods_rack_enable);
        columnLabel = (TextView) hasViews.internalFindViewById(R.id.tv_order_quantity_cancel_label);
        columnInput = (EditText) hasViews.internalFindViewById(R.id.et_batch_operate_layout);
        minHeightLabel = (TextView) hasViews.internalFindViewById(R.id.tv_frozen_stock_quantity_label);
        minHeightInput = (EditText) hasViews.internalFindViewById(R.id.et_frozen_stock_quantity);
        if (enableSwitch != null) {
            // CompoundButton calls this listener on user toggles and on setChecked calls made in
            // code, so onSwitchChanged sees both.
            enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onSwitchChanged(isChecked);
                }
            });
        }
        // Looked up again as a TextView for addTextChangedListener; afterTextChanged calls
        // onColumnChanged on every edit, including text set in code.
        TextView columnInputView = (TextView) hasViews.internalFindViewById(R.id.et_batch_operate_layout);
        if (columnInputView != null) {
            columnInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    onColumnChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        TextView minHeightInputView = (TextView) hasViews.internalFindViewById(R.id.et_frozen_stock_quantity);
        if (minHeightInputView != null) {
            minHeightInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    onMinHeightChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // setupViews runs after all listeners are attached, so any value written into the switch
        // or the inputs while setup runs also passes through the handlers above to the presenter.
        setupViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SalesPickSortWallSettingFragment> {

        @Override
        public SalesPickSortWallSettingFragment build() {
            // build returns the binding subclass, with the builder's arguments set before the
            // fragment is used.
            SalesPickSortWallSettingFragment_ fragment_ = new SalesPickSortWallSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
