package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;

/**
 * Binds the layout's views and click handlers onto the fields declared in
 * NonSalesExamineNewFragment.
 */
public final class NonSalesExamineNewFragment_ extends NonSalesExamineNewFragment
implements a, b {

    private View rootView_;

    private final c onViewChangedNotifier_ = new c();

    public NonSalesExamineNewFragment_() {
        new HashMap<String, Object>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected before super.onCreate. The value returned by this first call
        // is handed back to the same call afterwards, bracketing both steps.
        c previousNotifier = c.c(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.c(previousNotifier);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c.b(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view is used if it supplies one. The layout is inflated here only
        // when it returns null, and it is not attached to the container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(2131427427, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view reference is cleared, so the fragment does not hold the destroyed view
        // tree.
        rootView_ = null;
        topLayout = null;
        inputEdit = null;
        bottomLayout = null;
        goodsRecycler = null;
        footerLayout = null;
        resultText = null;
        statusText = null;
        orderNoText = null;
        confirmButton = null;
        totalCountText = null;
        checkedCountText = null;
        resetButton = null;
        pickErrorButton = null;
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public <T extends View> T v1(int id) {
        // Returns null once the root view is gone, so lookups after onDestroyView give null
        // instead of throwing.
        return (rootView_ == null)? null : ((T) rootView_.findViewById(id));
    }

    // Binds the views once the layout is available and wires the click handlers
    @Override
    public void U1(a hasViews) {
        topLayout = (LinearLayout) hasViews.v1(2131231230);
        inputEdit = (EditText) hasViews.v1(2131230919);
        bottomLayout = (LinearLayout) hasViews.v1(2131231115);
        goodsRecycler = (RecyclerView) hasViews.v1(2131231357);
        footerLayout = (LinearLayout) hasViews.v1(2131231108);
        resultText = (TextView) hasViews.v1(2131231593);
        statusText = (TextView) hasViews.v1(2131231685);
        orderNoText = (TextView) hasViews.v1(2131231698);
        confirmButton = (TextView) hasViews.v1(2131231825);
        totalCountText = (TextView) hasViews.v1(2131231594);
        checkedCountText = (TextView) hasViews.v1(2131231689);
        resetButton = (TextView) hasViews.v1(2131231776);
        pickErrorButton = (TextView) hasViews.v1(2131231802);
        // Each click listener is attached only if its view was found. A missing view leaves that
        // button without a handler rather than crashing.
        TextView resetView = resetButton;
        if (resetView != null) {
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onResetClick();
                }
            });
        }
        TextView pickErrorView = pickErrorButton;
        if (pickErrorView != null) {
            pickErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onSignClick();
                }
            });
        }
        TextView confirmView = confirmButton;
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onSubmitClick();
                }
            });
        }
        // Runs last because initViews writes into the fields bound above and starts the presenter.
        initViews();
    }

    public static class FragmentBuilder_ extends i.a.a.a.c<FragmentBuilder_, NonSalesExamineNewFragment> {
    }
}
