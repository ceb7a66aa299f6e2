/*
 * Connects MoreWarehouseStockQueryFragment to fragment_more_warehouse_stock_query using the
 * AndroidAnnotations notifier pattern. onCreate registers this fragment on its own notifier,
 * onCreateView provides the layout, and onViewCreated triggers onViewChanged. That method binds
 * fourteen view fields and attaches click listeners for the two query buttons, submit, cancel,
 * exchange and the three filter checkboxes. It then calls initTitleAndList, which needs the list
 * view bound. onDestroyView clears every bound reference, and FragmentBuilder_ creates the wiring
 * subclass with arguments.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MoreWarehouseStockQueryFragment_ extends MoreWarehouseStockQueryFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  public MoreWarehouseStockQueryFragment_() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped only around init_ and super.onCreate, so the listener registration
    // goes to onViewChangedNotifier_ and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // inflate the layout only when the base class supplied no view
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_more_warehouse_stock_query, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every bound field is nulled so the parent's null checks, such as isNullView on the list,
    // skip work while no view exists.
    contentView_ = null;
    positionInput = null;
    stockListView = null;
    infoLabel = null;
    infoValue = null;
    this.cancelButton = null;
    this.submitButton = null;
    infoPanel = null;
    this.zeroStockCheck = null;
    this.batchCheck = null;
    this.expiryCheck = null;
    selectionPanel = null;
    pendingLabel = null;
    locationLabel = null;
    barcodeInput = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Lookups before onCreateView or after onDestroyView return null, so the fields below stay
    // null and their listeners are skipped.
    if (view == null) {
      return null;
    }
    return view.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    positionInput = (EditText) hasViews.internalFindViewById(R.id.et_position_title);
    stockListView = (ListView) hasViews.internalFindViewById(R.id.lv_stocks);
    infoLabel = (TextView) hasViews.internalFindViewById(R.id.tv_display_stock_label);
    infoValue = (TextView) hasViews.internalFindViewById(R.id.tv_display_stock_value);
    this.cancelButton = (TextView) hasViews.internalFindViewById(R.id.tv_cancel);
    this.submitButton = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
    infoPanel = (LinearLayout) hasViews.internalFindViewById(R.id.ll_stock_display);
    this.zeroStockCheck = (CheckBox) hasViews.internalFindViewById(R.id.cb_zerostock);
    this.batchCheck = (CheckBox) hasViews.internalFindViewById(R.id.cb_batchsn);
    this.expiryCheck = (CheckBox) hasViews.internalFindViewById(R.id.cb_expiredate);
    selectionPanel = (LinearLayout) hasViews.internalFindViewById(R.id.operation_panel);
    // pendingLabel is bound to tv_batch_item_num and locationLabel to tv_barcode_item_num;
    // showFieldText codes 4 and 3 write to them respectively.
    pendingLabel = (TextView) hasViews.internalFindViewById(R.id.tv_batch_item_num);
    locationLabel = (TextView) hasViews.internalFindViewById(R.id.tv_barcode_item_num);
    barcodeInput = (EditText) hasViews.internalFindViewById(R.id.et_bartitle);
    // The query and exchange buttons are only needed for listeners, so they are not kept in
    // fields.
    View view_queryPositionButton = hasViews.internalFindViewById(R.id.tv_position_query);
    View view_queryBarcodeButton = hasViews.internalFindViewById(R.id.tv_barcode_title_query);
    View view_exchangeButton = hasViews.internalFindViewById(R.id.tv_exchange);
    if (view_queryPositionButton != null) {
      view_queryPositionButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onPositionQuery();
        }
      });
    }
    if (view_queryBarcodeButton != null) {
      view_queryBarcodeButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onBarcodeQuery();
        }
      });
    }
    TextView tv = this.submitButton;
    if (tv != null) {
      tv.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onSubmitClick();
        }
      });
    }
    TextView tv_ = this.cancelButton;
    if (tv_ != null) {
      tv_.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onCancelClick();
        }
      });
    }
    if (view_exchangeButton != null) {
      view_exchangeButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onExchangeClick();
        }
      });
    }
    // The checkboxes use click listeners rather than checked-change listeners. Because of that,
    // the programmatic updates made in showStock do not call the toggle handlers; only user taps
    // do.
    CheckBox cb = this.zeroStockCheck;
    if (cb != null) {
      cb.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onZeroStockToggle();
        }
      });
    }
    CheckBox cb_ = this.batchCheck;
    if (cb_ != null) {
      cb_.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onBatchToggle();
        }
      });
    }
    CheckBox cb__ = this.expiryCheck;
    if (cb__ != null) {
      cb__.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MoreWarehouseStockQueryFragment_.this.onExpiryToggle();
        }
      });
    }
    // Runs after every view and listener is bound, so setupListView finds the ListView and the
    // presenter starts with a fully wired screen.
    initTitleAndList();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MoreWarehouseStockQueryFragment> {

    @Override
    public MoreWarehouseStockQueryFragment build() {
      // The builder returns the wiring subclass, so callers get bound views and listeners.
      MoreWarehouseStockQueryFragment_ fragment_ = new MoreWarehouseStockQueryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
