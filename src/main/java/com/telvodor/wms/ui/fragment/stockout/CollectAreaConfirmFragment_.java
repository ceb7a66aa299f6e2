/*
 * Binds the collect area confirm fragment to its layout through the AndroidAnnotations notifier.
 * onCreate registers the fragment on its own notifier, and onCreateView stores the superclass's
 * view or inflates the collect area layout. onViewCreated fires the notifier, so onViewChanged
 * binds the area label, the input widget, the container and the confirm button. Clicks on the
 * confirm button go to onConfirmClick, and initViews runs once everything is attached.
 * onDestroyView nulls all four fields.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CollectAreaConfirmFragment_ extends CollectAreaConfirmFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it is null.
     */
    private View contentView;

    /**
     * Private to this instance, so notifications reach only this fragment.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * build hands back this subclass holding the builder's argument Bundle, so the binding here
     * runs.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, CollectAreaConfirmFragment> {

        @Override
        public CollectAreaConfirmFragment build() {
            CollectAreaConfirmFragment_ fragment_ = new CollectAreaConfirmFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // Registers on the current notifier, which onCreate has just set to viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field stays null when its id is missing from the layout.
        this.tvArea = (TextView) hasViews.internalFindViewById(R.id.tv_area);
        this.etInput = (CleanInput) hasViews.internalFindViewById(R.id.et_input);
        this.llContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container);
        // The confirm button is stored in its field and also kept in a local, so the null check
        // and the listener use the same reference.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.btn_confirm);
        this.btnConfirm = textView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the outer instance, so the handler sees the fields as they are
                    // at click time.
                    CollectAreaConfirmFragment_.this.onConfirmClick();
                }
            });
        }
        // Runs after the button listener is attached, so initViews works with the fully wired
        // views.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The returned notifier is put back after super.onCreate, which limits this notifier's
        // time as the current one to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // The container only supplies layout parameters; the fragment manager attaches the
            // returned view.
            this.contentView = layoutInflater.inflate(R.layout.fragment_collect_area_confrim, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on every bound field is null and internalFindViewById returns null.
        this.contentView = null;
        this.tvArea = null;
        this.etInput = null;
        this.llContainer = null;
        this.btnConfirm = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // contentView is set by now, so every lookup in onViewChanged can find its view.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // Returns null for an id missing from the tree; the cast is unchecked.
        return (T) view.findViewById(viewId);
    }
}
