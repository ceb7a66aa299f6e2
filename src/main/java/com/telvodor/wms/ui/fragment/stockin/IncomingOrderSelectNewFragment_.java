/*
 * Binds the three views of the stock-in selection layout to IncomingOrderSelectNewFragment, using
 * the AndroidAnnotations view notifier. onCreate registers this fragment with its own notifier,
 * and onCreateView keeps the root view. onViewCreated then fires onViewChanged, which looks up the
 * bill-type picker, the multi-select field and the recycler, then calls initViews. onDestroyView
 * releases them, and FragmentBuilder_ creates instances that carry the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectEdit;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingOrderSelectNewFragment_
        extends IncomingOrderSelectNewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this fragment and is made current only while onCreate runs.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private View rootView;

    public IncomingOrderSelectNewFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current. The saved state is not
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups search only under rootView, so each field is null if its id is missing from the
        // layout.
        billTypePicker = (SingleSelectDownPopItem) finder.internalFindViewById(R.id.bill_type_picker);
        multipleSelectEdit = (MultipleSelectEdit) finder.internalFindViewById(R.id.msp);
        recyclerView = (RecyclerView) finder.internalFindViewById(R.id.recycler);
        // initViews runs after all three views are bound, because the presenter call it starts
        // fills those views.
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so other
        // fragments do not register with lifecycleHelper.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the superclass returned no view, and it is not
            // attached to the container here.
            rootView = inflater.inflate(R.layout.frag_incoming_new_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references after super. From here on internalFindViewById returns null.
        super.onDestroyView();
        rootView = null;
        billTypePicker = null;
        multipleSelectEdit = null;
        recyclerView = null;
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
            extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, IncomingOrderSelectNewFragment> {

        @Override
        public IncomingOrderSelectNewFragment build() {
            IncomingOrderSelectNewFragment_ fragment_ = new IncomingOrderSelectNewFragment_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
