/*
 * Binds the fast in-storage layout into its base fragment using the AndroidAnnotations
 * generated-subclass pattern. onCreate installs this instance's notifier while the base onCreate
 * runs, so the listener registered in injectFields is attached to it. onCreateView keeps the root
 * view, and internalFindViewById searches only that view. onViewCreated then fires onViewChanged,
 * which looks up each view field, attaches click and text listeners and finally calls initViews.
 * onDestroyView clears the root and each bound view, and FragmentBuilder_ creates instances of
 * this subclass with arguments attached.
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
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class FastInStorageNewFragment_ extends FastInStorageNewFragment implements HasViews, OnViewChangedListener {

    /**
     * Root of the current view lifecycle. It is null before onCreateView and after onDestroyView,
     * and then internalFindViewById returns null for every id.
     */
    private View contentView;
    /**
     * Per-instance notifier. Listeners registered during onCreate are attached here and are fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public FastInStorageNewFragment_() {
        new HashMap();
    }

    /**
     * Registers this fragment on whichever notifier is current, and onCreate has just swapped in
     * this instance's own. The bundle is not read.
     */
    private void injectFields(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This instance's notifier is swapped in only for injection and base creation, and the
        // previous one is put back afterwards, so other components created around the same time
        // keep registering on their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        injectFields(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view returned by the base class takes precedence. The default layout is inflated only
        // when the base returns null, and attachToRoot is false because the fragment framework
        // attaches the view itself.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.contentView = onCreateView;
        if (onCreateView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_fast_in_storage_new, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        // Each bound view is nulled after the base teardown so the old hierarchy is not held by
        // the fragment instance. onViewChanged rebinds them all when a new view is created.
        super.onDestroyView();
        this.contentView = null;
        this.etScanMain = null;
        this.etScanAlt = null;
        this.rvGoods = null;
        this.tvSummaryFirst = null;
        this.tvDate = null;
        this.tvSummarySecond = null;
        this.tvWarehouse = null;
        this.layoutBatch = null;
        this.tvLocation = null;
        this.multiSelectItem = null;
        this.layoutDate = null;
        this.ownerSelectItem = null;
        this.layoutEditActions = null;
        this.layoutSummaryBar = null;
        this.layoutOwner = null;
        this.tvCopy = null;
        this.tvCategoryCount = null;
        this.tvTotalCount = null;
        this.tvDelete = null;
        this.tvNext = null;
        this.tvComplete = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs onViewChanged on every registered listener, which here is this fragment. It runs
        // only after contentView has been set in onCreateView, so the lookups can find views.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null if the id is absent from the inflated layout. The listener
        // blocks below check for null, but these fields are assigned as returned.
        this.etScanMain = (EditText) finder.internalFindViewById(R.id.scan_input);
        this.etScanAlt = (EditText) finder.internalFindViewById(R.id.modify_input);
        this.rvGoods = (RecyclerView) finder.internalFindViewById(R.id.goods_list);
        this.tvSummaryFirst = (TextView) finder.internalFindViewById(R.id.doc_number);
        this.tvDate = (TextView) finder.internalFindViewById(R.id.doc_date);
        this.tvSummarySecond = (TextView) finder.internalFindViewById(R.id.total_num);
        this.tvWarehouse = (TextView) finder.internalFindViewById(R.id.warehouse_no);
        this.layoutBatch = (LinearLayout) finder.internalFindViewById(R.id.batch);
        this.tvLocation = (TextView) finder.internalFindViewById(R.id.pick_area);
        this.multiSelectItem = (MultipleSelectItem) finder.internalFindViewById(R.id.goods_check);
        this.layoutDate = (LinearLayout) finder.internalFindViewById(R.id.date_pick);
        this.ownerSelectItem = (SingleSelectSearchPopItem) finder.internalFindViewById(R.id.box_spec);
        this.layoutEditActions = (LinearLayout) finder.internalFindViewById(R.id.edit_panel);
        this.layoutSummaryBar = (LinearLayout) finder.internalFindViewById(R.id.tail_view);
        this.layoutOwner = (LinearLayout) finder.internalFindViewById(R.id.fast_view);
        this.tvCopy = (TextView) finder.internalFindViewById(R.id.goods_no);
        this.tvCategoryCount = (TextView) finder.internalFindViewById(R.id.goods_no_value);
        this.tvTotalCount = (TextView) finder.internalFindViewById(R.id.input_num);
        this.tvDelete = (TextView) finder.internalFindViewById(R.id.input_num_value);
        this.tvNext = (TextView) finder.internalFindViewById(R.id.back);
        this.tvComplete = (TextView) finder.internalFindViewById(R.id.finish);
        // This view is looked up only to receive a click listener and is not kept in a field.
        View view0 = finder.internalFindViewById(R.id.view0);
        LinearLayout linearLayout = this.layoutBatch;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onSwitchScanClick();
                }
            });
        }
        TextView textView = this.tvComplete;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onFinishClick();
                }
            });
        }
        TextView textView2 = this.tvNext;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onSubClick();
                }
            });
        }
        if (view0 != null) {
            view0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onPrintClick();
                }
            });
        }
        TextView goodsNoView = this.tvCopy;
        if (goodsNoView != null) {
            goodsNoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onSaveClick();
                }
            });
        }
        TextView inputNumValueView = this.tvDelete;
        if (inputNumValueView != null) {
            inputNumValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastInStorageNewFragment_.this.onCancelClick();
                }
            });
        }
        // The two scan inputs are looked up again as TextView to attach watchers. afterTextChanged
        // fires after every edit, including programmatic setText, and each time calls the matching
        // focus method.
        TextView textView3 = (TextView) finder.internalFindViewById(R.id.scan_input);
        if (textView3 != null) {
            textView3.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    FastInStorageNewFragment_.this.focusScanMain();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        TextView textView4 = (TextView) finder.internalFindViewById(R.id.modify_input);
        if (textView4 != null) {
            textView4.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    FastInStorageNewFragment_.this.focusScanAlt();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // initViews runs last, after every field and listener is bound, so it can rely on the
        // views being in place.
        initViews();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FastInStorageNewFragment> {

        @Override
        public FastInStorageNewFragment build() {
            // build instantiates the generated subclass so the binding above takes effect, and it
            // carries the builder's accumulated args.
            FastInStorageNewFragment_ fragment_ = new FastInStorageNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
