package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;

/**
 * Binds PickingOneOrderFragment's title, list, navigation and input views, and wires the previous
 * and next clicks and a quantity-change listener.
 */
public final class PickingOneOrderFragment_ extends PickingOneOrderFragment implements a, b {

    private final c onViewChangedNotifier_ = new c();
    private View contentView_;

    public PickingOneOrderFragment_() {
        // The map is created but not kept.
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value c.c returns is handed back after super.onCreate, so onViewChangedNotifier_ is
        // passed in only around injectExtras_ and super.onCreate. The handback is skipped if
        // super.onCreate throws.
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
            contentView_ = inflater.inflate(2131427431, container, false);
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
        // With contentView_ cleared, v1 returns null until the next onCreateView, and no destroyed
        // view stays referenced.
        contentView_ = null;
        titleView = null;
        listView = null;
        prevView = null;
        nextView = null;
        topLayout = null;
        bottomLayout = null;
        scanInput = null;
        quantityInput = null;
        totalView = null;
        countView = null;
    }

    private void injectExtras_(Bundle args_) {
        c.b(this);
    }

    @Override
    public void U1(a hasViews) {
        // A lookup gives null if the layout lacks the id, and a cast throws if the view has
        // another type. Listeners are set only on views that are found.
        titleView = (TextView) hasViews.v1(2131230946);
        listView = (ListView) hasViews.v1(2131231093);
        prevView = (TextView) hasViews.v1(2131231431);
        nextView = (TextView) hasViews.v1(2131231477);
        topLayout = (LinearLayout) hasViews.v1(2131231149);
        bottomLayout = (LinearLayout) hasViews.v1(2131231185);
        scanInput = (EditText) hasViews.v1(2131230802);
        quantityInput = (EditText) hasViews.v1(2131231333);
        totalView = (TextView) hasViews.v1(2131231735);
        countView = (TextView) hasViews.v1(2131231640);
        {
            TextView view = ((TextView) hasViews.v1(2131231431));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PickingOneOrderFragment_.this.onPrevClick();
                    }
                });
            }
        }
        {
            TextView view = ((TextView) hasViews.v1(2131231477));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PickingOneOrderFragment_.this.onNextClick();
                    }
                });
            }
        }
        {
            TextView view = ((TextView) hasViews.v1(2131231333));
            if (view != null) {
                // onTextChanged fires during every edit, including the fragment's own setText.
                // onQuantityChanged must not change this field's text from inside the callback.
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        PickingOneOrderFragment_.this.onQuantityChanged();
                    }
                });
            }
        }
        // Runs after all fields and listeners are set.
        initViews();
    }

    @Override
    public <T extends View> T v1(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends i.a.a.a.c<FragmentBuilder_, PickingOneOrderFragment> {
    }
}
