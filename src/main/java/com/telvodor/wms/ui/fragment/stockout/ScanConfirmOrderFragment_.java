/*
 * Concrete subclass that inflates fragment_scan_confirm_order and binds the four view fields of
 * ScanConfirmOrderFragment by id once the view exists. onCreate swaps in this fragment's own
 * OnViewChangedNotifier while super.onCreate runs, so the registration in injectBundle lands on
 * it. onViewCreated later fires that notifier, which runs onViewChanged: it looks up the views,
 * wires the finish button and calls initViews last. onDestroyView clears every reference.
 * FragmentBuilder_ creates instances with their arguments attached, and initViews passes those
 * arguments on to the presenter.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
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

public final class ScanConfirmOrderFragment_
    extends ScanConfirmOrderFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public ScanConfirmOrderFragment_() {
        new HashMap<String, Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is used as is. Only when the base returns null is
        // the layout inflated, with attachToRoot false because the fragment's view is attached to
        // the container by Android itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scan_confirm_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back after
        // super.onCreate so registrations from other code are not routed to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectBundle(Bundle savedInstanceState) {
        // Registers this fragment with whichever notifier is current, which is
        // onViewChangedNotifier_ because onCreate swapped it in just before. The bundle itself is
        // not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of throwing. The
        // cast is unchecked, so a wrong view type only fails at the caller's cast.
        if (rootView == null) {
            return null;
        }
        return ((T)(rootView.findViewById(id)));
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, the view fields are nulled so that no reference to the
        // destroyed hierarchy survives until the next onCreateView.
        super.onDestroyView();
        rootView = null;
        logisticsLabel = null;
        scanInput = null;
        orderList = null;
        submitButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // R.id.logisticsInput is bound to scanInput and R.id.completeButton to submitButton, so
        // the ids and the field names differ here.
        logisticsLabel = ((TextView) hasViews.internalFindViewById(R.id.logisticsLabel));
        scanInput = ((EditText) hasViews.internalFindViewById(R.id.logisticsInput));
        orderList = ((RecyclerView) hasViews.internalFindViewById(R.id.orderList));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.completeButton));
        {
            View view = submitButton;
            // If the layout has no such button, the click handler is simply not attached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ScanConfirmOrderFragment_.this.onFinishClick();
                        }

                }
                );
            }
        }
        // Runs last so that initViews, and the presenter call it makes, find every field already
        // bound.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ScanConfirmOrderFragment>
    {


        @Override
        public ScanConfirmOrderFragment build() {
            // Always builds the concrete subclass, so view binding happens. args holds whatever
            // arguments were collected on the builder.
            ScanConfirmOrderFragment_ fragment_ = new ScanConfirmOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
