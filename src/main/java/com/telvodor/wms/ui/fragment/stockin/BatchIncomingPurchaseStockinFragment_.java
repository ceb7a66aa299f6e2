/*
 * Binds BatchIncomingPurchaseStockinFragment's widgets to its layout in the same order as the
 * purchase screen's binding class. onCreate registers with a private notifier, onCreateView keeps
 * the root, and onViewChanged binds the widgets and then starts the page with initPage. It binds
 * five display or input widgets, plus two buttons that only get click listeners. onDestroyView
 * clears every widget field again.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BatchIncomingPurchaseStockinFragment_ extends BatchIncomingPurchaseStockinFragment implements HasViews, OnViewChangedListener {
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the root exists and after onDestroyView, which is what each null check in
        // onViewChanged relies on.
        return (T) (rootView_ == null ? null : rootView_.findViewById(id));
    }

    private View rootView_;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public BatchIncomingPurchaseStockinFragment_() {
        new HashMap<>();
    }

    private void restoreSavedState(@SuppressWarnings ("unused") Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
        rootView_ = super.onCreateView(inflater_, container_, savedInstanceState_);
        if (rootView_ == null) {
            // Falls back to this screen's own layout only when the base class provides no view.
            rootView_ = inflater_.inflate(R.layout.fragment_one_goods_order, container_, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the fields cleared, presenter calls made after the view is gone find null widgets
        // rather than views of the old hierarchy.
        rootView_ = null;
        etGoodsCount = null;
        etRemark = null;
        recyclerView = null;
        tvTotal_quantity = null;
        tvTotal_amount = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState_) {
        // The register call must happen while viewBinder is the current notifier, and the previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousCurrent_ = OnViewChangedNotifier.replaceNotifier(viewBinder);
        restoreSavedState(savedInstanceState_);
        super.onCreate(savedInstanceState_);
        OnViewChangedNotifier.replaceNotifier(previousCurrent_);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The recycler view, the totals and the remark field are bound before initPage, so they
        // are set when the presenter's start calls back into the view.
        etGoodsCount = (EditText) hasViews.internalFindViewById(2131230960);
        etRemark = (EditText) hasViews.internalFindViewById(R.id.printer_status);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.stocktake_diff_label);
        tvTotal_quantity = (TextView) hasViews.internalFindViewById(R.id.unsales_pick_error_button);
        tvTotal_amount = (TextView) hasViews.internalFindViewById(2131231799);
        // Submit and next stay local because only their click listeners are needed, not the views
        // themselves.
        View view_submit = hasViews.internalFindViewById(2131232166);
        View view_next = hasViews.internalFindViewById(2131231990);
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchIncomingPurchaseStockinFragment_.this.onSubmitClick();
                }
            });
        }
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchIncomingPurchaseStockinFragment_.this.onNextClick();
                }
            });
        }
        // The remark box is looked up a second time as a TextView to attach the watcher.
        TextView view_remarkEdit = (TextView) hasViews.internalFindViewById(R.id.printer_status);
        if (view_remarkEdit != null) {
            view_remarkEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Here the change is reported from onTextChanged, before afterTextChanged,
                    // unlike the quantity box on the purchase screen.
                    BatchIncomingPurchaseStockinFragment_.this.onRemarkTextChanged();
                }
            });
        }
        // Runs once per created view, so a view recreated after onDestroyView restarts the
        // presenter with the same arguments.
        initPage();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<BatchIncomingPurchaseStockinFragment_.FragmentBuilder_, BatchIncomingPurchaseStockinFragment> {

        @Override
        public BatchIncomingPurchaseStockinFragment build() {
            // Creates the binding subclass so the returned fragment can inflate and bind its
            // layout.
            BatchIncomingPurchaseStockinFragment_ fragment_ = new BatchIncomingPurchaseStockinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
