/*
 * Binds IncomingShelvesNewFragment to its layout through the AndroidAnnotations view-change
 * notifier. During onCreate this instance registers as a listener on its own notifier.
 * onCreateView inflates fragment_incoming_shelves_new unless the base class already returned a
 * view. onViewCreated then fires the notifier, which makes onViewChanged look up every view,
 * attach the click, item and text listeners, and finally call bindLabels. onDestroyView drops all
 * view references so the next view is looked up and wired afresh. FragmentBuilder_ creates
 * instances with their arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingShelvesNewFragment_ extends IncomingShelvesNewFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier are called
     * when it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root of the inflated layout and the only source for internalFindViewById; it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    public IncomingShelvesNewFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own before registration and
        // restored afterwards. Registering outside this window would attach the listener to some
        // other notifier, and onViewChanged would never run for this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The bundle is not read here; the arguments reach the presenter later through getArguments in
     * bindLabels.
     */
    private void injectArguments(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence. The inflate with attachToRoot false leaves
        // attaching to the fragment container, as fragments require.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_incoming_shelves_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only view references are cleared. The adapter and currentDialog2 survive, which is why
        // showPositions attaches the existing adapter to whatever ListView is current.
        super.onDestroyView();
        contentView_ = null;
        etStockSnScancode = null;
        etToLoc = null;
        etUpNum = null;
        lvPositions = null;
        tvPositionCategory = null;
        tvShelf = null;
        llQrcode = null;
        llPositionDetail = null;
        tvStockName = null;
        llAllGoods = null;
        tvPDA1 = null;
        tvFieldValue5 = null;
        tvFieldName5 = null;
        tvFieldValue1 = null;
        tvFieldName1 = null;
        tvFieldValue2 = null;
        tvFieldName2 = null;
        tvFieldValue6 = null;
        tvFieldName6 = null;
        tvFieldValue3 = null;
        tvFieldName3 = null;
        tvFieldValue4 = null;
        tvFieldName4 = null;
        tvFieldValue8 = null;
        tvFieldName8 = null;
        tvFieldValue7 = null;
        tvFieldName7 = null;
        tvFieldValue9 = null;
        tvFieldName9 = null;
        scrollView = null;
        etUp_Completed_qty = null;
        etUp_Completed_item_qty = null;
        llReclickAll = null;
        llCommitAll = null;
        tvStockShop = null;
        tvToLocTitle = null;
        tvUpNumTitle = null;
        tv_Up_Completed_qty = null;
        tv_Up_Completed_item_qty = null;
        tvFieldName_valid_date = null;
        tvFieldName_batch_no = null;
        tvFieldName_total_incoming = null;
        tvFieldName_up_completed_qty = null;
        btn_reClick = null;
        btn_Submit = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etStockSnScancode = (EditText) hasViews.internalFindViewById(R.id.sales_pick_detail_scan_input);
        etToLoc = (EditText) hasViews.internalFindViewById(R.id.inquiry_position_input);
        etUpNum = (EditText) hasViews.internalFindViewById(R.id.shelves_up_num_input);
        lvPositions = (ListView) hasViews.internalFindViewById(R.id.shelves_position_list);
        tvPositionCategory = (TextView) hasViews.internalFindViewById(R.id.unsales_result_text);
        tvShelf = (TextView) hasViews.internalFindViewById(R.id.unsales_status_text);
        llQrcode = (LinearLayout) hasViews.internalFindViewById(R.id.stocktake_date_row2);
        llPositionDetail = (LinearLayout) hasViews.internalFindViewById(R.id.stocktake_batch_date_layout);
        tvStockName = (TextView) hasViews.internalFindViewById(R.id.shelves_stock_name);
        llAllGoods = (LinearLayout) hasViews.internalFindViewById(R.id.stocktake_batch_row);
        tvPDA1 = (TextView) hasViews.internalFindViewById(R.id.shelves_pda_label);
        // Each name/value pair uses name id stocktake_base_textK and value id
        // stocktake_base_text(K+9), but the pair numbers do not follow K. Pair 5 is K=1 and pair 1
        // is K=2, so showGoodsDetail's first entry lands on text2 and text11.
        tvFieldValue5 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text10);
        tvFieldName5 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text1);
        tvFieldValue1 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text11);
        tvFieldName1 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text2);
        tvFieldValue2 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text12);
        tvFieldName2 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text3);
        tvFieldValue6 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text13);
        tvFieldName6 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text4);
        tvFieldValue3 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text14);
        tvFieldName3 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text5);
        tvFieldValue4 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text15);
        tvFieldName4 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text6);
        tvFieldValue8 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text16);
        tvFieldName8 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text7);
        tvFieldValue7 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text17);
        tvFieldName7 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text8);
        tvFieldValue9 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text18);
        tvFieldName9 = (TextView) hasViews.internalFindViewById(R.id.stocktake_base_text9);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.shelves_scroll);
        etUp_Completed_qty = (EditText) hasViews.internalFindViewById(R.id.shelves_box_qty_input);
        etUp_Completed_item_qty = (EditText) hasViews.internalFindViewById(R.id.shelves_item_qty_input);
        llReclickAll = (LinearLayout) hasViews.internalFindViewById(R.id.shelves_reset_bar);
        llCommitAll = (LinearLayout) hasViews.internalFindViewById(R.id.shelves_commit_bar);
        tvStockShop = (TextView) hasViews.internalFindViewById(R.id.sales_pick_detail_goods_label);
        tvToLocTitle = (TextView) hasViews.internalFindViewById(R.id.one_goods_location_label);
        tvUpNumTitle = (TextView) hasViews.internalFindViewById(R.id.shelves_up_num_title);
        tv_Up_Completed_qty = (TextView) hasViews.internalFindViewById(R.id.shelves_box_qty_title);
        tv_Up_Completed_item_qty = (TextView) hasViews.internalFindViewById(R.id.shelves_item_qty_title);
        tvFieldName_valid_date = (TextView) hasViews.internalFindViewById(R.id.shelves_valid_date_label);
        tvFieldName_batch_no = (TextView) hasViews.internalFindViewById(R.id.shelves_batch_no_label);
        tvFieldName_total_incoming = (TextView) hasViews.internalFindViewById(R.id.unsales_total_label);
        tvFieldName_up_completed_qty = (TextView) hasViews.internalFindViewById(R.id.unsales_checked_label);
        btn_reClick = (TextView) hasViews.internalFindViewById(R.id.unsales_reset_button);
        btn_Submit = (TextView) hasViews.internalFindViewById(R.id.edit_quantity_confirm_button);
        // Submit and reset taps go to the debounced handlers in the parent class.
        if (btn_Submit != null) {
            btn_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IncomingShelvesNewFragment_.this.btn_Submit();
                }
            });
        }
        if (btn_reClick != null) {
            btn_reClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IncomingShelvesNewFragment_.this.btn_reClick();
                }
            });
        }
        // A whole-row tap goes to onItemClick2, which is separate from the row-button listener set
        // in showPositions.
        if (lvPositions != null) {
            lvPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IncomingShelvesNewFragment_.this.onItemClick2(position);
                }
            });
        }
        // These ids are looked up again as plain TextViews, so the watchers attach to the same
        // widgets as etUpNum and the other fields. Only afterTextChanged does any work.
        TextView upNumView = (TextView) hasViews.internalFindViewById(R.id.shelves_up_num_input);
        if (upNumView != null) {
            upNumView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUpNum();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView toLocView = (TextView) hasViews.internalFindViewById(R.id.inquiry_position_input);
        if (toLocView != null) {
            toLocView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etToLoc();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView completedQtyView = (TextView) hasViews.internalFindViewById(R.id.shelves_box_qty_input);
        if (completedQtyView != null) {
            completedQtyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUp_Completed_qty();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView completedItemQtyView = (TextView) hasViews.internalFindViewById(R.id.shelves_item_qty_input);
        if (completedItemQtyView != null) {
            completedItemQtyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUp_Completed_item_qty();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        // Runs after all fields and listeners are in place because bindLabels writes to the views
        // and then starts the presenter.
        bindLabels();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifying only after super.onViewCreated means contentView_ is already set, so every
        // lookup in onViewChanged can find its view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed. The cast to the caller's
        // type is unchecked, so a wrong type fails only at the assignment.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    /**
     * Arguments collected by the builder are set on the subclass instance, which is the one that
     * binds views.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IncomingShelvesNewFragment> {

        @Override
        public IncomingShelvesNewFragment build() {
            IncomingShelvesNewFragment_ fragment_ = new IncomingShelvesNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
