/*
 * Subclass the app builds through FragmentBuilder_; it inflates fragment_work_reserve_t when the
 * base supplies no view, looks up each widget by id, wires the replenish and next position clicks
 * plus the location text watcher, and then calls initViews. onCreate registers this fragment on
 * its own notifier and onViewCreated fires it, so binding runs only once a content view exists.
 * onDestroyView clears every bound reference, so the fragment keeps nothing from a destroyed view,
 * and any later callback sees null fields.
 */
package com.telvodor.wms.ui.fragment.kuhne;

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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class TourWarehouseReplenishNewFragment_
    extends TourWarehouseReplenishNewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view; lookups search only inside it and return null once it is cleared.
     */
    private View contentView;
    /**
     * One notifier per instance; it holds this fragment as its listener after onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TourWarehouseReplenishNewFragment_() {
        new HashMap<>();
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration adds to whichever static notifier is current, so this instance's notifier
        // is swapped in only around registration and super.onCreate, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply the view; only when it returns null is the layout inflated,
        // with attachToRoot false so the fragment manager does the attaching.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_work_reserve_t, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base handling, so id lookups run against the view just
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super lets the old view tree be freed while the fragment
        // object stays alive, for example on the back stack.
        super.onDestroyView();
        contentView = null;
        etLocation = null;
        etGoods = null;
        rvGoods = null;
        llReplenishOptions = null;
        tvLocationLabel = null;
        tvGoodsLabel = null;
        tvReplenish = null;
        tvNextPosition = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Read into a local so the null check and the lookup use the same reference.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type the layout has under that id; a missing id leaves its
        // field null and the later calls that use it get null.
        etLocation = ((EditText) hasViews.internalFindViewById(R.id.et_first_label));
        etGoods = ((EditText) hasViews.internalFindViewById(R.id.et_first_scan));
        rvGoods = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_content));
        // Bound to the layout whose visibility setFieldVisible(4, ...) toggles.
        llReplenishOptions = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_fw_options));
        tvLocationLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_first_label));
        tvGoodsLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_first_value));
        tvReplenish = ((TextView) hasViews.internalFindViewById(R.id.tv_replenish));
        tvNextPosition = ((TextView) hasViews.internalFindViewById(R.id.tv_next_position));
        {
            // Guarded, so a layout without the button still binds; the click only forwards to
            // onReplenishClick, which debounces.
            View view = hasViews.internalFindViewById(R.id.tv_replenish);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onReplenishClick();
                    }

                }
                );
            }
        }
        {
            // The same guard for the next position button, whose click goes to
            // onNextPositionClick.
            View view = hasViews.internalFindViewById(R.id.tv_next_position);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onNextPositionClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_first_label);
            if (view!= null) {
                // Only afterTextChanged acts, once per edit, with the new text already in place.
                TextWatcher textChangeListener = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable text) {
                        onLocationTextChanged();
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                    }

                }
                ;
                ((TextView) view).addTextChangedListener(textChangeListener);
            }
        }
        // Runs last, after every field and listener is set, so initViews and presenter.onStart2
        // see a fully bound view; this happens again each time the view is recreated.
        initViews();
    }

    /**
     * Builds the concrete subclass and attaches the builder's accumulated args as the fragment
     * arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TourWarehouseReplenishNewFragment>
    {

        @Override
        public TourWarehouseReplenishNewFragment build() {
            TourWarehouseReplenishNewFragment_ fragment_ = new TourWarehouseReplenishNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
