/*
 * Extends LookBasketFindGoodsFragment to supply its layout, bind a goods grid and a clear label,
 * and route their clicks to onClearClick and onGoodsClick. onCreate registers this object on its
 * own notifier, and onCreateView keeps the root view. onViewCreated then triggers onViewChanged,
 * which binds by id, sets both listeners and calls initViews. onDestroyView releases the root and
 * both fields. FragmentBuilder_ builds this subclass with the collected arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class LookBasketFindGoodsFragment_ extends LookBasketFindGoodsFragment implements HasViews, OnViewChangedListener {

    /**
     * Dedicated to this fragment. Its only listener is this object, added during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public LookBasketFindGoodsFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current notifier is kept and restored after super.onCreate, so the swap
        // does not leak outside onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_look_basket_find_goods is inflated only when the superclass returns no view of
        // its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_look_basket_find_goods, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so onViewChanged can find the grid. It runs again whenever
        // a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null and the destroyed grid is not kept.
        contentView_ = null;
        goodsGridView = null;
        clearView = null;
    }

    private void injectExtras_(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        goodsGridView = (GridView) hasViews.internalFindViewById(R.id.look_basket_grid);
        // tv_fast_stockout_finish is bound to clearView and, below, wired to onClearClick.
        clearView = (TextView) hasViews.internalFindViewById(R.id.tv_fast_stockout_finish);
        {
            View view = hasViews.internalFindViewById(R.id.tv_fast_stockout_finish);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LookBasketFindGoodsFragment_.this.onClearClick();
                    }
                });
            }
        }
        {
            // The grid is cast to AdapterView for the item listener. A missing look_basket_grid id
            // leaves item clicks unhandled, without an error.
            AdapterView<?> view = ((AdapterView<?>) hasViews.internalFindViewById(R.id.look_basket_grid));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // onGoodsClick receives the grid's adapter position; the id argument is
                        // ignored.
                        LookBasketFindGoodsFragment_.this.onGoodsClick(position);
                    }
                });
            }
        }
        // Called after the fields and listeners are set, so it can use the grid and the clear
        // label.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The null check covers lookups made before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, LookBasketFindGoodsFragment> {

        @Override
        public LookBasketFindGoodsFragment build() {
            // The builder produces this subclass so the layout and bindings above apply. Its
            // Bundle becomes the fragment's arguments.
            LookBasketFindGoodsFragment_ fragment_ = new LookBasketFindGoodsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
