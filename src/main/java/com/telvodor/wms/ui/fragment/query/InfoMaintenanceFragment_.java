/*
 * Supplies InfoMaintenanceFragment with its views and input handlers. onCreate registers this
 * fragment as the listener on its own notifier, and onCreateView inflates
 * fragment_info_maintenance if the parent returned no view. onViewCreated then fires the notifier,
 * which calls onViewChanged: it binds each inherited view field by id, forwards clicks and barcode
 * edits to the parent's methods, and finally calls afterViews. onDestroyView clears the root and
 * every bound field, so lookups return null until a new view exists. Instances are meant to come
 * from builder(), which attaches the argument bundle.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.EditTextNoBackGround;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoMaintenanceFragment_
        extends InfoMaintenanceFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root view returned by onCreateView; lookups only work while it is non-null, between
     * onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier; the registration made in init_ lands here because onCreate installs
     * it as the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override public void onCreate(Bundle savedInstanceState) {
        // Install this fragment's notifier before init_ so registerOnViewChangedListener targets
        // it, then restore the previous one once super.onCreate returns; restoring earlier would
        // register the listener on whatever notifier happened to be current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null rather than failing when called before onCreateView or after onDestroyView;
        // the cast is unchecked, so a wrong view type only surfaces as a ClassCastException at the
        // caller's assignment.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; the fallback inflation runs only when it returns
        // null, with attachToRoot false because the framework adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_maintenance, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every reference lets the old hierarchy be collected while the fragment object
        // lives on; any parent code touching these fields after this point sees null.
        contentView_ = null;
        llSelectFunction = null;
        llGoodBarcode = null;
        etGoodBarcode = null;
        llPositionBarcode = null;
        etPositionBarcode = null;
        llGoodInfo = null;
        etBaseUnit = null;
        etUnItRatio = null;
        etAuxUnit = null;
        etAuxUnitRatio = null;
        etWeight = null;
        etVolume = null;
        etPickScore = null;
        etPackScore = null;
        etExamineScore = null;
        etStockInScore = null;
        etPutWaySore = null;
        llStockInfo = null;
        etAlarmStock = null;
        etMaxStock = null;
        btnSubmit = null;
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
        layoutGoodInfo = null;
        llGoodImage = null;
        llStockImage = null;
        llPrintImage = null;
        llBarcodeImage = null;
        llBatchImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated returns, so the parent's own
        // onViewCreated cannot rely on them yet.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id; a view of a different type fails
        // at the cast. Field names such as etUnItRatio and etPutWaySore are kept exactly as the
        // parent declares them.
        llSelectFunction = (LinearLayout) hasViews.internalFindViewById(R.id.ll_selectFunction);
        llGoodBarcode = (LinearLayout) hasViews.internalFindViewById(R.id.ll_goodBarcode);
        etGoodBarcode = (EditText) hasViews.internalFindViewById(R.id.et_goodBarcode);
        llPositionBarcode = (LinearLayout) hasViews.internalFindViewById(R.id.ll_positionBarcode);
        etPositionBarcode = (EditText) hasViews.internalFindViewById(R.id.et_positionBarcode);
        llGoodInfo = (LinearLayout) hasViews.internalFindViewById(R.id.ll_goodInfo);
        etBaseUnit = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_baseUnit);
        etUnItRatio = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_unitRatio);
        etAuxUnit = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_auxUnit);
        etAuxUnitRatio = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_auxUnitRatio);
        etWeight = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_weight);
        etVolume = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_volume);
        etPickScore = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_pick_score);
        etPackScore = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_pack_score);
        etExamineScore = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_examine_score);
        etStockInScore = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_stock_in_score);
        etPutWaySore = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_putaway_score);
        llStockInfo = (LinearLayout) hasViews.internalFindViewById(R.id.ll_stockInfo);
        etAlarmStock = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_alarmStock);
        etMaxStock = (EditTextNoBackGround) hasViews.internalFindViewById(R.id.et_maxStock);
        btnSubmit = (Button) hasViews.internalFindViewById(R.id.btn_submit);
        tvSpecNoTitle = (TextView) hasViews.internalFindViewById(R.id.tv_spec_no_title);
        tvSpecNo = (TextView) hasViews.internalFindViewById(R.id.tv_spec_no);
        tvGoodNameTitle = (TextView) hasViews.internalFindViewById(R.id.tv_good_name_title);
        tvGoodName = (TextView) hasViews.internalFindViewById(R.id.tv_good_name);
        tvShortNameTitle = (TextView) hasViews.internalFindViewById(R.id.tv_short_name_title);
        tvShortName = (TextView) hasViews.internalFindViewById(R.id.tv_short_name);
        tvGoodNoTitle = (TextView) hasViews.internalFindViewById(R.id.tv_good_no_title);
        tvGoodNo = (TextView) hasViews.internalFindViewById(R.id.tv_good_no);
        tvSpecNameTitle = (TextView) hasViews.internalFindViewById(R.id.tv_good_spec_name_title);
        tvSpecName = (TextView) hasViews.internalFindViewById(R.id.tv_good_spec_name);
        tvBaseUnitTitle = (TextView) hasViews.internalFindViewById(R.id.tv_good_base_unit_title);
        tvBaseUnit = (TextView) hasViews.internalFindViewById(R.id.tv_good_base_unit);
        tvBarcodeTitle = (TextView) hasViews.internalFindViewById(R.id.tv_good_barcode_title);
        tvBarcode = (TextView) hasViews.internalFindViewById(R.id.tv_good_barcode);
        // Assigned without a cast, so its type follows from the parent's field declaration through
        // the generic return.
        layoutGoodInfo = hasViews.internalFindViewById(R.id.layout_good_info);
        llGoodImage = (LinearLayout) hasViews.internalFindViewById(R.id.ll_goodImage);
        llStockImage = (LinearLayout) hasViews.internalFindViewById(R.id.ll_stockImage);
        llPrintImage = (LinearLayout) hasViews.internalFindViewById(R.id.ll_printImage);
        llBarcodeImage = (LinearLayout) hasViews.internalFindViewById(R.id.ll_barcodeImage);
        llBatchImage = (LinearLayout) hasViews.internalFindViewById(R.id.ll_batchImage);
        // Handlers are attached only to views that were found; a missing view simply gets no click
        // handling, with no error.
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.btnSubmitClick();
                }
            });
        }
        if (llGoodImage != null) {
            llGoodImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.ivGoodImageClick();
                }
            });
        }
        if (llStockImage != null) {
            llStockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.ivStockImageClick();
                }
            });
        }
        if (llPrintImage != null) {
            llPrintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.ivPrintClick();
                }
            });
        }
        if (llBarcodeImage != null) {
            llBarcodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.ivBarcodeMaintenanceClick();
                }
            });
        }
        if (llBatchImage != null) {
            llBatchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoMaintenanceFragment_.this.llBatchImageClick();
                }
            });
        }
        {
            // Looks up et_goodBarcode again rather than reusing etGoodBarcode; it is the same
            // view. afterTextChanged fires on every change to the text, including ones made with
            // setText, so goodBarcodeChange runs per keystroke or scanned insert, not once per
            // finished entry.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.et_goodBarcode);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        InfoMaintenanceFragment_.this.goodBarcodeChange();
                    }
                });
            }
        }
        {
            // Same pattern for the position barcode: every text change calls positionChange, and
            // the before/on callbacks do nothing.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.et_positionBarcode);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        InfoMaintenanceFragment_.this.positionChange();
                    }
                });
            }
        }
        // Called last, after all fields are bound and handlers attached, so afterViews can use
        // every view; any text it sets on the two barcode fields already triggers their watchers.
        afterViews();
    }

    /**
     * build always creates the subclass rather than the base fragment, so the binding above takes
     * place; the args bundle collected by the builder becomes the fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InfoMaintenanceFragment> {

        @Override
        public InfoMaintenanceFragment build() {
            InfoMaintenanceFragment_ fragment_ = new InfoMaintenanceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
