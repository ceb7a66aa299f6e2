/*
 * Binds the views of the position inquiry screen onto the fields of InquiryPositionFragment and
 * sends its clicks and text edits to that class. onCreate makes this instance's own
 * OnViewChangedNotifier current while the superclass is created, so the self-registration in
 * injectSavedState lands on it, and then puts the previous notifier back. After onViewCreated the
 * notifier calls onViewChanged, which looks up each view in rootView through internalFindViewById,
 * attaches the listeners and then calls bindLabels. onDestroyView drops rootView and the bound
 * views, and FragmentBuilder_ creates an instance that carries the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Physical class for:
 * com.telvodor.wms.ui.fragment.stockin.InquiryPositionFragment
 */
public final class InquiryPositionFragment_ extends InquiryPositionFragment 
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Per-instance notifier that holds this fragment as its listener once onCreate has registered
     * it; onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public InquiryPositionFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewBinder the current notifier and returns the previous one,
        // which is restored after super.onCreate so the swap only covers registrations made during
        // this call.
        OnViewChangedNotifier delegate = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(delegate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the fixed layout is inflated only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inquiry_position, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs here, after the view exists, so internalFindViewById can find
        // children of rootView.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes internalFindViewById return null until onCreateView runs again,
        // and clearing the view fields stops the fragment from holding the destroyed view tree.
        rootView = null;
        tvType = null;
        etPosition = null;
        rvPositions = null;
        tvSelectPosition = null;
        tvSubmit = null;
        tvSelectPositionT = null;
        tvCheck = null;
    }

    private void injectSavedState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvType = ((TextView) hasViews.internalFindViewById(R.id.type_label));
        etPosition = ((EditText) hasViews.internalFindViewById(R.id.inquiry_position_input));
        rvPositions = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_list));
        tvSelectPosition = ((TextView) hasViews.internalFindViewById(R.id.inquiry_selected_position));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.inquiry_submit_button));
        tvSelectPositionT = ((TextView) hasViews.internalFindViewById(R.id.inquiry_selected_position_label));
        tvCheck = ((TextView) hasViews.internalFindViewById(R.id.location_check_single_confirm_button));
        View type_container = hasViews.internalFindViewById(R.id.type_layout);
        // Each listener is attached only when its view exists in the inflated layout, so a layout
        // without that id leaves that action unbound.
        if (tvCheck!= null) {
            tvCheck.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InquiryPositionFragment_.this.tvCheck();
                }
            }
            );
        }
        if (tvSubmit!= null) {
            tvSubmit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InquiryPositionFragment_.this.tvSubmit();
                }
            }
            );
        }
        if (type_container!= null) {
            type_container.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InquiryPositionFragment_.this.tvType();
                }
            }
            );
        }
        // Same id as etPosition. afterTextChanged fires on every edit, including text set from
        // code.
        TextView editText = ((TextView) hasViews.internalFindViewById(R.id.inquiry_position_input));
        if (editText!= null) {
            editText.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    // Called with no arguments, so the handler gets neither the Editable nor the
                    // range that changed.
                    InquiryPositionFragment_.this.etPosition();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            }
            );
        }
        // Runs last, once each view field above has been assigned.
        bindLabels();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the cast to T is unchecked, so
        // a wrong target type fails only where the result is used.
        return (rootView == null)?null:((T) rootView.findViewById(id));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InquiryPositionFragment_.FragmentBuilder_, InquiryPositionFragment>
    {


        @Override
        public InquiryPositionFragment build() {
            // Builds the concrete subclass, so the view binding above runs, and hands it the
            // arguments collected by the builder.
            InquiryPositionFragment_ fragment_ = new InquiryPositionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
