package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectEdit;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;

/**
 * Binds the views of frag_incoming_new_order into the fields of IncomingOrderSelectNewFragment and
 * clears them when the view is destroyed.
 */
public final class IncomingOrderSelectNewFragment_
        extends IncomingOrderSelectNewFragment
        implements a, b {

    private final c lifecycleHelper = new c();
    private View rootView;

    public IncomingOrderSelectNewFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        c.b(this);
    }

    /**
     * No listeners are set here. initViews runs after binding because presenter.onStart2 may call
     * back into the pickers and the list.
     */
    @Override
    public void U1(a finder) {
        billTypePicker = (SingleSelectDownPopItem) finder.v1(R.id.bill_type_picker);
        multipleSelectEdit = (MultipleSelectEdit) finder.v1(R.id.msp);
        recyclerView = (RecyclerView) finder.v1(R.id.recycler);
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to c.c after super.onCreate, so both calls
        // bracket restoreState and the superclass setup.
        c previousState = c.c(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.c(previousState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates this layout only when super supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_incoming_new_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references after super. From here on v1 returns null.
        super.onDestroyView();
        rootView = null;
        billTypePicker = null;
        multipleSelectEdit = null;
        recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.a(this);
    }

    @Override
    public <T extends View> T v1(int id) {
        View rootView = this.rootView;
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class FragmentBuilder_
            extends i.a.a.a.c<FragmentBuilder_, IncomingOrderSelectNewFragment> {
    }
}
