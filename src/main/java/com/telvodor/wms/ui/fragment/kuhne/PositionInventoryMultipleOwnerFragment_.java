/*
 * Binds the multiple-owner counting fragment to its layout at runtime. `onCreate` registers this
 * instance on its own notifier. `onCreateView` inflates the layout when the parent returns no
 * view. `onViewCreated` then fires the notifier, so `onViewChanged` fills every view field,
 * attaches the listeners and finally calls `setupPage`. `onDestroyView` nulls the root and all
 * view fields, so destroyed views are not kept. `FragmentBuilder_` creates this subclass carrying
 * the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventoryMultipleOwnerFragment_
    extends PositionInventoryMultipleOwnerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public PositionInventoryMultipleOwnerFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around `init_` and `super.onCreate`. The registration in
        // `init_` therefore lands on this fragment's notifier, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated with `attachToRoot` false; the container only supplies layout parameters.
            rootView = inflater.inflate(2131427496, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        etSearch = null;
        etQuantity = null;
        listView = null;
        tvLabelFirst = null;
        tvLabelSecond = null;
        tvSubClick = null;
        tvFinishClick = null;
        tvAbnormalClick = null;
        tvExtra = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` or after `onDestroyView`, which is why every view is
        // null-checked before listeners are attached.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        etQuantity = ((EditText) hasViews.internalFindViewById(R.id.et_quantity));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        tvLabelFirst = ((TextView) hasViews.internalFindViewById(R.id.tv_label_first));
        tvLabelSecond = ((TextView) hasViews.internalFindViewById(R.id.tv_label_second));
        tvExtra = ((TextView) hasViews.internalFindViewById(R.id.tv_extra));
        tvSubClick = ((TextView) hasViews.internalFindViewById(R.id.tv_sub_click));
        tvFinishClick = ((TextView) hasViews.internalFindViewById(R.id.tv_finish_click));
        tvAbnormalClick = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal_click));
        if (tvFinishClick!= null) {
            tvFinishClick.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onFinishClick();
                }

            });
        }
        if (tvSubClick!= null) {
            tvSubClick.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSubClick();
                }

            });
        }
        if (tvAbnormalClick!= null) {
            tvAbnormalClick.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAbnormalClick();
                }

            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick(position);
                }

            });
        }
        // The search field is looked up again only to attach a watcher. Each edit ends in
        // `afterTextChanged`, which sends the field's full current text to the presenter.
        TextView etSearch_ = ((TextView) hasViews.internalFindViewById(R.id.et_search));
        if (etSearch_!= null) {
            etSearch_.addTextChangedListener(new TextWatcher() {


                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    onSearchTextChanged();
                }

            });
        }
        // `setupPage` runs last, so the presenter starts only after every field and listener is in
        // place.
        setupPage();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PositionInventoryMultipleOwnerFragment_.FragmentBuilder_, PositionInventoryMultipleOwnerFragment>
    {

        @Override
        public PositionInventoryMultipleOwnerFragment build() {
            PositionInventoryMultipleOwnerFragment_ fragment_ = new PositionInventoryMultipleOwnerFragment_();
            // `args` is the builder's bundle, which `setupPage` later hands to
            // `presenter.initData` through `getArguments`.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
