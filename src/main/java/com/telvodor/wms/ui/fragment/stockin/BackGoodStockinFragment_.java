/*
 * Concrete fragment that binds BackGoodStockinFragment's view fields and handlers at runtime.
 * During onCreate it briefly installs its own OnViewChangedNotifier so init_ registers this
 * instance as a listener, then restores the previous notifier. onCreateView keeps the root in
 * contentView_, and onViewCreated fires the notifier. onViewChanged then looks up every field
 * through internalFindViewById, attaches click and selection listeners and finally calls
 * afterView. onDestroyView clears every view reference.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BackGoodStockinFragment_
        extends BackGoodStockinFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onViewCreated uses it to call onViewChanged on the listener
     * registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before it runs and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before, and it is put back after
        // super.onCreate so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view exists, which is why onViewChanged null-checks the views
        // it wires.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the declared layout when the superclass returns no view.
        // attachToRoot is false because the fragment's container adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_backgood_stockin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point every bound field is null until onViewChanged rebinds them for a
        // recreated view.
        contentView_ = null;
        searchType = null;
        scanNo = null;
        line2 = null;
        line3 = null;
        line4 = null;
        line5 = null;
        line6 = null;
        logis_company = null;
        logis_no = null;
        telepthoneNo = null;
        netName = null;
        manName = null;
        order_no = null;
        posSpinner = null;
        remark = null;
        llGoodCount = null;
        etGoodCount = null;
        llGoodMoney = null;
        etGoodMoney = null;
        spDefectPosition = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super lets the base class handle the new view first; this call is what
        // triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BackGoodStockinFragment_.FragmentBuilder_ builder() {
        return new BackGoodStockinFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null.
        searchType = hasViews.internalFindViewById(R.id.search_type);
        scanNo = hasViews.internalFindViewById(R.id.scan_no);
        line2 = hasViews.internalFindViewById(R.id.line2);
        line3 = hasViews.internalFindViewById(R.id.line3);
        line4 = hasViews.internalFindViewById(R.id.line4);
        line5 = hasViews.internalFindViewById(R.id.line5);
        line6 = hasViews.internalFindViewById(R.id.line6);
        logis_company = hasViews.internalFindViewById(R.id.logistics_company);
        logis_no = hasViews.internalFindViewById(R.id.logistics_no);
        telepthoneNo = hasViews.internalFindViewById(R.id.telephone_no);
        netName = hasViews.internalFindViewById(R.id.net_name);
        manName = hasViews.internalFindViewById(R.id.man_name);
        order_no = hasViews.internalFindViewById(R.id.order_no);
        posSpinner = hasViews.internalFindViewById(R.id.position_spinner);
        remark = hasViews.internalFindViewById(R.id.remark);
        llGoodCount = hasViews.internalFindViewById(R.id.ll_goodCount);
        etGoodCount = hasViews.internalFindViewById(R.id.et_goodCount);
        llGoodMoney = hasViews.internalFindViewById(R.id.ll_goodMoney);
        etGoodMoney = hasViews.internalFindViewById(R.id.et_goodMoney);
        spDefectPosition = hasViews.internalFindViewById(R.id.sp_defectPosition);
        // The search and submit buttons are only needed for click wiring, so they stay local
        // variables.
        View view_search = hasViews.internalFindViewById(R.id.search);
        View view_submit = hasViews.internalFindViewById(R.id.submit);

        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackGoodStockinFragment_.this.searchClick();
                }
            });
        }
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackGoodStockinFragment_.this.submitClick();
                }
            });
        }
        if (searchType != null) {
            searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BackGoodStockinFragment_.this.searcSelect(true, position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // On a cleared selection the handlers receive false and -1. The base handlers
                    // drop the flag, so searcSelect(false, -1) reaches the presenter as
                    // onItemClick(1, -1).
                    BackGoodStockinFragment_.this.searcSelect(false, -1);
                }
            });
        }
        if (posSpinner != null) {
            posSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BackGoodStockinFragment_.this.positionSelect(true, position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    BackGoodStockinFragment_.this.positionSelect(false, -1);
                }
            });
        }
        if (spDefectPosition != null) {
            spDefectPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BackGoodStockinFragment_.this.defectPositionSelect(true, position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    BackGoodStockinFragment_.this.defectPositionSelect(false, -1);
                }
            });
        }
        // Called last so every field and listener is in place before the presenter's init runs.
        afterView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<BackGoodStockinFragment_.FragmentBuilder_, BackGoodStockinFragment> {

        @Override
        public BackGoodStockinFragment build() {
            // Builds the concrete subclass and copies the builder's args into the fragment
            // arguments, returned under the base class type.
            BackGoodStockinFragment_ fragment_ = new BackGoodStockinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
