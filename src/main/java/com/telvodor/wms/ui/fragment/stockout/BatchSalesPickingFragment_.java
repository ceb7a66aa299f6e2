/*
 * Extends BatchSalesPickingFragment and binds its ViewById fields and click handlers through the
 * AndroidAnnotations view-change notifier. onCreate registers this fragment with its own notifier,
 * and onCreateView keeps the inflated root. onViewCreated then fires the notifier, which runs
 * onViewChanged to look up every view, attach the three click listeners and finally call
 * afterViews. onDestroyView clears the root and all bound fields, so lookups return null until the
 * next view is created, and builder() returns a FragmentBuilder_ whose build creates this subclass
 * with the collected arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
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

public final class BatchSalesPickingFragment_
    extends BatchSalesPickingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only this fragment registers with it, so notifyViewChanged reaches
     * this instance's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replaceNotifier puts this fragment's notifier in place during init_ and
        // super.onCreate, so the registration in init_ lands on onViewChangedNotifier_; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is the annotated
        // layout inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_sales_picking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root and every bound field are set to null after the base teardown, so the destroyed
        // views are released and any access before the view is recreated sees null.
        super.onDestroyView();
        contentView_ = null;
        etGoodsBarcode = null;
        tvRemind = null;
        rlBottom = null;
        llGoodsInfo = null;
        tvPositionContent = null;
        tvAllnumContent = null;
        tvBoxnunContent = null;
        tvAdjustnumContent = null;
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
        // The base logic runs first, then the notifier fires, so binding and afterViews happen
        // once the hierarchy exists and again on every recreation of the view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BatchSalesPickingFragment_ .FragmentBuilder_ builder() {
        return new BatchSalesPickingFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etGoodsBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_goods_barcode));
        tvRemind = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        rlBottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom));
        llGoodsInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_goodInfo));
        tvPositionContent = ((TextView) hasViews.internalFindViewById(R.id.tv_position_content));
        tvAllnumContent = ((TextView) hasViews.internalFindViewById(R.id.tv_allnum_content));
        tvBoxnunContent = ((TextView) hasViews.internalFindViewById(R.id.tv_boxnum_content));
        tvAdjustnumContent = ((TextView) hasViews.internalFindViewById(R.id.tv_adjustnum_content));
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
        // The click targets are looked up but not stored; each listener is attached only when its
        // view exists in the layout.
        View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        View view_tv_skip = hasViews.internalFindViewById(R.id.tv_skip);
        View view_tv_baskNo = hasViews.internalFindViewById(R.id.tv_baskNo);
        if (view_tv_submit!= null) {
            view_tv_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchSalesPickingFragment_.this.subClick();
                }

            }
            );
        }
        if (view_tv_skip!= null) {
            view_tv_skip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchSalesPickingFragment_.this.skip();
                }

            }
            );
        }
        if (view_tv_baskNo!= null) {
            view_tv_baskNo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BatchSalesPickingFragment_.this.tvbaskNoClick();
                }

            }
            );
        }
        // Called last, after every field and listener is set, so afterViews can use any bound
        // view.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BatchSalesPickingFragment_ .FragmentBuilder_, BatchSalesPickingFragment>
    {


        @Override
        public BatchSalesPickingFragment build() {
            // Creates the subclass rather than the base class, so the bindings above apply, and
            // hands it the arguments gathered by the builder.
            BatchSalesPickingFragment_ fragment_ = new BatchSalesPickingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
