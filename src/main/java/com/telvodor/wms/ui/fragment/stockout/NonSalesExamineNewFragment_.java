/*
 * Supplies the layout and the view binding for NonSalesExamineNewFragment. During onCreate it
 * installs its own OnViewChangedNotifier and registers itself on it, and onCreateView inflates the
 * layout. onViewCreated then fires that notifier, which calls onViewChanged to look up each view,
 * attach three click listeners and run initViews. onDestroyView drops the view references, and
 * FragmentBuilder_ creates instances that carry arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class NonSalesExamineNewFragment_ extends NonSalesExamineNewFragment
implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. internalFindViewById returns null while this is null,
     * which is before onCreateView and after onDestroyView.
     */
    private View rootView_;

    /**
     * Holds the listener registered during onCreate and is notified once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NonSalesExamineNewFragment_() {
        new HashMap<String, Object>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the old one, which is
        // restored after super.onCreate. This way the registration in injectDependencies lands
        // only on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, so this fragment is the
        // listener that onViewCreated will reach.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. The layout is inflated only when the
        // superclass returns null, and it is not attached to the container (false).
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_non_sales_examine_new, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields after super.onDestroyView stops the fragment from holding on to
        // a destroyed hierarchy; fresh references come from the next onViewChanged.
        rootView_ = null;
        topLayout = null;
        inputEdit = null;
        bottomLayout = null;
        goodsRecycler = null;
        footerLayout = null;
        resultText = null;
        statusText = null;
        orderNoText = null;
        confirmButton = null;
        totalCountText = null;
        checkedCountText = null;
        resetButton = null;
        pickErrorButton = null;
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class finishes first; the notifier then
        // calls onViewChanged with this fragment as HasViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type only fails at the caller's cast.
        return (rootView_ == null)? null : ((T) rootView_.findViewById(id));
    }

    // Binds the views once the layout is available and wires the click handlers
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup whose id is not in the layout leaves its field null.
        topLayout = (LinearLayout) hasViews.internalFindViewById(R.id.unsales_top_layout);
        inputEdit = (EditText) hasViews.internalFindViewById(R.id.photo_order_no_input);
        bottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.photo_bottom_layout);
        goodsRecycler = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_list);
        footerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.unsales_footer_layout);
        resultText = (TextView) hasViews.internalFindViewById(R.id.unsales_result_text);
        statusText = (TextView) hasViews.internalFindViewById(R.id.unsales_status_text);
        orderNoText = (TextView) hasViews.internalFindViewById(R.id.unsales_order_no_label);
        confirmButton = (TextView) hasViews.internalFindViewById(R.id.edit_quantity_confirm_button);
        totalCountText = (TextView) hasViews.internalFindViewById(R.id.unsales_total_label);
        checkedCountText = (TextView) hasViews.internalFindViewById(R.id.unsales_checked_label);
        resetButton = (TextView) hasViews.internalFindViewById(R.id.unsales_reset_button);
        pickErrorButton = (TextView) hasViews.internalFindViewById(R.id.unsales_pick_error_button);
        // Listeners are attached only to views that were found: reset goes to onResetClick,
        // pick-error to onSignClick, and confirm to onSubmitClick.
        TextView resetView = resetButton;
        if (resetView != null) {
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onResetClick();
                }
            });
        }
        TextView pickErrorView = pickErrorButton;
        if (pickErrorView != null) {
            pickErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onSignClick();
                }
            });
        }
        TextView confirmView = confirmButton;
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NonSalesExamineNewFragment_.this.onSubmitClick();
                }
            });
        }
        // initViews runs last, so its labels land on bound views, and the presenter starts only
        // after the click handlers are wired.
        initViews();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, NonSalesExamineNewFragment> {

        @Override
        public NonSalesExamineNewFragment build() {
            // build returns the binding subclass, so the lifecycle above applies, and passes it
            // the builder's arguments.
            NonSalesExamineNewFragment_ fragment_ = new NonSalesExamineNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
