/*
 * Builds the screen around BatchExpireDateCorrectFragment and binds its views and handlers.
 * onCreate registers the instance with its own notifier, and onCreateView inflates the layout.
 * onViewCreated then fires the notifier, which calls onViewChanged. That call looks up each view
 * by id into the parent's fields, attaches the click and text listeners, and finally calls
 * afterViews. onDestroyView clears every view field, and FragmentBuilder_ creates instances with
 * arguments.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BatchExpireDateCorrectFragment_
    extends BatchExpireDateCorrectFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used for every id lookup; it is null before onCreateView and after onDestroyView,
     * and then lookups return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches
        // this instance to its own notifier; the previous one is put back afterwards so other
        // instances are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens before super.onCreate so the listener is in place before any view
        // exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type shows up only as a ClassCastException at the
        // caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only if it returns null is the annotated layout
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Passing false for attachToRoot leaves attaching to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_batch_expire_date_correct, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // A fragment can outlive its view, for example on the back stack, so clearing these
        // references lets the old view tree be released; they are looked up again on the next
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        etPositionNo = null;
        etGoodsBarcode = null;
        tvCorrectStock = null;
        tvExpirDate = null;
        etCorrectNum = null;
        llGoodInfo = null;
        rlBottomLine = null;
        etBatch = null;
        etRemark = null;
        tvProductionDate = null;
        tvDefect = null;
        llGoodBarcode = null;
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
        // Runs after the base class's onViewCreated, so onViewChanged and afterViews see a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers create the fragment through this builder so they get this subclass with its view
     * binding.
     */
    public static BatchExpireDateCorrectFragment_ .FragmentBuilder_ builder() {
        return new BatchExpireDateCorrectFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks the id; the fields are assigned as they
        // are.
        etPositionNo = ((EditText) hasViews.internalFindViewById(R.id.et_positionNo));
        etGoodsBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_goodsBarcode));
        tvCorrectStock = ((TextView) hasViews.internalFindViewById(R.id.tv_correctStock));
        tvExpirDate = ((TextView) hasViews.internalFindViewById(R.id.tv_expireDate));
        etCorrectNum = ((EditText) hasViews.internalFindViewById(R.id.et_correctNum));
        llGoodInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_goodInfo));
        rlBottomLine = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottomLine));
        etBatch = ((EditText) hasViews.internalFindViewById(R.id.et_batch));
        etRemark = ((EditText) hasViews.internalFindViewById(R.id.et_remark));
        tvProductionDate = ((TextView) hasViews.internalFindViewById(R.id.tv_productionDate));
        tvDefect = ((TextView) hasViews.internalFindViewById(R.id.tv_defect));
        llGoodBarcode = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_goodBarcode));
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
        View view_tv_sure = hasViews.internalFindViewById(R.id.tv_sure);
        View view_tv_reset = hasViews.internalFindViewById(R.id.tv_reset);
        // Listeners are attached only to views that exist, so a layout missing a button skips its
        // handler without failing.
        if (tvProductionDate!= null) {
            tvProductionDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchExpireDateCorrectFragment_.this.tvProductiondateclick();
                }

            }
            );
        }
        if (tvExpirDate!= null) {
            tvExpirDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchExpireDateCorrectFragment_.this.tvExpiredateclick();
                }

            }
            );
        }
        if (view_tv_sure!= null) {
            view_tv_sure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchExpireDateCorrectFragment_.this.tvSureClick();
                }

            }
            );
        }
        if (view_tv_reset!= null) {
            view_tv_reset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchExpireDateCorrectFragment_.this.tvResetClick();
                }

            }
            );
        }
        // et_correctNum is looked up again as a TextView just to attach the watcher; it is the
        // same view as etCorrectNum.
        TextView view_et_correctNum = ((TextView) hasViews.internalFindViewById(R.id.et_correctNum));
        if (view_et_correctNum!= null) {
            view_et_correctNum.addTextChangedListener(new TextWatcher() {


                // Only afterTextChanged forwards to the fragment; the before and during callbacks
                // are left empty.
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit, typed or set in code, calls the fragment's count handler with no
                    // debouncing.
                    BatchExpireDateCorrectFragment_.this.etCorrectnumnumtextchange();
                }

            }
            );
        }
        TextView view_et_positionNo = ((TextView) hasViews.internalFindViewById(R.id.et_positionNo));
        if (view_et_positionNo!= null) {
            view_et_positionNo.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Forwards every change of the location text, including clears made by setText
                    // code 3.
                    BatchExpireDateCorrectFragment_.this.etPositionnotextchange();
                }

            }
            );
        }
        // Called last, once all fields are bound and listeners attached, so text set during the
        // presenter's init already reaches the change handlers.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BatchExpireDateCorrectFragment_ .FragmentBuilder_, BatchExpireDateCorrectFragment>
    {


        @Override
        public BatchExpireDateCorrectFragment build() {
            BatchExpireDateCorrectFragment_ fragment_ = new BatchExpireDateCorrectFragment_();
            // Carries the arguments collected by the builder into the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
