/*
 * Binds ScanBoxCodeRecordFragment to its layout. onCreate registers this object with a private
 * notifier, onViewCreated fires it, and onViewChanged looks up the two total labels and the list
 * before calling initPage. No listeners are attached, and onDestroyView clears the root and all
 * three widget fields.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class ScanBoxCodeRecordFragment_ extends ScanBoxCodeRecordFragment implements HasViews, OnViewChangedListener {
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before inflation and after onDestroyView.
        return (T) (rootView_ == null ? null : rootView_.findViewById(id));
    }

    private View rootView_;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public ScanBoxCodeRecordFragment_() {
        new HashMap<>();
    }

    private void restoreSavedState(@SuppressWarnings ("unused") Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
        // A view from the base class takes precedence; the fixed layout is inflated only when the
        // base returns null.
        rootView_ = super.onCreateView(inflater_, container_, savedInstanceState_);
        if (rootView_ == null) {
            rootView_ = inflater_.inflate(2131427522, container_, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        tvTotalScan = null;
        tvTotalStockin = null;
        rvBoxes = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState_) {
        // Swapping in viewBinder first makes the register call in restoreSavedState attach to this
        // fragment's notifier; the old notifier is restored afterwards.
        OnViewChangedNotifier previousCurrent_ = OnViewChangedNotifier.replaceNotifier(viewBinder);
        restoreSavedState(savedInstanceState_);
        super.onCreate(savedInstanceState_);
        OnViewChangedNotifier.replaceNotifier(previousCurrent_);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super.onViewCreated, this call runs onViewChanged with this fragment as the view
        // source.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTotalScan = (TextView) hasViews.internalFindViewById(2131231797);
        tvTotalStockin = (TextView) hasViews.internalFindViewById(2131231798);
        rvBoxes = (RecyclerView) hasViews.internalFindViewById(2131231596);
        // initPage follows the three lookups, so showBoxRecords finds rvBoxes set if it is called
        // during the presenter's start.
        initPage();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ScanBoxCodeRecordFragment_.FragmentBuilder_, ScanBoxCodeRecordFragment> {

        @Override
        public ScanBoxCodeRecordFragment build() {
            // The builder's argument bundle becomes the arguments that initPage hands to the
            // presenter.
            ScanBoxCodeRecordFragment_ fragment_ = new ScanBoxCodeRecordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
