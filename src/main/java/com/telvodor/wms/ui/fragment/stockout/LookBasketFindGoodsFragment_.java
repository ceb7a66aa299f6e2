package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;

/**
 * Binds the goods grid and clear view of LookBasketFindGoodsFragment, plus its clear and
 * item-click listeners.
 */
public final class LookBasketFindGoodsFragment_ extends LookBasketFindGoodsFragment implements a, b {

    private final c onViewChangedNotifier_ = new c();
    private View contentView_;

    public LookBasketFindGoodsFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value c.c returns is handed back after super.onCreate, but only if super.onCreate
        // returns normally.
        c previousNotifier = c.c(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.c(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent supplies no view. attachToRoot is false because the
            // fragment manager attaches the view.
            contentView_ = inflater.inflate(2131427425, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that v1 returns null and the destroyed grid is not kept.
        contentView_ = null;
        goodsGridView = null;
        clearView = null;
    }

    private void injectExtras_(Bundle args_) {
        c.b(this);
    }

    @Override
    public void U1(a hasViews) {
        goodsGridView = (GridView) hasViews.v1(2131230976);
        clearView = (TextView) hasViews.v1(2131230954);
        {
            View view = hasViews.v1(2131230954);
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
            AdapterView<?> view = ((AdapterView<?>) hasViews.v1(2131230976));
            if (view != null) {
                // Only the grid position reaches onGoodsClick. The clicked row view and its id are
                // dropped.
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LookBasketFindGoodsFragment_.this.onGoodsClick(position);
                    }
                });
            }
        }
        // Runs once both fields and both listeners are set.
        initViews();
    }

    @Override
    public <T extends View> T v1(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends i.a.a.a.c<FragmentBuilder_, LookBasketFindGoodsFragment> {
    }
}
