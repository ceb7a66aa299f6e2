/*
 * Adds the view lifecycle for StockoutExamineOrderDetailFragment. onCreateView inflates
 * fragment_stock_out_examine_detail unless the superclass supplies a view, and onCreate registers
 * the fragment with its own OnViewChangedNotifier. onViewCreated fires that notifier, so
 * onViewChanged can look up goodsList and bottom_bar and then call initTitle. onDestroyView clears
 * rootView and both view fields, and FragmentBuilder_ builds this subclass with the builder's
 * arguments, which initTitle later passes to the presenter.
 */
package com.telvodor.wms.ui.fragment.stockout;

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

public final class StockoutExamineOrderDetailFragment_ extends StockoutExamineOrderDetailFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public StockoutExamineOrderDetailFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_out_examine_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper is swapped in around the registration so that this fragment is added to its
        // own notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        goodsList = null;
        bottomBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the holder, once rootView exists.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")     public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view, that is before onCreateView or after
        // onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews holder) {
        goodsList = holder.internalFindViewById(R.id.goodsList);
        bottomBar = holder.internalFindViewById(R.id.bottom_bar);

        // Runs after both lookups, because initTitle hides bottomBar and the presenter may then
        // fill goodsList.
        initTitle();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StockoutExamineOrderDetailFragment> {

        @Override
        public StockoutExamineOrderDetailFragment build() {
            StockoutExamineOrderDetailFragment_ fragment_ = new StockoutExamineOrderDetailFragment_();
            // The builder's arguments become the Bundle that initTitle passes to the presenter's
            // initData.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
