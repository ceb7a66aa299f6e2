/*
 * Extends SaleOutOrderRandomFragment to give it a layout, bind its sixteen view fields and forward
 * a button click and cart-input edits to it. onCreate registers this object on its own notifier,
 * and onCreateView stores the root. onViewCreated then triggers onViewChanged, which binds by id,
 * adds the two listeners and calls initViews. onDestroyView returns the root and every field to
 * null. FragmentBuilder_ produces this subclass with the builder's Bundle as arguments.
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

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SaleOutOrderRandomFragment_ extends SaleOutOrderRandomFragment implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this fragment alone. onCreate registers this object on it, and onViewCreated
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view that every internalFindViewById call searches.
     */
    private View contentView_;

    public SaleOutOrderRandomFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends the registration in injectExtras_ to this fragment's notifier, and the
        // prior notifier is reinstated after super.onCreate. Without the swap, onViewChanged would
        // never be called from onViewCreated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_sale_out_order_random is inflated only when the superclass returns null, with
        // attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sale_out_order_random, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires binding after the view exists. This repeats for each new view, so the sixteen
        // fields always refer to the current layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ cleared, internalFindViewById returns null until the next onCreateView, and no destroyed
        // view stays referenced.
        contentView_ = null;
        cartLayout = null;
        scanInput = null;
        pickListNoView = null;
        pickTypeView = null;
        orderNumView = null;
        goodsTypeCountView = null;
        goodsCountView = null;
        printRemarkView = null;
        cartLabelView = null;
        sortNoLabelView = null;
        sortTypeLabelView = null;
        orderTotalLabelView = null;
        goodsKindLabelView = null;
        goodsTotalLabelView = null;
        printRemarkLabelView = null;
        startPickButton = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field, and a view of another class at that id makes the cast
        // throw.
        cartLayout = (LinearLayout) hasViews.internalFindViewById(R.id.transfer_task_extra_layout1);
        scanInput = (EditText) hasViews.internalFindViewById(R.id.random_cart_input);
        pickListNoView = (TextView) hasViews.internalFindViewById(R.id.random_picklist_no);
        pickTypeView = (TextView) hasViews.internalFindViewById(R.id.random_pick_type);
        orderNumView = (TextView) hasViews.internalFindViewById(R.id.random_order_num);
        goodsTypeCountView = (TextView) hasViews.internalFindViewById(R.id.random_goods_type_count);
        goodsCountView = (TextView) hasViews.internalFindViewById(R.id.pick_detail_pending_count_text);
        printRemarkView = (TextView) hasViews.internalFindViewById(R.id.print_remark);
        cartLabelView = (TextView) hasViews.internalFindViewById(R.id.random_cart_label);
        sortNoLabelView = (TextView) hasViews.internalFindViewById(R.id.picklist_no_label);
        sortTypeLabelView = (TextView) hasViews.internalFindViewById(R.id.random_pick_type_label);
        orderTotalLabelView = (TextView) hasViews.internalFindViewById(R.id.random_order_num_label);
        goodsKindLabelView = (TextView) hasViews.internalFindViewById(R.id.random_goods_type_label);
        goodsTotalLabelView = (TextView) hasViews.internalFindViewById(R.id.random_goods_count_label);
        printRemarkLabelView = (TextView) hasViews.internalFindViewById(R.id.random_print_remark_label);
        // tv_submit is cast to Button for startPickButton. The same view is fetched again below
        // for its click listener.
        startPickButton = (Button) hasViews.internalFindViewById(R.id.tv_submit);
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A click on tv_submit runs onScanInputChanged.
                        SaleOutOrderRandomFragment_.this.onScanInputChanged();
                    }
                });
            }
        }
        {
            // The cart input is cast to TextView to add the watcher, and nothing is wired when the
            // id is missing.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.random_cart_input));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each completed edit of random_cart_input, including text set in code,
                        // runs setupScanInput. The other two callbacks are empty.
                        SaleOutOrderRandomFragment_.this.setupScanInput();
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
        // Called last, with every field and listener already in place.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, before onCreateView or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SaleOutOrderRandomFragment> {

        @Override
        public SaleOutOrderRandomFragment build() {
            SaleOutOrderRandomFragment_ fragment_ = new SaleOutOrderRandomFragment_();
            // The builder's collected Bundle becomes the arguments of the new subclass instance
            // before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
