/*
 * Extends SalverRemoveFragment so that its widget fields and button clicks are bound at runtime.
 * onCreate installs this fragment's own notifier and registers the fragment as its listener.
 * onCreateView keeps the root view. onViewCreated then fires the notifier, which runs
 * onViewChanged: each widget is looked up by id, the submit and reset handlers are attached, and
 * afterViews runs last. onDestroyView drops every view reference, so none outlives its hierarchy.
 * Instances are meant to come from the nested builder, which carries the arguments bundle.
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

public final class SalverRemoveFragment_
  extends SalverRemoveFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Root of the current view hierarchy. It is set in onCreateView and cleared in onDestroyView, so
   * lookups outside that window find nothing.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's notifier is swapped in only around init_ and super.onCreate, so the
    // registration in init_ lands on it. The previous notifier is restored afterwards, leaving
    // other components untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null instead of throwing when there is no view. onViewChanged then leaves those
    // fields null and skips wiring any missing button.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's own view wins if it supplies one. Otherwise the layout is inflated without
    // attaching it, because the returned view is added to the container by the fragment manager.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_salver_create, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root and every bound widget so the destroyed hierarchy is not kept alive. A later
    // onViewCreated binds them again.
    contentView_ = null;
    tvFirstText = null;
    etBarcode = null;
    tvSecondText = null;
    etRemark = null;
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
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must follow super.onViewCreated. It triggers onViewChanged, which binds the fields and then
    // calls afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SalverRemoveFragment_.FragmentBuilder_ builder() {
    return new SalverRemoveFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvFirstText = ((TextView) hasViews.internalFindViewById(R.id.tv_firstText));
    etBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_barcode));
    tvSecondText = ((TextView) hasViews.internalFindViewById(R.id.tv_secondText));
    etRemark = ((EditText) hasViews.internalFindViewById(R.id.et_remark));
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
    // The buttons are fetched as plain views only to attach click handlers, and are wired only
    // when present in the layout.
    View view_btn_submit = hasViews.internalFindViewById(R.id.btn_submit);
    View view_btn_reset = hasViews.internalFindViewById(R.id.btn_reset);
    if (view_btn_submit!= null) {
      view_btn_submit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          btnSubmitClick();
        }
      });
    }
    if (view_btn_reset!= null) {
      view_btn_reset.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          btnResetClick();
        }
      });
    }
    // Runs last so that afterViews sees every field already bound.
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<SalverRemoveFragment_.FragmentBuilder_, SalverRemoveFragment>
  {


    @Override
    public SalverRemoveFragment build() {
      // The builder's accumulated args bundle becomes the fragment's arguments, which the
      // framework keeps when it recreates the fragment.
      SalverRemoveFragment_ fragment_ = new SalverRemoveFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
