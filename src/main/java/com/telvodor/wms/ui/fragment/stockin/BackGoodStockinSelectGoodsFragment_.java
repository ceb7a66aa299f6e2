/*
 * Subclass through which the AndroidAnnotations view API sets up
 * BackGoodStockinSelectGoodsFragment. onCreate registers this object on its own notifier, and
 * onCreateView keeps the parent's root view or inflates the layout. onViewCreated fires the
 * notifier, and onViewChanged binds the list, keyword box and status spinner, wires the reset and
 * query buttons, the spinner and the keyword watcher, and then calls setupToolbar. onDestroyView
 * clears the root and field references, and FragmentBuilder_ builds instances with their
 * arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class BackGoodStockinSelectGoodsFragment_
        extends BackGoodStockinSelectGoodsFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Map<Class<?>, Object> heldInstances = new HashMap<Class<?>, Object>();

    public BackGoodStockinSelectGoodsFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the parent class is kept; the layout is inflated only when that view is
        // null.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(2131427418, container, false);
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
     * Lookups go through the held root view; before onCreateView or after onDestroyView every id
     * yields null.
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
     * Nulls the bound views so none is kept past its hierarchy; the next onViewChanged binds fresh
     * ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        rvGoods = null;
        etKeyword = null;
        spStatus = null;
    }

    /**
     * Runs on each view creation. Listeners are attached only to views that were found, and
     * setupToolbar runs last, so initData sees bound fields and live listeners.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        rvGoods = finder.internalFindViewById(R.id.photo_remark_title);
        etKeyword = finder.internalFindViewById(com.telvodor.wms.R.id.et_keyword);
        spStatus = finder.internalFindViewById(com.telvodor.wms.R.id.sp_status);

        View view;
        view = finder.internalFindViewById(com.telvodor.wms.R.id.tv_reset);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onResetClick();
                }

            }
            );
        }
        view = finder.internalFindViewById(com.telvodor.wms.R.id.tv_query);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onQueryClick();
                }

            }
            );
        }
        // onNothingSelected passes -1 as the position, which reaches the presenter unchanged
        // through onStatusSelected.
        if (spStatus!= null) {
            spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onStatusSelected(true,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onStatusSelected(false,-1);
                }

            }
            );
        }
        // The keyword box is fetched again, as a TextView, for the watcher. Only afterTextChanged
        // is used, so every edit, whether typed or set through showText, calls onKeywordChanged.
        TextView view1 = finder.internalFindViewById(com.telvodor.wms.R.id.et_keyword);
        if (view1!= null) {
            view1.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    onKeywordChanged();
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
        setupToolbar();
    }

    /**
     * build returns a new BackGoodStockinSelectGoodsFragment_ carrying the collected arguments, so
     * callers get the bound subclass.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BackGoodStockinSelectGoodsFragment>
    {


        @Override
        public BackGoodStockinSelectGoodsFragment build() {
            BackGoodStockinSelectGoodsFragment_ fragment_ = new BackGoodStockinSelectGoodsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
