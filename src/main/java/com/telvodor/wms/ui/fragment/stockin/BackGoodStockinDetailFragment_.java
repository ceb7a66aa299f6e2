/*
 * Subclass through which the AndroidAnnotations view API sets up BackGoodStockinDetailFragment.
 * onCreate registers this object on its own notifier and onCreateView keeps or inflates the root
 * view. onViewCreated then fires the notifier, so onViewChanged binds rvDetails and calls
 * setupToolbar. onDestroyView drops the root and list references, and FragmentBuilder_ builds
 * instances with their arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class BackGoodStockinDetailFragment_
        extends BackGoodStockinDetailFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Map<Class<?>, Object> heldInstances = new HashMap<Class<?>, Object>();

    public BackGoodStockinDetailFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout resource is
        // inflated.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(2131427417, container, false);
        }
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // register this fragment with its own notifier while creating, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void injectFields_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns null for any id while no root view is held, so rvDetails stays null if binding runs
     * without a view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView_;

        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    /**
     * Clears the root and the list so neither outlives its view hierarchy; the next view creation
     * binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        rvDetails = null;
    }

    /**
     * Runs on every view creation, so setupToolbar, and with it the presenter's initData, runs
     * again each time the view is recreated.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        rvDetails = finder.internalFindViewById(com.telvodor.wms.R.id.rv_details);

        setupToolbar();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BackGoodStockinDetailFragment>
    {


        @Override
        public BackGoodStockinDetailFragment build() {
            BackGoodStockinDetailFragment_ fragment_ = new BackGoodStockinDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
