/*
 * Subclass through which the AndroidAnnotations view API sets up
 * BatchIncomingPurchaseDetailsFragment. onCreate registers this object on its own notifier and
 * onCreateView keeps or inflates the root view. onViewCreated fires the notifier, and
 * onViewChanged binds the list, label and value views before calling setupToolbar. onDestroyView
 * clears those references, and FragmentBuilder_ builds instances with their arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public final class BatchIncomingPurchaseDetailsFragment_
        extends BatchIncomingPurchaseDetailsFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Map<Class<?>, Object> heldInstances = new HashMap<Class<?>, Object>();

    public BatchIncomingPurchaseDetailsFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the parent class is kept; only a null one leads to inflating the
        // layout.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_non_sales_examine_new, container, false);
        }
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // register this fragment with its own notifier while creating, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void injectFields_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * With no root view held, every lookup returns null, so any field bound at that point stays
     * null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView_;

        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    /**
     * Clears the root and the three bound views so none outlives its hierarchy; onViewChanged
     * binds them again on the next view creation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        rvDetails = null;
        tvLabel = null;
        tvValue = null;
    }

    /**
     * Runs on each view creation. setupToolbar comes after the three lookups so the presenter's
     * initData can use tvLabel, tvValue and rvDetails.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        rvDetails = finder.internalFindViewById(R.id.stocktake_diff_label);
        tvLabel = finder.internalFindViewById(com.telvodor.wms.R.id.tv_label);
        tvValue = finder.internalFindViewById(com.telvodor.wms.R.id.tv_value);

        setupToolbar();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BatchIncomingPurchaseDetailsFragment>
    {


        /**
         * Returns the subclass, not the parent, with the builder's arguments set, so the view
         * binding above runs.
         */
        @Override
        public BatchIncomingPurchaseDetailsFragment build() {
            BatchIncomingPurchaseDetailsFragment_ fragment_ = new BatchIncomingPurchaseDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
