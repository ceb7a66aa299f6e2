/*
 * Wires GoodDownUpShelveNewFragment to the fragment_move_purchase_external layout and to its event
 * handlers. onCreate registers this object with its own notifier. onCreateView keeps the base
 * class's view or inflates the layout, and onViewCreated fires the notifier. onViewChanged then
 * looks up every view by id, attaches the submit click and two text watchers, and calls initViews.
 * onDestroyView drops the view references, after which internalFindViewById returns null, and
 * FragmentBuilder_ builds this subclass with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodDownUpShelveNewFragment_ extends com.telvodor.wms.ui.fragment.kuhne.GoodDownUpShelveNewFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * Per-instance notifier. Only a listener registered while it is the current notifier, during
     * onCreate, gets its view-changed call.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public GoodDownUpShelveNewFragment_() {
        new HashMap();
    }

    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Runs when the injector is notified from onViewCreated. firstInput is bound to
     * et_location_barcode and secondInput to et_goods_barcode, and an id the layout lacks leaves
     * that field null.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        firstInput = (EditText)finder.internalFindViewById(R.id.et_location_barcode);
        secondInput = (EditText)finder.internalFindViewById(R.id.et_goods_barcode);
        goodsList = (RecyclerView)finder.internalFindViewById(R.id.rl_goods_list);
        headerTitle = (TextView)finder.internalFindViewById(R.id.tv_header_title);
        headerSubtitle = (TextView)finder.internalFindViewById(R.id.tv_header_subtitle);
        locationLabel = (TextView)finder.internalFindViewById(R.id.rl_location_info);
        goodsLabel = (TextView)finder.internalFindViewById(R.id.rl_goods_info);
        totalCountLabel = (TextView)finder.internalFindViewById(R.id.tv_total_quantity);
        shippedCountLabel = (TextView)finder.internalFindViewById(R.id.tv_scanned_quantity);
        submitButton = (TextView)finder.internalFindViewById(R.id.tv_submit_action);
        // The null check skips wiring when the layout has no submit view; in that case
        // onSubmitClick is never reached.
        if (submitButton != null) {
            submitButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View _view) {
                    onSubmitClick();
                }

            });
        }
        {
            // Looks the location field up again by id. Its watcher calls onFirstInputChanged after
            // every change, including text set from code, such as through showFieldText.
            TextView view = (TextView)finder.internalFindViewById(R.id.et_location_barcode);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        onFirstInputChanged();
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        {
            // The goods field's watcher calls onSecondInputChanged after every change; that
            // handler does nothing unless the screen is swapped.
            TextView view = (TextView)finder.internalFindViewById(R.id.et_goods_barcode);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        onSecondInputChanged();
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        // Called last, so initViews and its restoreReview call find every field bound and every
        // listener attached.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only around registration and the base onCreate, then the
        // previous notifier is restored. This makes registration attach this fragment to its own
        // injector.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is used as is. Otherwise the layout is inflated with
        // attachToRoot false, leaving attachment to the fragment machinery.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_move_purchase_external, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first. The references are then cleared so the destroyed view tree
        // is not held, and they stay null until the next onViewChanged.
        super.onDestroyView();
        rootView = null;
        firstInput = null;
        secondInput = null;
        goodsList = null;
        headerTitle = null;
        headerSubtitle = null;
        locationLabel = null;
        goodsLabel = null;
        totalCountLabel = null;
        shippedCountLabel = null;
        submitButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as finder, after rootView has been set in
        // onCreateView.
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside that window bind
        // nothing.
        return((rootView == null)?null:rootView.findViewById(id));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GoodDownUpShelveNewFragment_.FragmentBuilder_, GoodDownUpShelveNewFragment>
    {


        /**
         * Creates the wiring subclass, not the plain fragment, so views and listeners get
         * attached. args carries whatever the builder collected.
         */
        public GoodDownUpShelveNewFragment build() {
            GoodDownUpShelveNewFragment_ fragment_ = new GoodDownUpShelveNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
