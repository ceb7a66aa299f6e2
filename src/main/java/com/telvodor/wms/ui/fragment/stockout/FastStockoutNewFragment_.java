/*
 * Binds the fragment_fast_stockout_new layout to FastStockoutNewFragment. Every widget is looked
 * up into the parent's fields. Click listeners call onNextClick, onFinishClick, onScanTypeClick,
 * onCopyClick and onDeleteClick, and text watchers call onGoodsCodeChanged and
 * onLocationCodeChanged on each edit. onCreate makes this instance's OnViewChangedNotifier current
 * while registering the fragment. onViewCreated then fires onViewChanged, which ends by calling
 * initViews, and that starts the presenter. onDestroyView drops every view reference until the
 * next binding.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class FastStockoutNewFragment_ extends FastStockoutNewFragment implements HasViews, OnViewChangedListener {
  /**
   * Root from onCreateView; internalFindViewById answers null whenever it is null.
   */
  private View rootView;

  /**
   * Made current only during onCreate, so this fragment is registered on its own notifier.
   */
  private final OnViewChangedNotifier lifecycleBinder = new OnViewChangedNotifier();

  public FastStockoutNewFragment_() {
    new HashMap<>();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastStockoutNewFragment> {

    @Override
    public FastStockoutNewFragment build() {
      // Builds the subclass so the binding below runs, with the builder's arguments attached.
      FastStockoutNewFragment_ fragment_ = new FastStockoutNewFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The earlier notifier is put back after super.onCreate, so only the registration in
    // injectDependencies lands on lifecycleBinder.
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(lifecycleBinder);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view from the parent wins; the default layout is inflated only when it returns null.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // attachToRoot is false because the container adds the returned view itself.
      rootView = inflater.inflate(R.layout.fragment_fast_stockout_new, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Parent methods that use these fields directly, such as setEditMode or case 3 of
    // setFieldText, need the view bound; from here on they would meet null until the next
    // onViewChanged.
    rootView = null;
    multiSelectItem = null;
    ownerSelectItem = null;
    tvLocation = null;
    tvGoods = null;
    etGoodsCode = null;
    etLocationCode = null;
    layoutScanType = null;
    recyclerView = null;
    btnDelete = null;
    btnCopy = null;
    tvCategory = null;
    tvNote = null;
    tvGoodsTotal = null;
    tvNoteValue = null;
    btnFinish = null;
    btnNext = null;
    layoutBottomLeft = null;
    layoutBottomRight = null;
    contentView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged on this fragment once super.onViewCreated has finished.
    this.lifecycleBinder.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null while no view exists; the null checks in onViewChanged rely on it.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void injectDependencies(Bundle savedInstanceState) {
    // Lands on lifecycleBinder, because onCreate made it current before calling this.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // The casts are raw, so the generic types declared on multiSelectItem and ownerSelectItem are
    // not checked here.
    multiSelectItem = (MultipleSelectItem) finder.internalFindViewById(R.id.msi_fast_stockout_business);
    ownerSelectItem = (SingleSelectSearchPopItem) finder.internalFindViewById(R.id.ssp_fast_stockout_new_owner);
    tvLocation = (TextView) finder.internalFindViewById(R.id.tv_pick_one_position_label);
    tvGoods = (TextView) finder.internalFindViewById(R.id.sales_pick_detail_goods_label);
    // etGoodsCode takes inquiry_position_input and etLocationCode takes
    // sales_pick_detail_scan_input; the watchers below look up the same ids, so each input's edits
    // reach its own handler.
    etGoodsCode = (EditText) finder.internalFindViewById(R.id.inquiry_position_input);
    etLocationCode = (EditText) finder.internalFindViewById(R.id.sales_pick_detail_scan_input);
    contentView = finder.internalFindViewById(R.id.fast_stockout_new_content);
    layoutScanType = (LinearLayout) finder.internalFindViewById(R.id.ll_fast_stockout_new_scan_type);
    recyclerView = (RecyclerView) finder.internalFindViewById(R.id.recycler_list);
    btnDelete = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_new_delete);
    btnCopy = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_new_copy);
    tvCategory = (TextView) finder.internalFindViewById(R.id.unsales_total_label);
    tvNote = (TextView) finder.internalFindViewById(R.id.unsales_result_text);
    tvGoodsTotal = (TextView) finder.internalFindViewById(R.id.unsales_checked_label);
    tvNoteValue = (TextView) finder.internalFindViewById(R.id.unsales_status_text);
    btnFinish = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_new_finish);
    btnNext = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_new_next);
    layoutBottomLeft = (LinearLayout) finder.internalFindViewById(R.id.ll_fast_stockout_new_bottom_left);
    layoutBottomRight = (LinearLayout) finder.internalFindViewById(R.id.stocktake_stock_row1);
    // Each listener is attached only when its view was found; a missing view gets no handler.
    if (btnNext != null) {
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutNewFragment_.this.onNextClick();
        }
      });
    }
    if (btnFinish != null) {
      btnFinish.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutNewFragment_.this.onFinishClick();
        }
      });
    }
    if (layoutScanType != null) {
      layoutScanType.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutNewFragment_.this.onScanTypeClick();
        }
      });
    }
    if (btnCopy != null) {
      btnCopy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutNewFragment_.this.onCopyClick();
        }
      });
    }
    if (btnDelete != null) {
      btnDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutNewFragment_.this.onDeleteClick();
        }
      });
    }
    // Same view as etGoodsCode; every change, including text set from code, calls
    // onGoodsCodeChanged.
    TextView _view_etGoodsCode = (TextView) finder.internalFindViewById(R.id.inquiry_position_input);
    if (_view_etGoodsCode != null) {
      _view_etGoodsCode.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          FastStockoutNewFragment_.this.onGoodsCodeChanged();
        }
      });
    }
    // Same view as etLocationCode; its changes go to onLocationCodeChanged.
    TextView _view_etLocationCode = (TextView) finder.internalFindViewById(R.id.sales_pick_detail_scan_input);
    if (_view_etLocationCode != null) {
      _view_etLocationCode.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          FastStockoutNewFragment_.this.onLocationCodeChanged();
        }
      });
    }
    // Called last, so labels are set and presenter.onStart2 runs only once all fields and
    // listeners are in place.
    initViews();
  }
}
