/*
 * Adds view binding and listener wiring for the fragment_big_order_picking layout to
 * BigOrderPickingFragment. onCreate registers the fragment with its own OnViewChangedNotifier, and
 * onCreateView returns the base view or inflates the layout. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up each view by id, attach the button and text
 * listeners, and finally call initViews. onDestroyView drops the root and the bound view
 * references, so the fields and internalFindViewById give null until the next view is created.
 * FragmentBuilder_ builds this subclass so that these steps run.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Implements HasViews so that onViewChanged can look up views through internalFindViewById on the
 * root held in contentView_.
 */
public final class BigOrderPickingFragment_ extends BigOrderPickingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this fragment. It holds the listener registered in init_ and is
     * fired once for each created view, in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public BigOrderPickingFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one, so the registration in init_ lands on onViewChangedNotifier_. Restoring the
        // previous notifier afterwards keeps later registrations from going to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Registers on whichever notifier is current, which onCreate has set to onViewChangedNotifier_
     * just before this call.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The base class view wins, and the layout is inflated only when super returns null.
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_big_order_picking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first and the references are cleared afterwards, so this fragment keeps
        // nothing of the destroyed view tree. Presenter calls that arrive after this find null
        // fields.
        super.onDestroyView();
        contentView_ = null;
        group0_layout = null;
        scan_input = null;
        second_scan_input = null;
        position_no_text = null;
        adjust_num_input = null;
        quantity_text = null;
        third_text = null;
        fourth_text = null;
        first_info_text = null;
        second_info_text = null;
        stock_num_text = null;
        pick_group_layout = null;
        group_5_layout = null;
        row4_label_text = null;
        row4_value_text = null;
        row0_label_text = null;
        row0_value_text = null;
        row1_label_text = null;
        row1_value_text = null;
        row5_label_text = null;
        row5_value_text = null;
        row2_label_text = null;
        row2_value_text = null;
        row3_label_text = null;
        row3_value_text = null;
        row7_label_text = null;
        row7_value_text = null;
        row6_label_text = null;
        row6_value_text = null;
        pick_num_text = null;
        row8_label_text = null;
        row8_value_text = null;
        batch_layout = null;
        batch_no_text = null;
        expire_layout = null;
        date_range_text = null;
        location_title_text = null;
        goods_title_text = null;
        location_column_text = null;
        pickable_column_text = null;
        box_count_column_text = null;
        batch_column_text = null;
        expiry_column_text = null;
        quantity_column_text = null;
        picked_column_text = null;
        skip_btn = null;
        finish_btn = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // View binding in onViewChanged, and with it initViews, runs here, after super.onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several fields take layout ids with other names: scan_input from et_greens_name,
        // second_scan_input from et_greens_weight, adjust_num_input from tv_goods_num,
        // quantity_text from goods_unit_text, third_text from bigcustomer, fourth_text from
        // tv_vendorName, first_info_text from tv_dealerName, second_info_text from tv_receiveName
        // and stock_num_text from tvAllNum.
        group0_layout = hasViews.internalFindViewById(R.id.group0_layout);
        scan_input = hasViews.internalFindViewById(R.id.et_greens_name);
        second_scan_input = hasViews.internalFindViewById(R.id.et_greens_weight);
        position_no_text = hasViews.internalFindViewById(R.id.position_no_text);
        adjust_num_input = hasViews.internalFindViewById(R.id.tv_goods_num);
        quantity_text = hasViews.internalFindViewById(R.id.goods_unit_text);
        third_text = hasViews.internalFindViewById(R.id.bigcustomer);
        fourth_text = hasViews.internalFindViewById(R.id.tv_vendorName);
        first_info_text = hasViews.internalFindViewById(R.id.tv_dealerName);
        second_info_text = hasViews.internalFindViewById(R.id.tv_receiveName);
        stock_num_text = hasViews.internalFindViewById(R.id.tvAllNum);
        pick_group_layout = hasViews.internalFindViewById(R.id.pick_group_layout);
        group_5_layout = hasViews.internalFindViewById(R.id.group_5_layout);
        row4_label_text = hasViews.internalFindViewById(R.id.row4_label_text);
        row4_value_text = hasViews.internalFindViewById(R.id.row4_value_text);
        row0_label_text = hasViews.internalFindViewById(R.id.row0_label_text);
        row0_value_text = hasViews.internalFindViewById(R.id.row0_value_text);
        row1_label_text = hasViews.internalFindViewById(R.id.row1_label_text);
        row1_value_text = hasViews.internalFindViewById(R.id.row1_value_text);
        row5_label_text = hasViews.internalFindViewById(R.id.row5_label_text);
        row5_value_text = hasViews.internalFindViewById(R.id.row5_value_text);
        row2_label_text = hasViews.internalFindViewById(R.id.row2_label_text);
        row2_value_text = hasViews.internalFindViewById(R.id.row2_value_text);
        row3_label_text = hasViews.internalFindViewById(R.id.row3_label_text);
        row3_value_text = hasViews.internalFindViewById(R.id.row3_value_text);
        row7_label_text = hasViews.internalFindViewById(R.id.row7_label_text);
        row7_value_text = hasViews.internalFindViewById(R.id.row7_value_text);
        row6_label_text = hasViews.internalFindViewById(R.id.row6_label_text);
        row6_value_text = hasViews.internalFindViewById(R.id.row6_value_text);
        pick_num_text = hasViews.internalFindViewById(R.id.pick_num_text);
        row8_label_text = hasViews.internalFindViewById(R.id.row8_label_text);
        row8_value_text = hasViews.internalFindViewById(R.id.row8_value_text);
        batch_layout = hasViews.internalFindViewById(R.id.batch_layout);
        batch_no_text = hasViews.internalFindViewById(R.id.batch_no_text);
        expire_layout = hasViews.internalFindViewById(R.id.expire_layout);
        date_range_text = hasViews.internalFindViewById(R.id.date_range_text);
        location_title_text = hasViews.internalFindViewById(R.id.location_title_text);
        goods_title_text = hasViews.internalFindViewById(R.id.goods_title_text);
        location_column_text = hasViews.internalFindViewById(R.id.location_column_text);
        pickable_column_text = hasViews.internalFindViewById(R.id.pickable_column_text);
        box_count_column_text = hasViews.internalFindViewById(R.id.box_count_column_text);
        batch_column_text = hasViews.internalFindViewById(R.id.batch_column_text);
        expiry_column_text = hasViews.internalFindViewById(R.id.expiry_column_text);
        quantity_column_text = hasViews.internalFindViewById(R.id.quantity_column_text);
        picked_column_text = hasViews.internalFindViewById(R.id.picked_column_text);
        skip_btn = hasViews.internalFindViewById(R.id.skip_btn);
        finish_btn = hasViews.internalFindViewById(R.id.finish_btn);

        // The null checks let a layout without these ids skip the listener rather than fail.
        // skip_btn leads to onNextClick and finish_btn to onFinishClick.
        if (skip_btn != null) {
            skip_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BigOrderPickingFragment_.this.onNextClick();
                }
            });
        }

        if (finish_btn != null) {
            finish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BigOrderPickingFragment_.this.onFinishClick();
                }
            });
        }

        // This is the same view as scan_input, looked up again by id. The watcher acts only in
        // afterTextChanged, so each change, typed, scanned or set from code, reaches the presenter
        // once with the final text.
        TextView scanInputText = (TextView) hasViews.internalFindViewById(R.id.et_greens_name);
        if (scanInputText != null) {
            scanInputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    BigOrderPickingFragment_.this.onScanInputChanged();
                }
            });
        }

        // This is the same view as adjust_num_input. Its watcher follows the same pattern and ends
        // in onAdjustNumChanged.
        TextView adjustNumText = (TextView) hasViews.internalFindViewById(R.id.tv_goods_num);
        if (adjustNumText != null) {
            adjustNumText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    BigOrderPickingFragment_.this.onAdjustNumChanged();
                }
            });
        }

        // initViews comes after all fields and listeners are set, so text that it or the presenter
        // writes into scan_input or adjust_num_input already reaches the watchers.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so an
        // id bound to a view of another type fails at the assignment in onViewChanged.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    /**
     * The Fragment builder.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, BigOrderPickingFragment> {

        @Override
        public BigOrderPickingFragment build() {
            // The subclass is created so that onCreate and onViewChanged run. args become the
            // fragment arguments that initViews passes to presenter.onSaveState.
            BigOrderPickingFragment_ fragment_ = new BigOrderPickingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
