/*
 * Binds the layout's views into the fields of PadPickingFragment and connects its click, touch and
 * item handlers. onCreate registers the fragment with its own notifier, and onCreateView inflates
 * fragment_pad_picking when the parent supplies no view. onViewCreated then fires that notifier,
 * so onViewChanged looks up every view, attaches the listeners and finally calls afterViews.
 * onDestroyView clears the references again, and the nested builder creates instances that carry
 * an arguments bundle.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PadPickingFragment_
    extends PadPickingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout; every view lookup goes through it, and it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-fragment notifier; onViewCreated fires it, which calls back into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null instead of throwing when no content view exists, which is why onViewChanged
     * checks its listener targets for null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pad_picking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        posType = null;
        listView = null;
        line2 = null;
        line1 = null;
        line3 = null;
        line4 = null;
        line5 = null;
        position = null;
        colum1 = null;
        colum2 = null;
        colum3 = null;
        colum4 = null;
        colum5 = null;
        submit = null;
        current_num = null;
        tvStockNum = null;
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PadPickingFragment_.FragmentBuilder_ builder() {
        return new PadPickingFragment_.FragmentBuilder_();
    }

    /**
     * Looks up each view by id, then attaches listeners only to the views that exist, forwarding
     * submit clicks to subClick, touches on the detail area to showTouch and row taps to
     * itemClick.
     */
    public void onViewChanged(HasViews hasViews) {
        posType = ((TextView) hasViews.internalFindViewById(R.id.position_type));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        line2 = ((LinearLayout) hasViews.internalFindViewById(R.id.line2));
        line1 = ((LinearLayout) hasViews.internalFindViewById(R.id.line1));
        line3 = ((LinearLayout) hasViews.internalFindViewById(R.id.line3));
        line4 = ((LinearLayout) hasViews.internalFindViewById(R.id.line4));
        line5 = ((LinearLayout) hasViews.internalFindViewById(R.id.line5));
        position = ((TextView) hasViews.internalFindViewById(R.id.position));
        colum1 = ((TextView) hasViews.internalFindViewById(R.id.column1));
        colum2 = ((TextView) hasViews.internalFindViewById(R.id.column2));
        colum3 = ((TextView) hasViews.internalFindViewById(R.id.column3));
        colum4 = ((TextView) hasViews.internalFindViewById(R.id.column4));
        colum5 = ((TextView) hasViews.internalFindViewById(R.id.column5));
        submit = ((TextView) hasViews.internalFindViewById(R.id.submit));
        current_num = ((TextView) hasViews.internalFindViewById(R.id.current_num));
        tvStockNum = ((TextView) hasViews.internalFindViewById(R.id.tv_stockNum));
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
        View view_linear_show = hasViews.internalFindViewById(R.id.linear_show);
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PadPickingFragment_.this.subClick();
                }

            }
            );
        }
        if (view_linear_show!= null) {
            view_linear_show.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return PadPickingFragment_.this.showTouch(view, event);
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PadPickingFragment_.this.itemClick(position);
                }

            }
            );
        }
        // Runs last, after all fields are bound, so afterViews and the presenter it starts can use
        // them; it runs again each time the view is recreated.
        afterViews();
    }

    /**
     * Collects arguments through the library's FragmentBuilder before creating the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PadPickingFragment_.FragmentBuilder_, PadPickingFragment>
    {


        @Override
        public PadPickingFragment build() {
            PadPickingFragment_ fragment_ = new PadPickingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
