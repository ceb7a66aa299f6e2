/*
 * Subclass through which the AndroidAnnotations view API sets up BackGoodRegisterFragment: it
 * inflates the layout, looks up each view by id in the root view, attaches click, selection and
 * text listeners that call the parent's handlers, and then calls setupToolbar. Control runs
 * through onCreate, which registers this object on its own notifier, then onCreateView, which
 * keeps the root view, then onViewCreated, which fires the notifier so that onViewChanged runs
 * with this object as the finder. onDestroyView drops every view reference. FragmentBuilder_
 * creates instances of this subclass with their arguments.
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

public final class BackGoodRegisterFragment_
        extends BackGoodRegisterFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View rootView_;
    /**
     * Notifier that holds this fragment as its listener; onViewCreated fires it to start binding.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Map<Class<?>, Object> heldInstances = new HashMap<Class<?>, Object>();

    public BackGoodRegisterFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the parent class wins; the layout is inflated only when the
        // parent returns null.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_goods_shelve, container, false);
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
     * Acts as the finder during onViewChanged. With no root view every lookup returns null, so the
     * fields stay null and the listener set-up below is skipped.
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
     * Clears every view field so that no bound view outlives its view hierarchy; the next
     * onViewCreated binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        spLogistics = null;
        spLogisticsType = null;
        etInput = null;
        spReason = null;
        rvLogistics = null;
        tvTitle = null;
        layoutDetail = null;
        tvDetailFirst = null;
        tvDetailSecond = null;
    }

    /**
     * Runs each time the view is created. Fields are bound first, listeners are attached only to
     * views that were found, and setupToolbar comes last so the presenter's first data load finds
     * every field and listener in place.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        spLogistics = finder.internalFindViewById(com.telvodor.wms.R.id.sp_logistics);
        spLogisticsType = finder.internalFindViewById(com.telvodor.wms.R.id.sp_logistics_type);
        etInput = finder.internalFindViewById(com.telvodor.wms.R.id.et_input);
        spReason = finder.internalFindViewById(com.telvodor.wms.R.id.sp_reason);
        rvLogistics = finder.internalFindViewById(R.id.photo_remark_title);
        tvTitle = finder.internalFindViewById(com.telvodor.wms.R.id.tv_title);
        layoutDetail = finder.internalFindViewById(com.telvodor.wms.R.id.layout_detail);
        tvDetailFirst = finder.internalFindViewById(com.telvodor.wms.R.id.tv_detail_first);
        tvDetailSecond = finder.internalFindViewById(com.telvodor.wms.R.id.tv_detail_second);

        View view;
        view = finder.internalFindViewById(com.telvodor.wms.R.id.tv_submit);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }

            }
            );
        }
        view = finder.internalFindViewById(com.telvodor.wms.R.id.iv_show_list);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onShowListClick();
                }

            }
            );
        }
        // Selection listeners are attached before setupToolbar, so any selection events raised
        // while the presenter fills a spinner still reach the handlers; onNothingSelected passes
        // -1 as the position.
        if (spLogistics!= null) {
            spLogistics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onLogisticsSelected(true,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onLogisticsSelected(false,-1);
                }

            }
            );
        }
        if (spLogisticsType!= null) {
            spLogisticsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onLogisticsTypeSelected(true,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onLogisticsTypeSelected(false,-1);
                }

            }
            );
        }
        if (spReason!= null) {
            spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onReasonSelected(true,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onReasonSelected(false,-1);
                }

            }
            );
        }
        // The input box is found a second time, as a TextView, only to attach the watcher; only
        // afterTextChanged does work, so each finished edit calls onSearchTextChanged.
        TextView view1 = finder.internalFindViewById(com.telvodor.wms.R.id.et_input);
        if (view1!= null) {
            view1.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    onSearchTextChanged();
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
     * Builder that collects arguments and, in build, returns a new BackGoodRegisterFragment_ with
     * them set, so the binding above takes place.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BackGoodRegisterFragment>
    {


        @Override
        public BackGoodRegisterFragment build() {
            BackGoodRegisterFragment_ fragment_ = new BackGoodRegisterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
