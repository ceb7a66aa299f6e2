/*
 * Extends LookBasketFindGoodsDetailFragment to supply its layout, bind its four view fields and
 * route a clear click and list item clicks to the superclass. The lifecycle order is onCreate
 * registering this object on its own notifier, onCreateView storing the root, and onViewCreated
 * firing onViewChanged, which binds, wires and then calls initViews. onDestroyView nulls the root
 * and the fields, and FragmentBuilder_ creates this subclass with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class LookBasketFindGoodsDetailFragment_ extends LookBasketFindGoodsDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * Receives the registration made in onCreate and, from onViewCreated, drives onViewChanged for
     * this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public LookBasketFindGoodsDetailFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap directs the static registration in injectExtras_ to this instance's notifier.
        // The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout fragment_look_basket_find_goods_detail is inflated only when the superclass
        // supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_look_basket_find_goods_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is deferred to this point because the views exist only after onCreateView. It
        // repeats for each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null and no destroyed view is held until onCreateView runs
        // again.
        contentView_ = null;
        searchInput = null;
        listView = null;
        emptyView = null;
        clearView = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchInput = (EditText) hasViews.internalFindViewById(R.id.goods_input);
        listView = (ListView) hasViews.internalFindViewById(R.id.goods_list_view);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.goods_label);
        // tv_submit is bound as clearView, and the listener below sends its clicks to
        // onClearClick.
        clearView = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LookBasketFindGoodsDetailFragment_.this.onClearClick();
                    }
                });
            }
        }
        {
            // The ListView is cast to AdapterView only to set the item listener. A layout without
            // goods_list_view leaves it unwired.
            AdapterView<?> view = ((AdapterView<?>) hasViews.internalFindViewById(R.id.goods_list_view));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the adapter position is passed on. On a ListView it also counts any
                        // header views, so the handler must allow for them when indexing its data.
                        LookBasketFindGoodsDetailFragment_.this.onGoodsClick(position);
                    }
                });
            }
        }
        // Runs after all bindings and listeners are in place.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null then
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, LookBasketFindGoodsDetailFragment> {

        @Override
        public LookBasketFindGoodsDetailFragment build() {
            LookBasketFindGoodsDetailFragment_ fragment_ = new LookBasketFindGoodsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
