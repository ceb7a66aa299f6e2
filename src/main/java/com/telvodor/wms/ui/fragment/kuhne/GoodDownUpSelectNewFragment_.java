/*
 * Binds the replenishment selection screen's views and starts it in the same lifecycle order as
 * GoodDownUpNewFragment_. onCreate registers with an OnViewChangedNotifier, and onCreateView
 * inflates fragment_replenish_select when the base class returns no view. onViewCreated fires the
 * notifier, so onViewChanged looks up the pickers, rows and texts by id, wires the start button
 * only, and calls initViews.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodDownUpSelectNewFragment_
        extends GoodDownUpSelectNewFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate has it installed; onViewCreated fires it
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById returns null while it
     * is null.
     */
    private View rootView;

    public GoodDownUpSelectNewFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_replenish_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        replenishModePop = null;
        urgentLayout = null;
        positionGroupPop = null;
        normalLayout = null;
        outOfStockAreaPop = null;
        replenishAreaPop = null;
        manualLayout = null;
        assignText = null;
        urgentText = null;
        dailyText = null;
        specialLayout = null;
        outOfStockInfoText = null;
        outOfStockSummaryText = null;
        assignBtn = null;
        urgentBtn = null;
        dailyBtn = null;
        startBtn = null;
        outOfStockCountText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:(( T) rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        replenishModePop = ((SingleSelectDownPopItem) hasViews.internalFindViewById(kourerkn.app_react.R.id.pop_pick_type));
        urgentLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.layout_urgent));
        positionGroupPop = ((SingleSelectSearchPopItem) hasViews.internalFindViewById(kourerkn.app_react.R.id.popSwitchDevice));
        normalLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.layout_normal));
        outOfStockAreaPop = ((SingleSelectSearchPopItem) hasViews.internalFindViewById(kourerkn.app_react.R.id.pop_out_of_stock_area));
        replenishAreaPop = ((SingleSelectSearchPopItem) hasViews.internalFindViewById(kourerkn.app_react.R.id.pop_replenish_area));
        manualLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.layout_manual));
        assignText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_shelves_workflow));
        urgentText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_lock_scan));
        dailyText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_batch_Replenishment));
        specialLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.layout_special));
        outOfStockInfoText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_shelves_workflow_1));
        outOfStockSummaryText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_know));
        assignBtn = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_assignmentNumBt));
        urgentBtn = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_urgent_Replenishment));
        dailyBtn = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_daily_Replenishment));
        startBtn = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_start_pick_1));
        outOfStockCountText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_shelves_workflow_2));
        if (startBtn!= null) {
            startBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodDownUpSelectNewFragment_.this.onBeginPickClick();
                }

            }
            );
        }
        // Runs last so every field initViews and the presenter's first callbacks touch has been
        // assigned.
        initViews();
    }

    /**
     * build creates the binding subclass with the builder's args as its fragment arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GoodDownUpSelectNewFragment>
    {


        @Override
        public GoodDownUpSelectNewFragment build() {
            GoodDownUpSelectNewFragment_ fragment_ = new GoodDownUpSelectNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
