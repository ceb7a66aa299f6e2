/*
 * Binds the widgets of BatchIncomingPurchaseFragment to a layout and wires their listeners through
 * the AndroidAnnotations view-change API. onCreate registers this object with a private notifier,
 * and onCreateView keeps the root view. onViewCreated then fires the notifier, which runs
 * onViewChanged to look up each widget, attach click, selection and text listeners, and finally
 * call initPage. onDestroyView drops the root and every widget field, so lookups return null until
 * the next view is created. The nested builder creates this subclass with a supplied argument
 * bundle.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.MySpinner;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BatchIncomingPurchaseFragment_ extends BatchIncomingPurchaseFragment implements HasViews, OnViewChangedListener {
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the root view exists and after onDestroyView clears it, which is why every
        // lookup below is null-checked.
        return (T) (rootView_ == null ? null : rootView_.findViewById(id));
    }

    /**
     * Root of the current view hierarchy; it is set in onCreateView, cleared in onDestroyView, and
     * scopes every lookup in internalFindViewById.
     */
    private View rootView_;
    /**
     * Per-instance notifier that holds only this fragment as a listener, so notifyViewChanged
     * triggers this fragment's own onViewChanged.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public BatchIncomingPurchaseFragment_() {
        new HashMap<>();
    }

    private void restoreSavedState(@SuppressWarnings ("unused") Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
        rootView_ = super.onCreateView(inflater_, container_, savedInstanceState_);
        // The base class may supply its own view; the fixed layout is inflated only when it
        // returns null, with attachToRoot false because the fragment host attaches the returned
        // view.
        if (rootView_ == null) {
            rootView_ = inflater_.inflate(R.layout.fragment_look_basket_find_goods_detail, container_, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // After the base onDestroyView, every view reference is dropped, so no widget from the old root stays
        // reachable through these fields.
        super.onDestroyView();
        rootView_ = null;
        spOwner = null;
        spWarehouse = null;
        spSupplier = null;
        ivSupplierClick = null;
        etSupplier = null;
        etQuantity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState_) {
        // replaceNotifier installs viewBinder as the current notifier and returns the previous
        // one, so the register call in restoreSavedState lands on viewBinder. Putting the old
        // notifier back after super.onCreate keeps later registrations off this fragment's
        // notifier.
        OnViewChangedNotifier previousCurrent_ = OnViewChangedNotifier.replaceNotifier(viewBinder);
        restoreSavedState(savedInstanceState_);
        super.onCreate(savedInstanceState_);
        OnViewChangedNotifier.replaceNotifier(previousCurrent_);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated so the root is already in place; this one call binds all
        // widgets and starts the page.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets are looked up by resource id; any id missing from the layout leaves its field
        // null, and the listener blocks below then skip that widget.
        spOwner = (Spinner) hasViews.internalFindViewById(2131231686);
        spWarehouse = (Spinner) hasViews.internalFindViewById(R.id.unsales_checked_label);
        spSupplier = (MySpinner) hasViews.internalFindViewById(2131231668);
        ivSupplierClick = (ImageView) hasViews.internalFindViewById(2131231180);
        etSupplier = (EditText) hasViews.internalFindViewById(2131230959);
        etQuantity = (EditText) hasViews.internalFindViewById(2131231008);
        View view_submit = hasViews.internalFindViewById(2131232166);
        if (ivSupplierClick != null) {
            ivSupplierClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchIncomingPurchaseFragment_.this.onSupplierClick();
                }
            });
        }
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchIncomingPurchaseFragment_.this.onSubmitClick();
                }
            });
        }
        if (spOwner != null) {
            spOwner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BatchIncomingPurchaseFragment_.this.onOwnerSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Android calls onNothingSelected when the selection disappears, for example
                    // when the adapter empties; the flag is then false and the position is -1.
                    BatchIncomingPurchaseFragment_.this.onOwnerSelected(false, -1);
                }
            });
        }
        if (spWarehouse != null) {
            spWarehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BatchIncomingPurchaseFragment_.this.onWarehouseSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    BatchIncomingPurchaseFragment_.this.onWarehouseSelected(false, -1);
                }
            });
        }
        if (spSupplier != null) {
            spSupplier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BatchIncomingPurchaseFragment_.this.onSupplierSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    BatchIncomingPurchaseFragment_.this.onSupplierSelected(false, -1);
                }
            });
        }
        // Same id as etQuantity, looked up again as a TextView to attach the watcher.
        TextView view_quantityEdit = (TextView) hasViews.internalFindViewById(2131231008);
        if (view_quantityEdit != null) {
            view_quantityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged reacts, so the text is read once the edit has been
                    // applied.
                    BatchIncomingPurchaseFragment_.this.onQuantityTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Called last, after every field and listener is set, so presenter callbacks triggered by
        // loadPage find bound widgets.
        initPage();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<BatchIncomingPurchaseFragment_.FragmentBuilder_, BatchIncomingPurchaseFragment> {

        @Override
        public BatchIncomingPurchaseFragment build() {
            // Instantiates the binding subclass rather than the base class, since only the
            // subclass inflates the layout and sets the widget fields; args is the bundle
            // collected by the builder.
            BatchIncomingPurchaseFragment_ fragment_ = new BatchIncomingPurchaseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
