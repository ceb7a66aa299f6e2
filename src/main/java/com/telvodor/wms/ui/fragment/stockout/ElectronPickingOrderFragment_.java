/*
 * Binds the electron picking order fragment to its layout through the AndroidAnnotations notifier.
 * onCreate registers the fragment on its own notifier, and onCreateView stores the superclass's
 * view or inflates the picking orders layout. onViewCreated fires the notifier, so onViewChanged
 * binds the list, the input, the label and three buttons, then calls initViews. The buttons
 * forward clicks to onFirstClick, onSecondClick and onThirdClick, with no arguments. onDestroyView
 * nulls every bound field.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class ElectronPickingOrderFragment_ extends ElectronPickingOrderFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it is null.
     */
    private View contentView;

    /**
     * Per-instance notifier; it carries only this fragment's registration.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * build creates this subclass with the builder's argument Bundle, so the bindings below apply.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, ElectronPickingOrderFragment> {

        @Override
        public ElectronPickingOrderFragment build() {
            ElectronPickingOrderFragment_ fragment_ = new ElectronPickingOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // Runs while viewNotifier is current, so the listener is registered on it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // rvOrders is bound to the rv_goods id and etInput to the et_order id, so the field names
        // do not match the layout ids.
        this.rvOrders = (RecyclerView) hasViews.internalFindViewById(R.id.rv_goods);
        this.btnFirst = (Button) hasViews.internalFindViewById(R.id.btn_first);
        this.btnSecond = (Button) hasViews.internalFindViewById(R.id.btn_second);
        this.etInput = (EditText) hasViews.internalFindViewById(R.id.et_order);
        this.tvLabel = (TextView) hasViews.internalFindViewById(R.id.tv_label);
        this.btnThird = (Button) hasViews.internalFindViewById(R.id.btn_third);
        // The buttons are wired in the order second, third, first; the order has no effect,
        // because each button gets its own listener.
        Button button = this.btnSecond;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler is called on the outer instance at click time and receives no
                    // arguments.
                    ElectronPickingOrderFragment_.this.onSecondClick();
                }
            });
        }
        Button button2 = this.btnThird;
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ElectronPickingOrderFragment_.this.onThirdClick();
                }
            });
        }
        // As with the other buttons, no listener is set when btn_first is missing from the layout.
        Button button3 = this.btnFirst;
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ElectronPickingOrderFragment_.this.onFirstClick();
                }
            });
        }
        // Called after all three listeners are attached; it runs again for each new view.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the previously current notifier so the last line of onCreate can restore it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // Not attached here; the fragment manager adds the view to the container.
            this.contentView = layoutInflater.inflate(R.layout.fragment_electron_picking_orders, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on every bound field is null and internalFindViewById returns null.
        this.contentView = null;
        this.rvOrders = null;
        this.btnFirst = null;
        this.btnSecond = null;
        this.etInput = null;
        this.tvLabel = null;
        this.btnThird = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires after contentView is set, so the lookups succeed.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // Returns null for an unknown id; the cast is only checked at the caller's assignment.
        return (T) view.findViewById(viewId);
    }
}
