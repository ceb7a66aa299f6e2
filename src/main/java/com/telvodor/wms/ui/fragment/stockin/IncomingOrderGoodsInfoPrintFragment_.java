/*
 * Binds the views of the label-printing layout to the fields of
 * IncomingOrderGoodsInfoPrintFragment and connects them to its handlers, using the
 * AndroidAnnotations view notifier. onCreate registers this fragment with its own notifier, and
 * onCreateView keeps the root view. onViewCreated fires onViewChanged, which looks up the views
 * and attaches their listeners: a tap on the connect panel opens the printer dialog, the print
 * button calls resetPrintState, and every barcode edit calls onBarcodeChanged. initLabels runs
 * last. onDestroyView drops the root and all bound fields.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingOrderGoodsInfoPrintFragment_
        extends IncomingOrderGoodsInfoPrintFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this fragment alone. onCreate makes it current, and onViewCreated
     * is where it fires.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView, this root bounds every lookup made by
     * internalFindViewById.
     */
    private View rootView;

    public IncomingOrderGoodsInfoPrintFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current. The saved state is not
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field gets the view with its id under rootView, or null if the layout has no such
        // id or no view exists yet.
        linkStatusView = (TextView) finder.internalFindViewById(R.id.link_status);
        messageView = (TextView) finder.internalFindViewById(R.id.message);
        connectPanel = (LinearLayout) finder.internalFindViewById(R.id.connect_panel);
        templatePicker = (SingleSelectSearchPopItem) finder.internalFindViewById(R.id.template_picker);
        goodsList = (RecyclerView) finder.internalFindViewById(R.id.goods_list);
        printButton = (TextView) finder.internalFindViewById(R.id.print);
        printCountLabel = (TextView) finder.internalFindViewById(R.id.print_cnt_label);
        barcodeInput = (EditText) finder.internalFindViewById(R.id.barcode);
        // The local copy is checked for null so that a layout without the panel simply gets no
        // listener.
        LinearLayout connectPanel = this.connectPanel;
        if (connectPanel != null) {
            connectPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderGoodsInfoPrintFragment_.this.connectPrinter();
                }
            });
        }
        TextView printButton = this.printButton;
        if (printButton != null) {
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderGoodsInfoPrintFragment_.this.resetPrintState();
                }
            });
        }
        // The barcode view is looked up again here instead of being read from the field. It is
        // typed as TextView because addTextChangedListener only needs that type.
        TextView barcodeInput = (TextView) finder.internalFindViewById(R.id.barcode);
        if (barcodeInput != null) {
            barcodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged acts, so every change reaches onBarcodeChanged exactly
                    // once, including text set from code.
                    IncomingOrderGoodsInfoPrintFragment_.this.onBarcodeChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // initLabels runs after all fields and listeners are bound, so from this point any text
        // written into the barcode field already reaches the watcher.
        this.initLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so only this
        // fragment registers with lifecycleHelper.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the superclass returned no view, and it is not
            // attached to the container here.
            rootView = inflater.inflate(R.layout.frag_print_incoming_product_info, container, false);
        }
        return rootView;
    }

    /**
     * Drops every bound view after super, so nothing from the old hierarchy is held. From here on
     * internalFindViewById returns null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        linkStatusView = null;
        messageView = null;
        connectPanel = null;
        templatePicker = null;
        goodsList = null;
        printButton = null;
        printCountLabel = null;
        barcodeInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired only after super.onViewCreated has run and onCreateView has stored
        // rootView.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = this.rootView;
        // Returns null rather than throwing while no view exists. The cast to the requested type
        // is unchecked.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class FragmentBuilder_
            extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, IncomingOrderGoodsInfoPrintFragment> {

        @Override
        public IncomingOrderGoodsInfoPrintFragment build() {
            IncomingOrderGoodsInfoPrintFragment_ fragment_ = new IncomingOrderGoodsInfoPrintFragment_();
            // The builder's collected arguments become the fragment's arguments, which initLabels
            // later passes to the presenter.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
