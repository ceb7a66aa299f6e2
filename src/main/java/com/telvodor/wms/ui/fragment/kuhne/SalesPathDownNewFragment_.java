/*
 * Binds SalesPathDownNewFragment to its layout. It inflates the view, looks up each field by id,
 * attaches the click and text-change handlers, and then calls initViews. Binding goes through an
 * OnViewChangedNotifier: onCreate registers this fragment on its own notifier, onViewCreated fires
 * it, and onViewChanged does the lookups, so fields are bound only once the view exists.
 * onDestroyView nulls the references, and internalFindViewById returns null whenever there is no
 * root view. FragmentBuilder_ creates instances of this subclass with their arguments set.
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
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPathDownNewFragment_
        extends SalesPathDownNewFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; it is made current during onCreate so that the registration in init_
     * lands on it and not on whatever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById reads only this
     * field.
     */
    private View rootView;

    public SalesPathDownNewFragment_() {
        new HashMap();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type: a view with that id but another class throws
        // ClassCastException, and an id absent from the layout leaves the field null.
        groupContainer = (LinearLayout)
                hasViews.internalFindViewById(R.id.group_container);
        positionPopup = (SingleSelectSearchPopItem)
                hasViews.internalFindViewById(R.id.position_pop);
        goodsPanel = hasViews.internalFindViewById(R.id.goods_panel);
        inputPanelOne = (LinearLayout)
                hasViews.internalFindViewById(R.id.input_panel_one);
        primaryInput = (EditText)
                hasViews.internalFindViewById(R.id.primary_input);
        actionView = hasViews.internalFindViewById(R.id.action_view);
        inputPanelTwo = (LinearLayout)
                hasViews.internalFindViewById(R.id.input_panel_two);
        secondaryInput = (EditText)
                hasViews.internalFindViewById(R.id.secondary_input);
        goodsRecycler = (RecyclerView)
                hasViews.internalFindViewById(R.id.goods_recycler);
        goodsKindsText = (TextView)
                hasViews.internalFindViewById(R.id.goods_kinds_text);
        goodsQuantityText = (TextView)
                hasViews.internalFindViewById(R.id.goods_quantity_text);
        positionLabel = (TextView)
                hasViews.internalFindViewById(R.id.position_label);
        goodsLabel = (TextView)
                hasViews.internalFindViewById(R.id.goods_label);
        kindsLabel = (TextView)
                hasViews.internalFindViewById(R.id.kinds_label);
        quantityLabel = (TextView)
                hasViews.internalFindViewById(R.id.quantity_label);
        submitButton = (TextView)
                hasViews.internalFindViewById(R.id.submit_button);
        nextButton = (TextView)
                hasViews.internalFindViewById(R.id.next_button);

        View view_txt_submit_up_down = submitButton;
        // The null check skips the listener when the view is absent instead of failing.
        if (view_txt_submit_up_down != null) {
            view_txt_submit_up_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SalesPathDownNewFragment_.this.submitButton();
                }
            });
        }

        View view_view_txt_next_up_down = nextButton;
        if (view_view_txt_next_up_down != null) {
            view_view_txt_next_up_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SalesPathDownNewFragment_.this.nextButton();
                }
            });
        }

        // Looks up primary_input again as a TextView; this is the same view held in primaryInput.
        TextView view_primary_input = (TextView) hasViews.internalFindViewById(R.id.primary_input);
        if (view_primary_input != null) {
            view_primary_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every change, including text set from code through setText, and
                    // each time the whole current text goes to the presenter.
                    SalesPathDownNewFragment_.this.primaryInput();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        }

        // initViews runs last, once every field and listener is in place, because it writes into
        // those views and starts the presenter.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ and the base onCreate run, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the base class view when it returns one; otherwise inflates
        // fragment_task_shortage_down with attachToRoot false, leaving attachment to the fragment
        // framework.
        rootView = (super.onCreateView(inflater, container, savedInstanceState));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_shortage_down, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops view references after the base teardown. From then on internalFindViewById returns null until a new
        // view is created.
        super.onDestroyView();
        this.rootView = null;
        positionPopup = null;
        primaryInput = null;
        secondaryInput = null;
        goodsRecycler = null;
        goodsKindsText = null;
        goodsQuantityText = null;
        positionLabel = null;
        goodsLabel = null;
        kindsLabel = null;
        quantityLabel = null;
        submitButton = null;
        nextButton = null;
        groupContainer = null;
        goodsPanel = null;
        inputPanelOne = null;
        actionView = null;
        inputPanelTwo = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after the base class has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then give null
        // instead of throwing.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SalesPathDownNewFragment> {

        @Override
        public SalesPathDownNewFragment build() {
            // Creates this subclass rather than the base class, so the view binding above applies,
            // and attaches the arguments collected by the builder.
            SalesPathDownNewFragment_ fragment_ = new SalesPathDownNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
