/*
 * Subclass of CombineBoxFragment that does the view binding and click wiring its annotations
 * declare. onCreate briefly installs this fragment's notifier and registers the fragment with it.
 * onViewCreated then fires the notifier, and onViewChanged looks up each view, attaches the submit
 * and reset handlers and calls afterViews last. onDestroyView drops the root view and all bound
 * references, and builder() creates instances that carry arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CombineBoxFragment_ extends CombineBoxFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view: null before onCreateView and after onDestroyView, and during those times
     * internalFindViewById returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_ register this fragment with its own notifier. The previous
        // notifier is restored afterwards so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class supplies no view, the layout is inflated without attaching it to
        // container, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_combine_box, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every view field means none of them are held after the view is
        // destroyed. If the view is created again, onViewChanged binds them afresh.
        contentView_ = null;
        mTVMainBarcode = null;
        mTvMainBoxNum = null;
        mTvAuxiliaryBarcode = null;
        mTvAuxiliaryBoxNum = null;
        tvSpecNoTitle = null;
        tvSpecNo = null;
        tvGoodNameTitle = null;
        tvGoodName = null;
        tvShortNameTitle = null;
        tvShortName = null;
        tvGoodNoTitle = null;
        tvGoodNo = null;
        tvSpecNameTitle = null;
        tvSpecName = null;
        tvBaseUnitTitle = null;
        tvBaseUnit = null;
        tvBarcodeTitle = null;
        tvBarcode = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to wait until here, when contentView_ is set, so that the lookups in
        // onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CombineBoxFragment_.FragmentBuilder_ builder() {
        return new CombineBoxFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, so a field stays null when the layout lacks that view.
        mTVMainBarcode = ((TextView) hasViews.internalFindViewById(R.id.tv_mainBarcode));
        mTvMainBoxNum = ((TextView) hasViews.internalFindViewById(R.id.tv_mainBoxNum));
        mTvAuxiliaryBarcode = ((TextView) hasViews.internalFindViewById(R.id.tv_auxiliaryBarcode));
        mTvAuxiliaryBoxNum = ((TextView) hasViews.internalFindViewById(R.id.tv_auxiliaryBoxNum));
        tvSpecNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_spec_no_title));
        tvSpecNo = ((TextView) hasViews.internalFindViewById(R.id.tv_spec_no));
        tvGoodNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_good_name_title));
        tvGoodName = ((TextView) hasViews.internalFindViewById(R.id.tv_good_name));
        tvShortNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_short_name_title));
        tvShortName = ((TextView) hasViews.internalFindViewById(R.id.tv_short_name));
        tvGoodNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_good_no_title));
        tvGoodNo = ((TextView) hasViews.internalFindViewById(R.id.tv_good_no));
        tvSpecNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_good_spec_name_title));
        tvSpecName = ((TextView) hasViews.internalFindViewById(R.id.tv_good_spec_name));
        tvBaseUnitTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_good_base_unit_title));
        tvBaseUnit = ((TextView) hasViews.internalFindViewById(R.id.tv_good_base_unit));
        tvBarcodeTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_good_barcode_title));
        tvBarcode = ((TextView) hasViews.internalFindViewById(R.id.tv_good_barcode));
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            // Click handlers are attached only when the button exists in the current layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CombineBoxFragment_.this.btnSubmitClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_reset);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CombineBoxFragment_.this.tvResetClick();
                    }
                });
            }
        }
        // afterViews runs only after every field is bound, and again each time the view is
        // recreated.
        afterViews();
    }

    /**
     * Builder whose build() makes a CombineBoxFragment_ and gives it the arguments collected in
     * args; the result is typed as the base CombineBoxFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<CombineBoxFragment_.FragmentBuilder_, CombineBoxFragment> {

        @Override
        public CombineBoxFragment build() {
            CombineBoxFragment_ fragment_ = new CombineBoxFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
