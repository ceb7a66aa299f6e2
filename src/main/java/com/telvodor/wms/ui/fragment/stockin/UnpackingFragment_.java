/*
 * Subclass of UnpackingFragment that supplies its view lifecycle. It inflates fragment_unpacking,
 * finds the code field, the goods list and the reset and submit buttons, wires the buttons to
 * tvResetClick and tvSubmitClick, and then calls initTitle. An OnViewChangedNotifier drives the
 * binding: onCreate registers this fragment with it, onViewCreated fires it, and onViewChanged
 * does the lookups through internalFindViewById. onDestroyView drops the view references so that
 * they are found again when the view is rebuilt, and FragmentBuilder_ creates instances of this
 * subclass with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class UnpackingFragment_ extends UnpackingFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public UnpackingFragment_() {
        new HashMap<>();
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence, and the layout is inflated only when
        // that is null, without attaching it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_unpacking, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewHelper the current notifier and returns the previous one, so
        // the registration in restoreState lands on this fragment's helper; the previous notifier
        // is put back afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        codeInput = null;
        goodsList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after super has run, with rootView already set by onCreateView.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")     public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, and findViewById returns null
        // for an id that is not in the layout.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews holder) {
        codeInput = holder.internalFindViewById(R.id.et_code);
        goodsList = holder.internalFindViewById(R.id.goods_list);
        View view_tvResetClick = holder.internalFindViewById(R.id.btn_reset);
        View view_tvSubmitClick = holder.internalFindViewById(R.id.btn_submit);

        // A click listener is attached only to a button the inflated layout actually contains.
        if (view_tvResetClick != null) {
            view_tvResetClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UnpackingFragment_.this.tvResetClick();
                }
            });
        }

        if (view_tvSubmitClick != null) {
            view_tvSubmitClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UnpackingFragment_.this.tvSubmitClick();
                }
            });
        }

        // Called last so that the presenter's initData finds every view field set.
        initTitle();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UnpackingFragment> {

        @Override
        public UnpackingFragment build() {
            UnpackingFragment_ fragment_ = new UnpackingFragment_();
            // args is the builder's Bundle, which the fragment later reads through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
