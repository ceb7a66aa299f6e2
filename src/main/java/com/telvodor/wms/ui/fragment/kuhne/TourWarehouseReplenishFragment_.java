/*
 * Binds the tour warehouse replenish fragment to its layout through the AndroidAnnotations
 * notifier. onCreate registers the fragment on its own notifier; onCreateView keeps the
 * superclass's view or inflates the replenish layout; onViewCreated fires the notifier, and
 * onViewChanged binds the location, goods, list and label views. Two text views forward clicks to
 * onReplenishClick and onNextPositionClick, and edits to the location field call
 * onLocationTextChanged. The goods field and the list get no listener here. initViews runs once
 * everything is attached, and onDestroyView clears the references again.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class TourWarehouseReplenishFragment_ extends TourWarehouseReplenishFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById returns null for
     * every id.
     */
    private View contentView;

    /**
     * Private to this instance, so firing it in onViewCreated reaches only this fragment's
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * build returns this subclass carrying the builder's argument Bundle, so the view binding
     * below applies to the fragment it creates.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, TourWarehouseReplenishFragment> {

        @Override
        public TourWarehouseReplenishFragment build() {
            TourWarehouseReplenishFragment_ fragment_ = new TourWarehouseReplenishFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // Called only from onCreate while viewNotifier is the current notifier, so the
        // registration lands on this fragment's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids the layout lacks. Each listener below is guarded by a null
        // check for that case.
        this.etLocation = (EditText) hasViews.internalFindViewById(R.id.et_location);
        this.etGoods = (EditText) hasViews.internalFindViewById(R.id.et_goods);
        this.rvGoods = (RecyclerView) hasViews.internalFindViewById(R.id.rv_goods);
        this.tvLocationLabel = (TextView) hasViews.internalFindViewById(R.id.tv_location_label);
        this.tvGoodsLabel = (TextView) hasViews.internalFindViewById(R.id.tv_goods_label);
        this.tvReplenish = (TextView) hasViews.internalFindViewById(R.id.tv_replenish);
        this.tvNextPosition = (TextView) hasViews.internalFindViewById(R.id.tv_next_position);
        // Copying the field to a local lets the null check and the listener setup use the same
        // reference.
        TextView textView = this.tvReplenish;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The call goes through the outer instance, so the handler reads the field
                    // values as they are at click time.
                    TourWarehouseReplenishFragment_.this.onReplenishClick();
                }
            });
        }
        TextView textView2 = this.tvNextPosition;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TourWarehouseReplenishFragment_.this.onNextPositionClick();
                }
            });
        }
        // et_location is looked up again here. It is the same view as etLocation, fetched as a
        // TextView because that type declares addTextChangedListener.
        TextView textView3 = (TextView) hasViews.internalFindViewById(R.id.et_location);
        if (textView3 != null) {
            textView3.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires after each edit, including text set from code. Typed input triggers
                    // one call per keystroke, and each setText triggers one call.
                    TourWarehouseReplenishFragment_.this.onLocationTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Called after all binding and wiring so initViews can use every field. It runs on each
        // new view, not once per fragment.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the notifier that was active before; the last line of onCreate puts it back, so
        // the swap is limited to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        // super.onCreate runs while this fragment's notifier is still current.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            this.contentView = layoutInflater.inflate(R.layout.fragment_tour_replenish, viewGroup, false);
        }
        // The same view is stored for later lookups and returned to the platform, which passes it
        // on to onViewCreated.
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound field is null and internalFindViewById returns null. Handlers must not touch views
        // past this point.
        this.contentView = null;
        this.etLocation = null;
        this.etGoods = null;
        this.rvGoods = null;
        this.tvLocationLabel = null;
        this.tvGoodsLabel = null;
        this.tvReplenish = null;
        this.tvNextPosition = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView has set contentView, so the lookups in onViewChanged succeed.
        // Firing earlier would bind every field to null.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // Returns null for an id that is not in the tree. The unchecked cast defers any type
        // mismatch to the caller's assignment.
        return (T) view.findViewById(viewId);
    }
}
