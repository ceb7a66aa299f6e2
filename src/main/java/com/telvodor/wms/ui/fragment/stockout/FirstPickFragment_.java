/*
 * Extends FirstPickFragment to supply its layout, bind its fifteen view fields and attach its
 * click and text listeners. onCreate registers this object with its own OnViewChangedNotifier, and
 * onCreateView keeps the root view in contentView_. onViewCreated then fires that notifier, so
 * onViewChanged looks up each view by id through internalFindViewById, sets the listeners and ends
 * with initViews. onDestroyView empties the root and every bound field until the next view is
 * built. FragmentBuilder_ produces this subclass carrying the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class FirstPickFragment_ extends FirstPickFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance. Only listeners registered while it is the current notifier, which
     * happens inside onCreate, receive its notifyViewChanged call from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view, and the only source internalFindViewById searches. It is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    public FirstPickFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current for the static registration in
        // injectExtras_ and returns the notifier it displaced. That notifier is put back after
        // super.onCreate, so later registrations elsewhere are not caught here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        // The superclass onCreate also runs while the swap is in effect, so any static
        // registration made during it lands on this fragment's notifier.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view. Only when it returns null is fragment_first_pick
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_first_pick, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call comes after super.onViewCreated and triggers onViewChanged. It runs again for
        // every new view, including one rebuilt after onDestroyView, so bindings always point at
        // the current views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ cleared, internalFindViewById returns null until the next onCreateView. The fields are
        // cleared so the fragment, which can outlive its view, holds no destroyed views.
        contentView_ = null;
        topLayout = null;
        bottomLayout = null;
        scanInput = null;
        quantityInput = null;
        itemList = null;
        prevButton = null;
        confirmButton = null;
        titleView = null;
        nextButton = null;
        orderNoView = null;
        goodsNameView = null;
        skuView = null;
        priceView = null;
        stockView = null;
        remarkView = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type. An id absent from the layout leaves the field
        // null, and an id on a view of another class throws ClassCastException here.
        topLayout = (LinearLayout) hasViews.internalFindViewById(R.id.one_goods_location_layout);
        bottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.one_goods_check_layout);
        scanInput = (EditText) hasViews.internalFindViewById(R.id.one_goods_location_input);
        quantityInput = (EditText) hasViews.internalFindViewById(R.id.one_goods_barcode_input);
        itemList = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_list);
        prevButton = (Button) hasViews.internalFindViewById(R.id.one_goods_print);
        confirmButton = (Button) hasViews.internalFindViewById(R.id.one_goods_skip);
        titleView = (TextView) hasViews.internalFindViewById(R.id.one_goods_order_no);
        nextButton = (Button) hasViews.internalFindViewById(R.id.one_goods_end);
        orderNoView = (TextView) hasViews.internalFindViewById(R.id.one_goods_total);
        goodsNameView = (TextView) hasViews.internalFindViewById(R.id.one_goods_picked);
        skuView = (TextView) hasViews.internalFindViewById(R.id.one_goods_location_label);
        priceView = (TextView) hasViews.internalFindViewById(R.id.goods_info_label);
        stockView = (TextView) hasViews.internalFindViewById(R.id.one_goods_picked_label);
        remarkView = (TextView) hasViews.internalFindViewById(R.id.one_goods_total_label);
        {
            // The id is looked up a second time for the listener. The null check skips wiring when
            // the layout has no such view, rather than failing.
            View view = hasViews.internalFindViewById(R.id.one_goods_skip);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FirstPickFragment_.this.onConfirmClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.one_goods_end);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FirstPickFragment_.this.onNextClick();
                    }
                });
            }
        }
        {
            // one_goods_print is the same view bound to prevButton, and its click runs
            // onPrevClick.
            View view = hasViews.internalFindViewById(R.id.one_goods_print);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FirstPickFragment_.this.onPrevClick();
                    }
                });
            }
        }
        {
            // afterTextChanged fires once per completed edit of the scan field, including
            // programmatic setText, and each time it runs onScanInputChanged. The other two
            // callbacks are empty.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.one_goods_location_input));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        FirstPickFragment_.this.onScanInputChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
            }
        }
        // Called last, after every field and listener is set, so it can use them.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FirstPickFragment> {

        @Override
        public FirstPickFragment build() {
            FirstPickFragment_ fragment_ = new FirstPickFragment_();
            // args is the Bundle the builder has collected. It is set here, before the instance is
            // returned for attaching.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
