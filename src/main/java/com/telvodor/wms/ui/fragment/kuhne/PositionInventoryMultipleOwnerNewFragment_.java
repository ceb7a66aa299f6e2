/*
 * Binds the layout's views to the fields of PositionInventoryMultipleOwnerNewFragment and wires
 * their events through the AndroidAnnotations view-change notifier. onCreate registers this
 * instance with the notifier, and onCreateView supplies the root view. onViewCreated then fires
 * onViewChanged, which looks up each view by id, attaches click and text listeners, and finally
 * calls initViews. onDestroyView drops the bound views, and FragmentBuilder_ creates this subclass
 * with arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventoryMultipleOwnerNewFragment_ extends PositionInventoryMultipleOwnerNewFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View rootView;

    public PositionInventoryMultipleOwnerNewFragment_() {
        new HashMap<>();
    }

    /**
     * Swapping in this instance's notifier makes init_'s registration land on it. The previous
     * notifier is put back after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Uses the base class's view if it returns one, else inflates fragment_position_inventory
     * without attaching it to container, which the fragment manager does itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_position_inventory, container, false);
        }
        return rootView;
    }

    /**
     * Nulls each bound view after the base teardown. onViewChanged binds them again when a new
     * view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        scanEdit = null;
        quantityEdit = null;
        goodsList = null;
        typeText = null;
        skuText = null;
        checkedQtyText = null;
        ownerText = null;
        submitButton = null;
        finishButton = null;
        abnormalButton = null;
        editLayout = null;
        viewLayout = null;
        footerLayout = null;
        locationLabel = null;
        goodsLabel = null;
        deleteButton = null;
        copyButton = null;
    }

    /**
     * Binding happens here because rootView is already set by onCreateView, so
     * internalFindViewById can resolve the ids.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so any lookup in onViewChanged may
     * yield null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scanEdit = hasViews.internalFindViewById(R.id.tv_position_code);
        quantityEdit = hasViews.internalFindViewById(R.id.ed_input_family);
        goodsList = hasViews.internalFindViewById(R.id.recyclerView);
        typeText = hasViews.internalFindViewById(R.id.goods_type);
        skuText = hasViews.internalFindViewById(R.id.goods_dtl);
        checkedQtyText = hasViews.internalFindViewById(R.id.checked_qty);
        ownerText = hasViews.internalFindViewById(R.id.goods_owner);
        submitButton = hasViews.internalFindViewById(R.id.btn_submit);
        finishButton = hasViews.internalFindViewById(R.id.btnFinish);
        abnormalButton = hasViews.internalFindViewById(R.id.tv_abnormal_pd);
        editLayout = hasViews.internalFindViewById(R.id.llEdit);
        viewLayout = hasViews.internalFindViewById(R.id.includeViewState);
        footerLayout = hasViews.internalFindViewById(R.id.rlFooterBtn);
        locationLabel = hasViews.internalFindViewById(R.id.tv_label_position);
        goodsLabel = hasViews.internalFindViewById(R.id.tv_label_busyplace);
        deleteButton = hasViews.internalFindViewById(R.id.btnDelete);
        copyButton = hasViews.internalFindViewById(R.id.btnCopy);
        // Each listener is attached only when its view was found, so a layout lacking an id skips
        // that wiring rather than throwing.
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInventoryMultipleOwnerNewFragment_.this.finishClick();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInventoryMultipleOwnerNewFragment_.this.onSubmitClick();
                }
            });
        }
        if (abnormalButton != null) {
            abnormalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInventoryMultipleOwnerNewFragment_.this.onAbnormalCheck();
                }
            });
        }
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInventoryMultipleOwnerNewFragment_.this.onCopyClick();
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInventoryMultipleOwnerNewFragment_.this.onDeleteClick();
                }
            });
        }
        // Only afterTextChanged acts, so each single-character edit of the scan field triggers a
        // separate onInputChanged.
        if (scanEdit != null) {
            scanEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    PositionInventoryMultipleOwnerNewFragment_.this.onInputChanged();
                }
            });
        }
        // Runs last because it writes texts and hints into the views bound just above.
        initViews();
    }

    /**
     * Puts args on a new instance of the binding subclass; initViews later hands them to the
     * presenter.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PositionInventoryMultipleOwnerNewFragment> {

        @Override
        public PositionInventoryMultipleOwnerNewFragment build() {
            PositionInventoryMultipleOwnerNewFragment_ fragment_ = new PositionInventoryMultipleOwnerNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
