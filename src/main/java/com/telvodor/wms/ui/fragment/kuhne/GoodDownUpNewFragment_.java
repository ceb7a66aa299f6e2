/*
 * Binds the down-shelf screen's views and starts it. onCreate registers this instance with an
 * OnViewChangedNotifier, and onCreateView inflates fragment_replenish_down when the base class
 * returns no view. onViewCreated then fires the notifier, so onViewChanged looks up every view by
 * id, wires the submit and next buttons and the goods-code text watcher, and calls initViews.
 * onDestroyView releases the view references, and FragmentBuilder_ creates instances carrying an
 * argument bundle.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodDownUpNewFragment_
        extends GoodDownUpNewFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate has it installed; onViewCreated fires it
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById returns null while it
     * is null.
     */
    private View rootView;

    public GoodDownUpNewFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_replenish_down, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        bottomBarLayout = null;
        positionGroupPop = null;
        scanPanel = null;
        scanLayout = null;
        searchEdit = null;
        clearView = null;
        footerLayout = null;
        positionEdit = null;
        goodsRecycler = null;
        primaryText = null;
        secondaryText = null;
        goodsLabel = null;
        positionLabel = null;
        tvGoodsType = null;
        tvGoodsCount = null;
        submitView = null;
        nextView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:(( T) rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.line_ok_ng));
        positionGroupPop = ((SingleSelectSearchPopItem) hasViews.internalFindViewById(kourerkn.app_react.R.id.popSwitchDevice));
        scanPanel = hasViews.internalFindViewById(kourerkn.app_react.R.id.line_scan_better);
        scanLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.line_scan_top));
        searchEdit = ((EditText) hasViews.internalFindViewById(kourerkn.app_react.R.id.edt_goods_code));
        clearView = hasViews.internalFindViewById(kourerkn.app_react.R.id.edt_spec);
        footerLayout = ((LinearLayout) hasViews.internalFindViewById(kourerkn.app_react.R.id.line_bot));
        positionEdit = ((EditText) hasViews.internalFindViewById(kourerkn.app_react.R.id.edt_pos_code));
        goodsRecycler = ((RecyclerView) hasViews.internalFindViewById(kourerkn.app_react.R.id.rcl_list));
        primaryText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_status));
        secondaryText = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_src_loc));
        goodsLabel = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_content_1));
        positionLabel = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_content_2));
        tvGoodsType = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_content_3));
        tvGoodsCount = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.txt_content_4));
        submitView = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_submit_bot));
        nextView = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.btn_next_bot));
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodDownUpNewFragment_.this.onSubmitClick();
                }

            }
            );
        }
        if (nextView!= null) {
            nextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodDownUpNewFragment_.this.onNextClick();
                }

            }
            );
        }
        // edt_goods_code is looked up a second time, as a TextView, only to attach the watcher; it
        // is the same view as searchEdit.
        TextView view_edit = ((TextView) hasViews.internalFindViewById(kourerkn.app_react.R.id.edt_goods_code));
        if (view_edit!= null) {
            view_edit.addTextChangedListener(new TextWatcher() {


                // Reports after every change, including text set from code; the before and during
                // callbacks do nothing.
                @Override
                public void afterTextChanged(Editable s) {
                    GoodDownUpNewFragment_.this.onSearchTextChanged();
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
        // Runs last so every field initViews touches has already been assigned.
        initViews();
    }

    /**
     * build creates the binding subclass rather than the plain fragment, so views get bound. It
     * attaches the builder's args as the fragment arguments that initViews later passes to the
     * presenter.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GoodDownUpNewFragment>
    {


        @Override
        public GoodDownUpNewFragment build() {
            GoodDownUpNewFragment_ fragment_ = new GoodDownUpNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
