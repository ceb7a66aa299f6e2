/*
 * Wires GoodUpSelectFragment to the fragment_put_away_select_new layout. onCreate registers this
 * object with a private notifier. onCreateView returns the base class's view or inflates the
 * layout. onViewCreated fires the notifier, so onViewChanged binds twenty-five views by id,
 * attaches the start click and four spinner listeners, and then runs initViews. onDestroyView
 * clears every view reference, and FragmentBuilder_ creates this subclass with the builder's
 * arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodUpSelectFragment_ extends com.telvodor.wms.ui.fragment.kuhne.GoodUpSelectFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Belongs to this fragment alone. It is made current during onCreate so that injectBindings
     * registers with it, and it is fired in onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public GoodUpSelectFragment_() {
        new HashMap();
    }

    /**
     * Registers with whichever notifier is current, which onCreate arranges to be this fragment's
     * injector.
     */
    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Binds fields from rootView through internalFindViewById, attaches listeners, and calls
     * initViews last. A missing id yields a null field, and each listener block below checks for
     * null before wiring.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        areaSpinner = (Spinner) finder.internalFindViewById(R.id.spinner_area);
        groupSpinner = (Spinner) finder.internalFindViewById(R.id.spinner_group);
        firstMessage = (TextView) finder.internalFindViewById(R.id.tv_suggest_loc);
        secondMessage = (TextView) finder.internalFindViewById(R.id.tv_qny_effect);
        thirdMessage = (TextView) finder.internalFindViewById(R.id.tv_use_rate);
        fastLayout = (LinearLayout) finder.internalFindViewById(R.id.fl_express);
        fixedLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_no_fix_putaway_replenishment);
        routineLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_no_regular_putaway_replenishment);
        fromPositionSpinner = (Spinner) finder.internalFindViewById(R.id.spinner_from_position);
        toPositionSpinner = (Spinner) finder.internalFindViewById(R.id.spinner_to_position);
        quantityLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_call_num_info);
        zoneLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_standard_info);
        detailLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_main_info);
        replenishLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_putaway_replenishment);
        messageLabel = (TextView) finder.internalFindViewById(R.id.lbl_message);
        replenishModeLabel = (TextView) finder.internalFindViewById(R.id.lbl_replenish_mode);
        locationGroupLabel = (TextView) finder.internalFindViewById(R.id.lbl_location_group);
        outOfStockAreaLabel = (TextView) finder.internalFindViewById(R.id.lbl_shortage_area);
        replenishAreaLabel = (TextView) finder.internalFindViewById(R.id.lbl_refill_area);
        outOfStockSummaryLabel = (TextView) finder.internalFindViewById(R.id.lbl_shortage_summary);
        designatedLabel = (TextView) finder.internalFindViewById(R.id.lbl_intended_replenishment);
        urgentLabel = (TextView) finder.internalFindViewById(R.id.lbl_urgent_replenishment);
        routineLabel = (TextView) finder.internalFindViewById(R.id.lbl_regular_replenishment);
        outOfStockCountLabel = (TextView) finder.internalFindViewById(R.id.lbl_shortage_items);
        startButton = (Button) finder.internalFindViewById(R.id.btn_begin);
        // Without a start view in the layout no click is wired, so onStartClick is never reached.
        if (startButton != null) {
            startButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View _view) {
                    onStartClick();
                }

            });
        }
        {
            // A chosen item reports its position. onNothingSelected reports false with -1, which
            // onGroupSelected passes on as range 2 position -1.
            if (groupSpinner != null) {
                groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        onGroupSelected(true, position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        onGroupSelected(false, -1);
                    }

                });
            }
        }
        {
            // The area spinner reports through onAreaSelected, which becomes range code 3; a
            // cleared selection sends -1.
            if (areaSpinner != null) {
                areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        onAreaSelected(true, position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        onAreaSelected(false, -1);
                    }

                });
            }
        }
        {
            // The from-position spinner reports through onFromPositionSelected, which becomes
            // range code 4; a cleared selection sends -1.
            if (fromPositionSpinner != null) {
                fromPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        onFromPositionSelected(true, position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        onFromPositionSelected(false, -1);
                    }

                });
            }
        }
        {
            // The to-position spinner reports through onToPositionSelected, which becomes range
            // code 5; a cleared selection sends -1.
            if (toPositionSpinner != null) {
                toPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        onToPositionSelected(true, position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        onToPositionSelected(false, -1);
                    }

                });
            }
        }
        // Runs after all bindings and listeners, so onStart2 inside initViews can fill spinners
        // that are already wired to report selections.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored around registration and the base onCreate.
        // Registration lands on this instance's injector, and the outer notifier is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view takes priority. The layout is inflated without attaching to
        // container, and the result is kept in rootView for lookups.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_put_away_select_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the base teardown so the dead view tree is not retained.
        // The next onViewChanged binds them again.
        super.onDestroyView();
        rootView = null;
        areaSpinner = null;
        groupSpinner = null;
        firstMessage = null;
        secondMessage = null;
        thirdMessage = null;
        fastLayout = null;
        fixedLayout = null;
        routineLayout = null;
        fromPositionSpinner = null;
        toPositionSpinner = null;
        quantityLayout = null;
        zoneLayout = null;
        detailLayout = null;
        replenishLayout = null;
        messageLabel = null;
        replenishModeLabel = null;
        locationGroupLabel = null;
        outOfStockAreaLabel = null;
        replenishAreaLabel = null;
        outOfStockSummaryLabel = null;
        designatedLabel = null;
        urgentLabel = null;
        routineLabel = null;
        outOfStockCountLabel = null;
        startButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after rootView is set, so the lookups in onViewChanged find the inflated views.
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever rootView is unset, meaning before onCreateView or after
        // onDestroyView.
        return((rootView == null)?null:rootView.findViewById(id));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<GoodUpSelectFragment_.FragmentBuilder_, GoodUpSelectFragment> {

        /**
         * Returns the wiring subclass so the views and listeners get attached, with args holding
         * the builder's arguments.
         */
        public GoodUpSelectFragment build() {
            GoodUpSelectFragment_ fragment_ = new GoodUpSelectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
