/*
 * Adds view binding and listener wiring to the shelve order search fragment through the
 * AndroidAnnotations notifier. onCreate briefly makes this instance's own notifier the current one
 * and registers the fragment as its listener. onCreateView keeps the superclass's view or inflates
 * the search layout. onViewCreated then fires the notifier, which calls onViewChanged: it looks up
 * each view, attaches the list, spinner and text handlers, and runs initViews last. onDestroyView
 * nulls the bound fields, so they hold views only between onViewCreated and onDestroyView.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class ShelveOrderSearchFragment_ extends ShelveOrderSearchFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById returns null for
     * every id.
     */
    private View contentView;

    /**
     * Each instance has its own notifier. It holds the listener registered in onCreate and is
     * fired from onViewCreated each time a new view is created.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * Creates a fragment of this subclass rather than the base class, so the bindings below take
     * effect.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, ShelveOrderSearchFragment> {

        @Override
        public ShelveOrderSearchFragment build() {
            ShelveOrderSearchFragment_ fragment_ = new ShelveOrderSearchFragment_();
            // The builder's accumulated Bundle becomes the fragment's arguments, which the
            // platform only accepts before the fragment's state has been saved.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // The static call registers on whichever notifier is current, and onCreate has just made
        // that this fragment's viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById, so a field stays null when its id is not
        // in the layout; the null checks below keep a missing view from throwing.
        this.spinnerType = (Spinner) hasViews.internalFindViewById(R.id.spinner_type);
        this.etSearch = (EditText) hasViews.internalFindViewById(R.id.et_search);
        this.lvAdjustOrders = (ListView) hasViews.internalFindViewById(R.id.lv_adjust_orders);
        this.tvOrderNoLabel = (TextView) hasViews.internalFindViewById(R.id.tv_order_no_label);
        this.tvBizTypeLabel = (TextView) hasViews.internalFindViewById(R.id.tv_biz_type_label);
        // Reads the field bound just above, so listener setup is skipped when the layout has no
        // list.
        AdapterView adapterView = this.lvAdjustOrders;
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position reaches the superclass; the parent, row view and row
                    // id are dropped.
                    ShelveOrderSearchFragment_.this.onItemSelected2(position);
                }
            });
        }
        AdapterView adapterView2 = this.spinnerType;
        if (adapterView2 != null) {
            adapterView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // true plus the position marks a real selection. A Spinner also reports its
                    // initial selection once laid out, so this can run without any user action.
                    ShelveOrderSearchFragment_.this.onSearchTextChanged(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // false with -1 tells the superclass that nothing is selected, for example
                    // once the adapter holds no items.
                    ShelveOrderSearchFragment_.this.onSearchTextChanged(false, -1);
                }
            });
        }
        // Fetches the same et_search view that etSearch holds; addTextChangedListener is declared
        // on TextView, so the broader cast is enough.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.et_search);
        if (textView != null) {
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every change to the text, whether typed or set from code, so
                    // searchOrders sees the complete new text each time.
                    ShelveOrderSearchFragment_.this.searchOrders();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Called last, once every field and listener is in place, so initViews can use any bound
        // view; it runs again for each recreated view.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier hands back the notifier that was current, kept here so it can be put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        // Restoring the previous notifier keeps registrations made outside this onCreate from
        // reaching this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; the container only supplies layout parameters.
            this.contentView = layoutInflater.inflate(R.layout.fragment_shelve_order_search, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed hierarchy be collected while the fragment
        // lives on. From here on the fields are null and internalFindViewById returns null.
        this.contentView = null;
        this.spinnerType = null;
        this.etSearch = null;
        this.lvAdjustOrders = null;
        this.tvOrderNoLabel = null;
        this.tvBizTypeLabel = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged with this fragment as the HasViews. contentView is already set at
        // this point, so the lookups find their views.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // findViewById searches the whole tree under contentView and returns null for an unknown
        // id. The cast is unchecked, so a type mismatch only surfaces at the caller's assignment.
        return (T) view.findViewById(viewId);
    }
}
