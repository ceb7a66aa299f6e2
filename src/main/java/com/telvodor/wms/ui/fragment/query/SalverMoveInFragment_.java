/*
 * Subclass that binds SalverMoveInFragment's annotated views and clicks at runtime. onCreate
 * registers this fragment on its own notifier, and onCreateView keeps the root view. onViewCreated
 * then fires the notifier, so onViewChanged looks up every view id, attaches the submit and reset
 * listeners, and finally calls afterViews. onDestroyView drops the root and every bound field.
 * FragmentBuilder_ builds instances of this subclass with arguments attached.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalverMoveInFragment_
    extends SalverMoveInFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView. While it is null, before the view is created or after
     * it is destroyed, internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers on it, then restores the
        // previous notifier afterwards, leaving it as it was for anything else being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast to the caller's T. A mismatched type fails with ClassCastException
        // where the result is used.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if there is one. Only when it returns null is
        // fragment_salver_create inflated, with attachToRoot false because the fragment manager
        // adds the view to its container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_salver_create, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each field stops the destroyed view tree from being held.
        // onViewChanged binds them again when a new view is created.
        contentView_ = null;
        tvFirstText = null;
        tvSecondText = null;
        etSalverBarcode = null;
        etGoodsBarcode = null;
        lvSnBoxListView = null;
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
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated. It calls onViewChanged with this fragment as the
        // HasViews, so lookups go through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder for creating the fragment with an arguments Bundle.
     */
    public static SalverMoveInFragment_ .FragmentBuilder_ builder() {
        return new SalverMoveInFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id. The field then stays null, and
        // afterViews or the presenter callbacks would throw when they use it.
        tvFirstText = ((TextView) hasViews.internalFindViewById(R.id.tv_firstText));
        tvSecondText = ((TextView) hasViews.internalFindViewById(R.id.tv_secondText));
        etSalverBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_barcode));
        etGoodsBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_remark));
        lvSnBoxListView = ((ListView) hasViews.internalFindViewById(R.id.lv_listView));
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
            View view = hasViews.internalFindViewById(R.id.btn_submit);
            View view_btn_reset = hasViews.internalFindViewById(R.id.btn_reset);
            // A listener is attached only when the button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btnSubmitClick();
                    }

                }
                );
            }
            if (view_btn_reset!= null) {
                view_btn_reset.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btnResetClick();
                    }

                }
                );
            }
        }
        // Runs after every field is bound and both listeners are set, so afterViews and
        // mPresenter.init see live views. It runs again each time the view is recreated.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SalverMoveInFragment_ .FragmentBuilder_, SalverMoveInFragment>
    {


        @Override
        public SalverMoveInFragment build() {
            // Creates the subclass rather than the plain class, so view binding happens. args is
            // the Bundle collected by the builder.
            SalverMoveInFragment_ fragment_ = new SalverMoveInFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
