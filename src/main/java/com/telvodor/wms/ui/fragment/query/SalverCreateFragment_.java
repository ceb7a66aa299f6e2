/*
 * Subclass that wires up the views of SalverCreateFragment. It inflates the layout, finds every
 * view field by id, attaches the click and item-select handlers, and only then calls afterViews.
 * Binding follows a fixed order: onCreate registers this object with its own notifier,
 * onViewCreated fires that notifier, and onViewChanged does the lookups. onDestroyView drops every
 * view reference, and FragmentBuilder_ creates instances with their arguments attached.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalverCreateFragment_ extends SalverCreateFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * every lookup goes through it.
     */
    private View contentView_;
    /**
     * A notifier for this instance alone, so only this fragment's listener is told when its view
     * is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and the base onCreate run, so registrations
        // made then land here; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup returns null, and the null checks in onViewChanged then
        // skip attaching handlers.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is
        // fragment_salver_create inflated, and it is not attached to the container because the
        // fragment framework adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_salver_create, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every view reference is cleared after the base teardown, so the fragment holds no views
        // between view lifecycles; onViewChanged rebinds them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        llConnect = null;
        llModeType = null;
        tvConnect = null;
        templateType = null;
        etBarcode = null;
        etRemark = null;
        lvSnBoxListView = null;
        tvMessage = null;
        btnPrint = null;
        llEachNum = null;
        tvEachNum = null;
        llShow = null;
        tvField1 = null;
        tvField2 = null;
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
        // Registers with whichever notifier is current, which during onCreate is this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base call, so the view tree exists when onViewChanged looks views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates the fragment through FragmentBuilder_, whose build() returns this subclass so the
     * wiring here applies.
     */
    public static SalverCreateFragment_ .FragmentBuilder_ builder() {
        return new SalverCreateFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llConnect = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_connect));
        llModeType = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_modeType));
        tvConnect = ((TextView) hasViews.internalFindViewById(R.id.tv_connect));
        templateType = ((Spinner) hasViews.internalFindViewById(R.id.template_type));
        etBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_barcode));
        etRemark = ((EditText) hasViews.internalFindViewById(R.id.et_remark));
        lvSnBoxListView = ((ListView) hasViews.internalFindViewById(R.id.lv_listView));
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tv_message));
        btnPrint = ((Button) hasViews.internalFindViewById(R.id.btn_print));
        llEachNum = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_eachNum));
        tvEachNum = ((TextView) hasViews.internalFindViewById(R.id.tv_each_num));
        llShow = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_show));
        tvField1 = ((TextView) hasViews.internalFindViewById(R.id.tv_field1));
        tvField2 = ((TextView) hasViews.internalFindViewById(R.id.tv_field2));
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
        // The submit and reset buttons have no fields, so they are looked up only to attach their
        // handlers.
        View view_btn_submit = hasViews.internalFindViewById(R.id.btn_submit);
        View view_btn_reset = hasViews.internalFindViewById(R.id.btn_reset);
        // Each handler is attached only when its view was found.
        if (tvConnect!= null) {
            tvConnect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalverCreateFragment_.this.connectClick();
                }

            }
            );
        }
        if (view_btn_submit!= null) {
            view_btn_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalverCreateFragment_.this.btnSubmitClick();
                }

            }
            );
        }
        if (btnPrint!= null) {
            btnPrint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalverCreateFragment_.this.btnPrintClick();
                }

            }
            );
        }
        if (view_btn_reset!= null) {
            view_btn_reset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SalverCreateFragment_.this.btnResetClick();
                }

            }
            );
        }
        if (templateType!= null) {
            templateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // A nothing-selected event is passed on as select false with position -1.
                    SalverCreateFragment_.this.itemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SalverCreateFragment_.this.itemSelect(true, position);
                }

            }
            );
        }
        // Called last, so afterViews and the presenter's init find every field bound and every
        // handler set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SalverCreateFragment>
    {


        @Override
        public SalverCreateFragment build() {
            SalverCreateFragment_ fragment_ = new SalverCreateFragment_();
            // The arguments gathered by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
