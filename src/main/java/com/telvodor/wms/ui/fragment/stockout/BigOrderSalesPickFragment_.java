/*
 * Binds BigOrderSalesPickFragment's view fields to the fragment_big_order_sales_pick layout and
 * wires its listeners across the fragment lifecycle. onCreate registers this object with its own
 * OnViewChangedNotifier, and onCreateView keeps the root view. onViewCreated then fires the
 * notifier, which runs onViewChanged to look up every view by id, attach the submit, skip and
 * scan-text listeners, and finally call initViews. onDestroyView clears the root and every view
 * field so none is held past the view's lifetime. The nested builder creates this subclass with an
 * argument bundle.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * View binding and listeners are set up only in this subclass, and
 * BigOrderSelectFragment.getFragmentClassName returns this subclass's name to open the screen.
 */
public final class BigOrderSalesPickFragment_
    extends BigOrderSalesPickFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance; onViewCreated fires it to start binding.
   */
  private final OnViewChangedNotifier viewTrigger_ = new OnViewChangedNotifier();
  private View rootView;

  public BigOrderSalesPickFragment_() {
    new HashMap<>();
  }

  /**
   * Adds this fragment as a listener on whichever notifier is current, which onCreate has just
   * made viewTrigger_.
   */
  private void injectBindings(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Runs once the view exists. Each field is looked up by id under rootView, and an id missing
   * from the layout leaves its field null. Slot numbers do not follow the layout ids in order:
   * slot 0 is text2 and text11, slot 4 is text1 and text10, and slot 8 is text9 and text18.
   */
  @Override
  public void onViewChanged(HasViews finder) {
    contentPanel = (LinearLayout) finder.internalFindViewById(R.id.tv_fast_stockout_order_no);
    locationInput = (EditText) finder.internalFindViewById(R.id.position_input);
    goodsInput = (EditText) finder.internalFindViewById(R.id.goods_input);
    positionNoText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_position_no);
    picklistSeqText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_box_seq);
    scanInput = (EditText) finder.internalFindViewById(R.id.big_sales_pick_scan_num);
    specText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_spec_num);
    messageText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_message);
    headerTextOne = (TextView) finder.internalFindViewById(R.id.big_sales_pick_total);
    headerTextTwo = (TextView) finder.internalFindViewById(R.id.big_sales_pick_picked);
    skipButton = (TextView) finder.internalFindViewById(R.id.big_sales_pick_skip);
    stockNumText = (TextView) finder.internalFindViewById(R.id.pick_detail_stock_text4);
    stockPanel = (LinearLayout) finder.internalFindViewById(R.id.big_sales_pick_stock_panel);
    commentText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_order_no);
    noticeText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_collect_area);
    extraPanel = (LinearLayout) finder.internalFindViewById(R.id.tv_fast_stockout_owner);
    itemLabel4 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text1);
    itemValue4 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text10);
    itemLabel0 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text2);
    itemValue0 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text11);
    itemLabel1 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text3);
    itemValue1 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text12);
    itemLabel5 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text4);
    itemValue5 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text13);
    itemLabel2 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text5);
    itemValue2 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text14);
    itemLabel3 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text6);
    itemValue3 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text15);
    itemLabel7 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text7);
    itemValue7 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text16);
    itemLabel6 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text8);
    itemValue6 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text17);
    scrollContainer = (ScrollView) finder.internalFindViewById(R.id.big_sales_pick_items_scroll);
    quantityText = (TextView) finder.internalFindViewById(R.id.big_sales_pick_quantity);
    itemLabel8 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text9);
    itemValue8 = (TextView) finder.internalFindViewById(R.id.stocktake_base_text18);
    batchPanel = (LinearLayout) finder.internalFindViewById(R.id.stocktake_batch_row);
    batchNoText = (TextView) finder.internalFindViewById(R.id.stocktake_batch_value);
    productionPanel = (LinearLayout) finder.internalFindViewById(R.id.stocktake_date_row2);
    dateRangeText = (TextView) finder.internalFindViewById(R.id.stocktake_expire_date_value);
    locationLabel = (TextView) finder.internalFindViewById(R.id.position_label);
    goodsLabel = (TextView) finder.internalFindViewById(R.id.goods_label);
    positionLabel = (TextView) finder.internalFindViewById(R.id.one_goods_location_label);
    availableLabel = (TextView) finder.internalFindViewById(R.id.big_sales_pick_available_label);
    subNoLabel = (TextView) finder.internalFindViewById(R.id.big_sales_pick_sub_no_label);
    boxLabel = (TextView) finder.internalFindViewById(R.id.big_sales_pick_box_label);
    batchLabel = (TextView) finder.internalFindViewById(R.id.stocktake_batch_label);
    expireLabel = (TextView) finder.internalFindViewById(R.id.stocktake_expire_date_label);
    pickedLabel = (TextView) finder.internalFindViewById(R.id.big_sales_pick_picked_label);
    quantityLabel = (TextView) finder.internalFindViewById(R.id.random_goods_count_label);
    TextView view_submit = (TextView) finder.internalFindViewById(R.id.big_sales_pick_submit);
    submitButton = view_submit;
    // The skip listener goes on skipButton, which was already bound above.
    TextView view_skip_sign = skipButton;
    // Looked up by the same id as scanInput, so the text watcher below is attached to the quantity
    // field and fires on writes from code as well as on typing.
    TextView view_scan_hint = (TextView) finder.internalFindViewById(R.id.big_sales_pick_scan_num);
    // Each listener is attached only when its view was found, so a missing id skips its handler
    // instead of failing.
    if (view_submit != null) {
      view_submit.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BigOrderSalesPickFragment_.this.onSubmitClick();
        }

      }
      );
    }
    if (view_skip_sign != null) {
      view_skip_sign.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BigOrderSalesPickFragment_.this.onSignClick();
        }

      }
      );
    }
    if (view_scan_hint != null) {
      view_scan_hint.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // Only afterTextChanged is used, so the handler runs with the finished text once per
          // edit.
          BigOrderSalesPickFragment_.this.onScanTextChanged();
        }

      }
      );
    }
    // initViews runs last, after every field and listener is in place. The presenter started there
    // can therefore already write to the views, and any write to scanInput reaches
    // onScanTextChanged.
    initViews();
  }

  /**
   * The swap makes injectBindings register on viewTrigger_. The previous notifier is put back
   * after super.onCreate, so registrations made outside this call go to the notifier that was
   * current before.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewTrigger_);
    injectBindings(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // The base class's view is used if it returns one. Otherwise this screen's layout is inflated
    // without attaching it, since a fragment's returned view is added by the fragment manager.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_big_order_sales_pick, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // After the base call, the root and every bound view are set to null. They stay null until the
    // next onViewChanged, so view updates made in between find no views.
    super.onDestroyView();
    rootView = null;
    contentPanel = null;
    locationInput = null;
    goodsInput = null;
    positionNoText = null;
    picklistSeqText = null;
    scanInput = null;
    specText = null;
    messageText = null;
    headerTextOne = null;
    headerTextTwo = null;
    skipButton = null;
    stockNumText = null;
    stockPanel = null;
    commentText = null;
    noticeText = null;
    extraPanel = null;
    itemLabel4 = null;
    itemValue4 = null;
    itemLabel0 = null;
    itemValue0 = null;
    itemLabel1 = null;
    itemValue1 = null;
    itemLabel5 = null;
    itemValue5 = null;
    itemLabel2 = null;
    itemValue2 = null;
    itemLabel3 = null;
    itemValue3 = null;
    itemLabel7 = null;
    itemValue7 = null;
    itemLabel6 = null;
    itemValue6 = null;
    scrollContainer = null;
    quantityText = null;
    itemLabel8 = null;
    itemValue8 = null;
    batchPanel = null;
    batchNoText = null;
    productionPanel = null;
    dateRangeText = null;
    locationLabel = null;
    goodsLabel = null;
    positionLabel = null;
    availableLabel = null;
    subNoLabel = null;
    boxLabel = null;
    batchLabel = null;
    expireLabel = null;
    pickedLabel = null;
    quantityLabel = null;
    submitButton = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Firing the notifier only after super.onViewCreated means binding starts once the base class
    // has handled the new view.
    viewTrigger_.notifyViewChanged(this);
  }

  /**
   * Searches the current root view; returns null before onCreateView or after onDestroyView.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  /**
   * Builds this subclass, not the parent, and gives it the collected argument bundle, which
   * initViews later passes to the presenter's onSaveState.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BigOrderSalesPickFragment> {

    @Override
    public BigOrderSalesPickFragment build() {
      BigOrderSalesPickFragment_ fragment_ = new BigOrderSalesPickFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
