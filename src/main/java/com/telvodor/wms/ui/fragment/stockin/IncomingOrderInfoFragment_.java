/*
 * Binds the views of the logistics-entry layout to the fields of IncomingOrderInfoFragment, using
 * the AndroidAnnotations view notifier. onCreate registers this fragment with its own notifier,
 * and onCreateView keeps the root view. onViewCreated then fires onViewChanged, which looks up the
 * eight views, wires the confirm button to submitInfo and calls initViews. onDestroyView releases
 * the root and every bound field. FragmentBuilder_ creates instances that carry the builder's
 * arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingOrderInfoFragment_
        extends IncomingOrderInfoFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Made current during onCreate and fired from onViewCreated, this notifier is what triggers
     * the binding in onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private View rootView;

    public IncomingOrderInfoFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current. The saved state is not
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through internalFindViewById, so fields stay null for ids that are
        // missing from the layout or while no view exists.
        postageLabel = (TextView) finder.internalFindViewById(R.id.postage);
        logisticsNumberLabel = (TextView) finder.internalFindViewById(R.id.tv_logistics_no);
        remarkLabel = (TextView) finder.internalFindViewById(R.id.remark);
        confirmButton = (TextView) finder.internalFindViewById(R.id.btn_confirm);
        logisticsInput = (EditText) finder.internalFindViewById(R.id.logistics);
        // The picker is cast without a type argument, which fits the SingleSelectSearchPopItem of
        // Logistics field as a raw type.
        logisticsPicker = (SingleSelectSearchPopItem) finder.internalFindViewById(R.id.logistics_picker);
        scanInput = (EditText) finder.internalFindViewById(R.id.edit_logistics_no);
        remarkInput = (EditText) finder.internalFindViewById(R.id.et_remark);
        // A layout without the confirm button simply gets no listener, and nothing throws.
        TextView confirmButton = this.confirmButton;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderInfoFragment_.this.submitInfo();
                }
            });
        }
        // initViews runs last because it sets the filter on logisticsInput and labels every field,
        // so all of them must already be bound.
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so the
        // registration reaches only lifecycleHelper.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass returned no view, and it is not attached
        // to the container here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_incoming_order_info, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView first makes internalFindViewById return null from here on, and the
        // fields are dropped so nothing from the old hierarchy is kept.
        rootView = null;
        postageLabel = null;
        logisticsNumberLabel = null;
        remarkLabel = null;
        confirmButton = null;
        logisticsInput = null;
        logisticsPicker = null;
        scanInput = null;
        remarkInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for super.onViewCreated and for the rootView stored in onCreateView.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = this.rootView;
        // Returns null rather than throwing when no view exists. The cast to the requested type is
        // unchecked.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class FragmentBuilder_
            extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, IncomingOrderInfoFragment> {

        @Override
        public IncomingOrderInfoFragment build() {
            IncomingOrderInfoFragment_ fragment_ = new IncomingOrderInfoFragment_();
            // The builder's arguments become the fragment's arguments, which submitInfo later
            // sends back to the container.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
