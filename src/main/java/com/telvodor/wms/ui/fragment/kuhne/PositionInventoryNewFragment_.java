/*
 * Supplies the PositionInventoryNewFragment instance the app actually creates: it provides the
 * root view, copies widgets found by id into the parent's fields, wires clicks and scan-field
 * edits to the parent's handlers, and drops the widgets when the view is torn down. Control runs
 * onCreate, where the fragment registers with its own notifier, then onCreateView, which fills
 * contentView, then onViewCreated, which fires onViewChanged through that notifier; onViewChanged
 * ends with initViews.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventoryNewFragment_ extends PositionInventoryNewFragment implements HasViews, OnViewChangedListener {
  /**
   * Root view from onCreateView; every id lookup searches only inside it, and it is null before
   * onCreateView and after onDestroyView.
   */
  private View contentView;

  /**
   * build returns this subclass rather than the plain parent, so the binding below is present; the
   * builder's argument bundle becomes the fragment's arguments.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PositionInventoryNewFragment> {

        @Override
        public PositionInventoryNewFragment build() {
            PositionInventoryNewFragment_ fragment_ = new PositionInventoryNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

  /**
   * Per-instance notifier: onCreate installs it so this fragment's registration lands here, and
   * onViewCreated fires it.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public PositionInventoryNewFragment_() {
    new HashMap<>();
  }

  // Registers this fragment for the view-bound callback (onViewChanged).
  private void injectArguments(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the parent wins; the fixed layout is inflated only when the parent
    // returns null, with attachToRoot false because the fragment manager attaches the view itself.
    contentView= super.onCreateView(inflater, container, savedInstanceState);
    if(contentView== null){
      contentView=inflater.inflate(R.layout.fragment_stock_check,container,false);
    }
    return contentView;
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    // Yields null when there is no view or the id is absent; the casts in onViewChanged throw
    // ClassCastException if an id names a widget of another type.
    return contentView== null ? null : contentView.findViewById(viewId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, so the parent's setup finishes before fields are
    // bound.
    injector.notifyViewChanged(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in injectArguments goes to whichever notifier is installed at that
    // moment, so the swap must come first; restoring the previous one afterwards leaves the static
    // slot as it was.
    OnViewChangedNotifier previousInjector=OnViewChangedNotifier.replaceNotifier(injector);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the widgets lets the old view tree be collected while the fragment survives, for
    // example on the back stack; the next onViewChanged binds them again.
    contentView = null;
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
    listLayout = null;
    checkView = null;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    scanEdit= (EditText) finder.internalFindViewById(R.id.location_input);
    quantityEdit= (EditText) finder.internalFindViewById(R.id.goods_input);
    goodsList= (RecyclerView) finder.internalFindViewById(R.id.goods_list);
    typeText= (TextView) finder.internalFindViewById(R.id.category_text);
    skuText= (TextView) finder.internalFindViewById(R.id.spec_text);
    checkedQtyText= (TextView) finder.internalFindViewById(R.id.counted_text);
    ownerText= (TextView) finder.internalFindViewById(R.id.quantity_text);
    submitButton= (TextView) finder.internalFindViewById(R.id.submit_button);
    finishButton= (TextView) finder.internalFindViewById(R.id.finish_button);
    abnormalButton= (TextView) finder.internalFindViewById(R.id.abnormal_button);
    editLayout= (LinearLayout) finder.internalFindViewById(R.id.bottom_bar_layout);
    viewLayout= (LinearLayout) finder.internalFindViewById(R.id.action_layout);
    footerLayout= (LinearLayout) finder.internalFindViewById(R.id.footer_layout);
    locationLabel= (TextView) finder.internalFindViewById(R.id.location_label);
    goodsLabel= (TextView) finder.internalFindViewById(R.id.goods_label);
    deleteButton= (TextView) finder.internalFindViewById(R.id.delete_button);
    copyButton= (TextView) finder.internalFindViewById(R.id.copy_button);
    listLayout= (LinearLayout) finder.internalFindViewById(R.id.empty_layout);
    checkView= finder.internalFindViewById(R.id.empty_view);
    // Each listener is attached only when its view was found, so a layout without that button
    // leaves the handler unused instead of throwing.
    if(finishButton!=null){
      finishButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onFinishClick();
        }
      });
    }
    if(submitButton!=null){
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSubmitClick();
        }
      });
    }
    if(abnormalButton!=null){
      abnormalButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onAbnormalCheck();
        }
      });
    }
    if(copyButton!=null){
      copyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCopyClick();
        }
      });
    }
    if(deleteButton!=null){
      deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onDeleteClick();
        }
      });
    }
    if(scanEdit!=null){
      scanEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          onScanClick();
        }
      });
    }
    // Runs last, once every field is bound and every listener attached.
    initViews();
  }
}
