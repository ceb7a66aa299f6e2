/*
 * Binds IncomingShelvesPositionFragment to fragment_incoming_shelves_position the same way the
 * put-away screen is bound. The notifier is registered in onCreate and fired from onViewCreated,
 * and onViewChanged then finds the type selector and recycler and calls bindLabels.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingShelvesPositionFragment_ extends IncomingShelvesPositionFragment
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    public IncomingShelvesPositionFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this instance's notifier is current; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectArguments(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A base-class view wins; otherwise the layout is inflated without attaching it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_incoming_shelves_position,
                    container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The adapter is kept across view recreation, and setupControlledRecycler attaches it to
        // the new recycler on the next showPositionList.
        super.onDestroyView();
        contentView_ = null;
        typeSelector = null;
        rvPositions = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bindLabels runs only after both views are assigned because it starts the presenter,
        // whose callbacks use them.
        typeSelector = (SingleSelectDownPopItem) hasViews.internalFindViewById(R.id.position_type_selector);
        rvPositions = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_list);
        bindLabels();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fires onViewChanged once contentView_ is set, so lookups can succeed.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    /**
     * The builder's arguments reach the presenter through bindLabels.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IncomingShelvesPositionFragment> {

        @Override
        public IncomingShelvesPositionFragment build() {
            IncomingShelvesPositionFragment_ fragment_ = new IncomingShelvesPositionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
