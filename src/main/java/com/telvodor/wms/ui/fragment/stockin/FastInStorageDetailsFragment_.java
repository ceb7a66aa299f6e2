/*
 * Gives the fast in-storage details fragment its layout and binds its single RecyclerView through
 * the AndroidAnnotations notifier. onCreate registers the fragment on its own notifier, and
 * onCreateView stores the superclass's view or inflates the details layout. onViewCreated then
 * fires the notifier, so onViewChanged binds recyclerView and calls initViews. onDestroyView nulls
 * recyclerView again.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class FastInStorageDetailsFragment_ extends FastInStorageDetailsFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it is null.
     */
    private View contentView;

    /**
     * Private per instance; it carries only this fragment's registration and is fired on every new
     * view.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    /**
     * build creates this subclass, not the base class, so the binding here runs; the builder's
     * args become the fragment's arguments.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FastInStorageDetailsFragment> {

        @Override
        public FastInStorageDetailsFragment build() {
            FastInStorageDetailsFragment_ fragment_ = new FastInStorageDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        // Registers on the current notifier, which onCreate has just set to viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // recyclerView is null when the layout lacks the id, and initViews runs either way.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is kept so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container.
            this.contentView = layoutInflater.inflate(R.layout.fragment_fast_in_storage_details, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on recyclerView is null and internalFindViewById returns null.
        this.contentView = null;
        this.recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after contentView is set, so the lookup in onViewChanged finds the view; it fires
        // again for every recreated view.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        // Returns null for an unknown id; the cast is unchecked and is only tested where the
        // result is assigned.
        return (T) view.findViewById(viewId);
    }
}
