/*
 * Binds the fast transfers fragment to its layout through the AndroidAnnotations notifier and
 * routes every user event to a superclass handler. onCreate registers the fragment on its own
 * notifier, and onCreateView stores the superclass's view or inflates the transfers layout.
 * onViewCreated fires the notifier, so onViewChanged binds three spinners, two text inputs, a
 * list, labels, an image and a submit button. The spinners report selections, the inputs report
 * each edit, and the list, image and submit button report clicks. initView runs last, and
 * onDestroyView drops every view reference again.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class FastTransfersFragment_ extends FastTransfersFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it is null.
     */
    private View contentView;

    /**
     * Private to this instance; firing it in onViewCreated reaches only this fragment's
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * build returns this subclass carrying the builder's argument Bundle, so all the wiring below
     * applies.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FastTransfersFragment> {

        @Override
        public FastTransfersFragment build() {
            FastTransfersFragment_ fragment_ = new FastTransfersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // Registers on the current notifier, which onCreate has just set to viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The spinners are bound to spinner_1, spinner_2 and spinner_3, so each field's id must be
        // checked in the layout, not guessed from its name.
        this.warehouseSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_1);
        this.targetWarehouseSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_2);
        // scanLocationInput is bound to the et_input id and scanGoodsInput to the et_quantity id;
        // the text watchers below attach to those same two views.
        this.scanLocationInput = (EditText) hasViews.internalFindViewById(R.id.et_input);
        this.scanGoodsInput = (EditText) hasViews.internalFindViewById(R.id.et_quantity);
        this.goodsListView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        // The count and total text views are bound to the tv_current_tran_qty and
        // tv_current_use_qty ids.
        this.goodsTypeCountText = (TextView) hasViews.internalFindViewById(R.id.tv_current_tran_qty);
        this.goodsTotalText = (TextView) hasViews.internalFindViewById(R.id.tv_current_use_qty);
        this.outLocationText = (TextView) hasViews.internalFindViewById(R.id.tv_input_label);
        this.outGoodsText = (TextView) hasViews.internalFindViewById(R.id.tv_quantity_label);
        this.goodsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_transfer_container);
        this.ownerSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_3);
        this.scanImage = (ImageView) hasViews.internalFindViewById(R.id.iv_change);
        this.outLabel = (TextView) hasViews.internalFindViewById(R.id.tv_origin_stock);
        this.ownerLabel = (TextView) hasViews.internalFindViewById(R.id.tv_quality_label);
        this.inLabel = (TextView) hasViews.internalFindViewById(R.id.tv_target_stock);
        // The submit button is bound to the btn_eight id, kept in a local for the null check and
        // also stored in submitButton.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.btn_eight);
        this.submitButton = textView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting takes no arguments; the handler reads whatever state the fields
                    // hold at click time.
                    FastTransfersFragment_.this.onSubmitClick();
                }
            });
        }
        ImageView imageView = this.scanImage;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image bound to iv_change triggers onResetClick.
                    FastTransfersFragment_.this.onResetClick();
                }
            });
        }
        AdapterView adapterView = this.goodsListView;
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the clicked row's position is passed on; the row view and id are
                    // dropped.
                    FastTransfersFragment_.this.onItemClick(position);
                }
            });
        }
        AdapterView adapterView2 = this.warehouseSpinner;
        if (adapterView2 != null) {
            adapterView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Warehouse spinner: true plus the position for a selection, false plus -1
                    // when nothing is selected. A Spinner also reports its initial selection once
                    // laid out, so this can fire without user action.
                    FastTransfersFragment_.this.onDetailClick(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    FastTransfersFragment_.this.onDetailClick(false, -1);
                }
            });
        }
        AdapterView adapterView3 = this.targetWarehouseSpinner;
        if (adapterView3 != null) {
            adapterView3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The target warehouse spinner follows the same true-with-position,
                    // false-with-minus-one convention, routed to onNumClick.
                    FastTransfersFragment_.this.onNumClick(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    FastTransfersFragment_.this.onNumClick(false, -1);
                }
            });
        }
        AdapterView adapterView4 = this.ownerSpinner;
        if (adapterView4 != null) {
            adapterView4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The owner spinner follows the same convention, routed to onPositionClick.
                    FastTransfersFragment_.this.onPositionClick(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    FastTransfersFragment_.this.onPositionClick(false, -1);
                }
            });
        }
        // Same view as scanLocationInput, fetched again as a TextView, the type that declares
        // addTextChangedListener.
        TextView textView2 = (TextView) hasViews.internalFindViewById(R.id.et_input);
        if (textView2 != null) {
            textView2.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires after every edit to the location input, including setText from code,
                    // and receives no arguments, so onScanLocation has to read the text from the
                    // field.
                    FastTransfersFragment_.this.onScanLocation();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Same view as scanGoodsInput, looked up again for its watcher.
        TextView textView3 = (TextView) hasViews.internalFindViewById(R.id.et_quantity);
        if (textView3 != null) {
            textView3.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires after each edit to the goods input; typed input calls onScanGoods once
                    // per keystroke.
                    FastTransfersFragment_.this.onScanGoods();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Called after every field and listener is in place, so initView can use any bound view;
        // it runs again for each recreated view.
        initView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previously current notifier is kept and restored after super.onCreate, which limits
        // the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container.
            this.contentView = layoutInflater.inflate(R.layout.fragment_fast_transfers, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        // After this, every bound field is null and internalFindViewById returns null, so handlers
        // must not use views until a new view has been created.
        super.onDestroyView();
        this.contentView = null;
        this.warehouseSpinner = null;
        this.targetWarehouseSpinner = null;
        this.scanLocationInput = null;
        this.scanGoodsInput = null;
        this.goodsListView = null;
        this.goodsTypeCountText = null;
        this.goodsTotalText = null;
        this.outLocationText = null;
        this.outGoodsText = null;
        this.goodsLayout = null;
        this.ownerSpinner = null;
        this.scanImage = null;
        this.outLabel = null;
        this.ownerLabel = null;
        this.inLabel = null;
        this.submitButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after contentView is set, so the lookups in onViewChanged succeed; firing earlier
        // would bind every field to null.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // findViewById returns null for an id not in the tree. The unchecked cast leaves a type
        // mismatch to surface at the caller's assignment.
        return (T) view.findViewById(viewId);
    }
}
