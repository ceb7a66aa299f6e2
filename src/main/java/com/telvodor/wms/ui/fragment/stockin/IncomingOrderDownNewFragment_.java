/*
 * Binds the views of the incoming-order layout to the fields of IncomingOrderDownNewFragment and
 * wires five of them to click handlers, using the AndroidAnnotations view notifier. onCreate
 * registers this fragment with its own OnViewChangedNotifier, and onCreateView stores the root
 * view. onViewCreated then fires onViewChanged, which looks up every id under that root, attaches
 * the listeners and calls initViews last. onDestroyView clears the root and every bound field, so
 * the same cycle can run again for a new view. FragmentBuilder_ creates instances that carry the
 * builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class IncomingOrderDownNewFragment_
        extends IncomingOrderDownNewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this fragment alone. onCreate makes it current, so the registration
     * in restoreState lands here, and onViewCreated is where it fires.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy. It is set in onCreateView and cleared in onDestroyView,
     * and internalFindViewById searches only under it.
     */
    private View rootView;

    public IncomingOrderDownNewFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has just made that
        // lifecycleHelper. The saved state is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through internalFindViewById, so all fields stay null while rootView
        // is unset. An id that is not in the inflated layout leaves only its own field null.
        containerText = (TextView) finder.internalFindViewById(R.id.container);
        warehouseNoText = (TextView) finder.internalFindViewById(R.id.warehouse_no);
        goodsLabel = (TextView) finder.internalFindViewById(R.id.goods_text);
        categoryLabel = (TextView) finder.internalFindViewById(R.id.category);
        totalQuantityLabel = (TextView) finder.internalFindViewById(R.id.total_quantity);
        deleteButton = (TextView) finder.internalFindViewById(R.id.delete);
        copyButton = (TextView) finder.internalFindViewById(R.id.update);
        stockAreaButton = (TextView) finder.internalFindViewById(R.id.stock_area);
        prepareAreaButton = (TextView) finder.internalFindViewById(R.id.prepare_area);
        pickAreaButton = (TextView) finder.internalFindViewById(R.id.pick_area);
        scanInput = (EditText) finder.internalFindViewById(R.id.scan_input);
        goodsList = (RecyclerView) finder.internalFindViewById(R.id.recycler);
        viewPanel = (LinearLayout) finder.internalFindViewById(R.id.panel_view);
        docNumberText = (TextView) finder.internalFindViewById(R.id.doc_no);
        docDateText = (TextView) finder.internalFindViewById(R.id.doc_date);
        editPanel = (LinearLayout) finder.internalFindViewById(R.id.edit);
        footerPanel = (LinearLayout) finder.internalFindViewById(R.id.footer);
        // Each listener is attached through a local copy that is checked for null, so a button
        // missing from the layout is skipped and nothing throws.
        TextView stockAreaButton = this.stockAreaButton;
        if (stockAreaButton != null) {
            stockAreaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderDownNewFragment_.this.onStashClick();
                }
            });
        }
        TextView prepareAreaButton = this.prepareAreaButton;
        if (prepareAreaButton != null) {
            prepareAreaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderDownNewFragment_.this.onStockClick();
                }
            });
        }
        TextView pickAreaButton = this.pickAreaButton;
        if (pickAreaButton != null) {
            pickAreaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderDownNewFragment_.this.onPickClick();
                }
            });
        }
        // The button held in copyButton is wired to onRefreshRequested, and below it deleteButton
        // is wired to onRetryRequested.
        TextView copyButton = this.copyButton;
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderDownNewFragment_.this.onRefreshRequested();
                }
            });
        }
        TextView deleteButton = this.deleteButton;
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncomingOrderDownNewFragment_.this.onRetryRequested();
                }
            });
        }
        // initViews runs only after every field and listener is in place, so it may use any of
        // them. It runs again each time a new view is created.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Putting it back after
        // super.onCreate keeps listeners created later from registering with this fragment's
        // notifier.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the superclass returned no view. attachToRoot is
            // false because the fragment manager adds the returned view to the container.
            rootView = inflater.inflate(R.layout.frag_incoming_order_down_fold_new, container, false);
        }
        return rootView;
    }

    /**
     * Clears every bound view after super, so the fragment keeps no reference into the destroyed
     * hierarchy. From here on internalFindViewById returns null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        containerText = null;
        warehouseNoText = null;
        goodsLabel = null;
        categoryLabel = null;
        totalQuantityLabel = null;
        deleteButton = null;
        copyButton = null;
        stockAreaButton = null;
        prepareAreaButton = null;
        pickAreaButton = null;
        scanInput = null;
        goodsList = null;
        viewPanel = null;
        docNumberText = null;
        docDateText = null;
        editPanel = null;
        footerPanel = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs both super.onViewCreated and the rootView stored in onCreateView. If the
        // notifier fired before onCreateView had set rootView, every lookup would find nothing.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = this.rootView;
        // Returns null rather than throwing before the view exists and after it is destroyed. The
        // cast to T is unchecked, so a view of the wrong type fails at the caller's cast.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class FragmentBuilder_
            extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, IncomingOrderDownNewFragment> {

        @Override
        public IncomingOrderDownNewFragment build() {
            IncomingOrderDownNewFragment_ fragment_ = new IncomingOrderDownNewFragment_();
            // args is the Bundle the builder has collected. Set as fragment arguments, it is
            // handed back when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
