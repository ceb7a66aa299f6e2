/*
 * Subclass of SalesPicklistStatisticsFragment that binds its single RecyclerView and then runs
 * setupViews. onCreate registers this fragment on its own notifier. onCreateView returns the
 * superclass view or inflates fragment_stock_query, and onViewCreated fires the notifier so that
 * onViewChanged can look up the list. onDestroyView drops the root and list references, and
 * FragmentBuilder_ returns this subclass with arguments attached.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPicklistStatisticsFragment_ extends SalesPicklistStatisticsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public SalesPicklistStatisticsFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current during onCreate so that the registration in
        // injectExtras_ attaches here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_query, container, false);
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
        super.onDestroyView();
        rootView = null;
        // recyclerView is cleared but adapter is not; the next showStatistics builds a new adapter
        // in any case.
        recyclerView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int idRes) {
        return rootView == null ? null : rootView.findViewById(idRes);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is bound before setupViews starts the presenter, so it exists by the time rows
        // are delivered.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_pick_statistics_relay);
        setupViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SalesPicklistStatisticsFragment> {

        @Override
        public SalesPicklistStatisticsFragment build() {
            SalesPicklistStatisticsFragment_ fragment_ = new SalesPicklistStatisticsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
