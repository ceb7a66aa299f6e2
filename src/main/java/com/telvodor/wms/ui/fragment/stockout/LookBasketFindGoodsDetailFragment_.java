package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;

/**
 * Binds LookBasketFindGoodsDetailFragment's search, list, empty and clear views, plus its clear
 * and item-click listeners.
 */
public final class LookBasketFindGoodsDetailFragment_ extends LookBasketFindGoodsDetailFragment implements a, b {

    private final c onViewChangedNotifier_ = new c();
    private View contentView_;

    public LookBasketFindGoodsDetailFragment_() {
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
            // attachToRoot is false because the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(2131427426, container, false);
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
        // Cleared so that v1 returns null and no destroyed view is held until onCreateView runs
        // again.
        contentView_ = null;
        searchInput = null;
        listView = null;
        emptyView = null;
        clearView = null;
    }

    private void injectExtras_(Bundle args_) {
        c.b(this);
    }

    @Override
    public void U1(a hasViews) {
        searchInput = (EditText) hasViews.v1(2131230967);
        listView = (ListView) hasViews.v1(2131231097);
        emptyView = (TextView) hasViews.v1(2131230969);
        clearView = (TextView) hasViews.v1(2131231477);
        {
            View view = hasViews.v1(2131231477);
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
            AdapterView<?> view = ((AdapterView<?>) hasViews.v1(2131231097));
            if (view != null) {
                // position counts any ListView header views, so it indexes adapter rows including
                // headers. The row id is not passed on.
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LookBasketFindGoodsDetailFragment_.this.onGoodsClick(position);
                    }
                });
            }
        }
        // Runs once all fields and listeners are in place.
        initViews();
    }

    @Override
    public <T extends View> T v1(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends i.a.a.a.c<FragmentBuilder_, LookBasketFindGoodsDetailFragment> {
    }
}
