/*
 * Extends PickingOneOrderFragment to give it a layout, fill its ten view fields and forward skip,
 * submit and position-text events to it. onCreate registers this object on a notifier of its own,
 * and onCreateView keeps the root view. onViewCreated then fires that notifier, and onViewChanged
 * resolves each field by id, attaches the listeners and calls initViews. onDestroyView resets the
 * root and all ten fields to null. FragmentBuilder_ creates this subclass with the builder's
 * arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Binds PickingOneOrderFragment's order number, list, buttons and input views, and wires the skip
 * and submit clicks and a position-change listener.
 */
public final class PickingOneOrderFragment_ extends PickingOneOrderFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds only this fragment as listener. That listener is registered during onCreate and is
     * notified from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view searched by internalFindViewById.
     */
    private View contentView_;

    public PickingOneOrderFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in injectExtras_ reaches this instance's notifier because of the
        // swap. The old notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_pick_one_order is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pick_one_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires binding once the view exists. This repeats for every view created during the
        // fragment's life.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ cleared, internalFindViewById returns null until the next onCreateView, and no destroyed
        // view stays referenced.
        contentView_ = null;
        orderNoText = null;
        goodsListView = null;
        skipButton = null;
        submitButton = null;
        inputLayout = null;
        positionLayout = null;
        snInput = null;
        positionInput = null;
        positionLabel = null;
        goodsLabel = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are cast from their ids. An id absent from the layout gives null, and a view
        // of another class throws here.
        orderNoText = (TextView) hasViews.internalFindViewById(R.id.pick_detail_location_label);
        goodsListView = (ListView) hasViews.internalFindViewById(R.id.unfinished_task_task_list);
        skipButton = (TextView) hasViews.internalFindViewById(R.id.tv_pick_one_skip);
        submitButton = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        inputLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_pick_one_input);
        positionLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_pick_one_position);
        snInput = (EditText) hasViews.internalFindViewById(R.id.et_pick_one_goods);
        positionInput = (EditText) hasViews.internalFindViewById(R.id.et_pick_one_position);
        positionLabel = (TextView) hasViews.internalFindViewById(R.id.tv_pick_one_position_label);
        goodsLabel = (TextView) hasViews.internalFindViewById(R.id.sales_pick_detail_goods_label);
        {
            // The skip label is cast to TextView to set its click listener, and that click runs
            // onSkipClick.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.tv_pick_one_skip));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PickingOneOrderFragment_.this.onSkipClick();
                    }
                });
            }
        }
        {
            // tv_submit, also bound to submitButton, sends its clicks to onSubmitClick.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PickingOneOrderFragment_.this.onSubmitClick();
                    }
                });
            }
        }
        {
            // The position input is cast to TextView to add the watcher. Without
            // et_pick_one_position in the layout, no position changes are reported.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_pick_one_position));
            if (view != null) {
                // onTextChanged fires during every edit, including the fragment's own setText.
                // onPositionChanged must not change this field's text from inside the callback.
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        PickingOneOrderFragment_.this.onPositionChanged();
                    }
                });
            }
        }
        // Called once all fields and the three listeners are set.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, PickingOneOrderFragment> {

        @Override
        public PickingOneOrderFragment build() {
            // The builder creates this subclass so the bindings above are applied. The Bundle
            // collected by the builder becomes its arguments.
            PickingOneOrderFragment_ fragment_ = new PickingOneOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
