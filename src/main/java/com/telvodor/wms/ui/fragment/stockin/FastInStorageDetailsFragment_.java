package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import i.a.a.b.a;
import i.a.a.b.b;
import i.a.a.b.c;

import java.util.HashMap;
import java.util.Map;

public final class FastInStorageDetailsFragment_ extends FastInStorageDetailsFragment implements a, b {

    /**
     * Set in onCreateView and cleared in onDestroyView. v1 returns null while it is null.
     */
    private View contentView;

    private final c viewNotifier = new c();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    public static class FragmentBuilder_ extends i.a.a.a.c<FragmentBuilder_, FastInStorageDetailsFragment> {
    }

    private void injectArguments(Bundle bundle) {
        c.b(this);
    }

    // Binds the views of the inflated layout.
    @Override
    public void U1(a hasViews) {
        this.recyclerView = (RecyclerView) hasViews.v1(R.id.recycler_view);
        // Runs only after recyclerView is bound. The field may still be null if the layout lacks
        // the id.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The value returned here is handed back to c.c after super.onCreate has run.
        c previousNotifier = c.c(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        c.c(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout below is inflated only when the superclass returns no view.
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_fast_in_storage_details, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on recyclerView is null and v1 returns null.
        this.contentView = null;
        this.recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewNotifier.a(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T v1(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(viewId);
    }
}
