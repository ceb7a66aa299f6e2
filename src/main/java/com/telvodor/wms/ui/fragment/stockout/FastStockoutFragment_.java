/*
 * Binds the fragment_fast_stockout layout to FastStockoutFragment and routes user input to it.
 * Views are looked up into the parent's fields. Clicks, spinner selection and text edits are
 * passed to the parent's handler methods. The calls run in a fixed order: onCreate makes this
 * instance's OnViewChangedNotifier current and registers the fragment on it, then onViewCreated
 * fires onViewChanged. onViewChanged binds every field, attaches the listeners and ends with
 * initView. onDestroyView nulls every bound field, so the fragment holds no view between
 * onDestroyView and the next onViewChanged.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class FastStockoutFragment_ extends FastStockoutFragment implements HasViews, OnViewChangedListener {
  /**
   * Root returned by onCreateView; while it is null, before onCreateView and after onDestroyView,
   * internalFindViewById returns null.
   */
  private View rootView;

  /**
   * Belongs to this instance; onCreate makes it the current notifier only long enough for
   * injectDependencies to register this fragment on it.
   */
  private final OnViewChangedNotifier lifecycleBinder = new OnViewChangedNotifier();

  public FastStockoutFragment_() {
    new HashMap<>();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastStockoutFragment> {

    @Override
    public FastStockoutFragment build() {
      // Creates the subclass rather than the parent, so the binding lifecycle below runs, and
      // hands it the builder's arguments.
      FastStockoutFragment_ fragment_ = new FastStockoutFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before; restoring it after
    // super.onCreate sends later registrations made elsewhere back to that earlier notifier.
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(lifecycleBinder);
    // Must run while lifecycleBinder is current, otherwise this fragment would not be registered
    // and onViewChanged would not be called from onViewCreated.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The parent may supply its own view; only a null result falls through to the default layout.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // attachToRoot is false because the fragment's container adds the returned view itself.
      rootView = inflater.inflate(R.layout.fragment_fast_stockout, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared after super.onDestroyView, so the parent's teardown still sees the views; afterwards
    // any handler reading these fields gets null until the view is bound again.
    rootView = null;
    businessSelectView = null;
    secondScanInput = null;
    scanInput = null;
    listView = null;
    nextButton = null;
    goodsTypeCountView = null;
    positionView = null;
    typeView = null;
    detailLayout = null;
    ownerSpinner = null;
    imScanTypeIcon = null;
    ownerView = null;
    orderNoView = null;
    goodsTotalView = null;
    scanInfoView = null;
    goodsNameView = null;
    finishButton = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, so the parent's own setup for the new view comes before
    // binding and initView.
    this.lifecycleBinder.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The null answer while no view exists is what the null checks in onViewChanged rely on to
    // skip listener wiring.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void injectDependencies(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, which onCreate has set to lifecycleBinder.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each field is assigned even when the id is absent and the lookup yields null; listeners
    // below are attached only behind null checks.
    businessSelectView = (MultipleSelectItem) finder.internalFindViewById(R.id.msi_fast_stockout_business);
    secondScanInput = (EditText) finder.internalFindViewById(R.id.et_pick_one_position);
    scanInput = (EditText) finder.internalFindViewById(R.id.et_pick_one_goods);
    listView = (ListView) finder.internalFindViewById(R.id.goods_list_view);
    nextButton = (TextView) finder.internalFindViewById(R.id.tv_submit);
    goodsTypeCountView = (TextView) finder.internalFindViewById(R.id.pick_detail_location_label);
    positionView = (TextView) finder.internalFindViewById(R.id.pick_detail_batch_label);
    detailLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_fast_stockout_detail);
    ownerSpinner = (Spinner) finder.internalFindViewById(R.id.sp_fast_stockout_owner);
    imScanTypeIcon = (ImageView) finder.internalFindViewById(R.id.iv_fast_stockout_scan_type);
    ownerView = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_owner);
    orderNoView = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_order_no);
    goodsTotalView = (TextView) finder.internalFindViewById(R.id.type_label);
    scanInfoView = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_scan_info);
    goodsNameView = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_goods_label);
    finishButton = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_finish);
    if (nextButton != null) {
      nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutFragment_.this.onSubClick();
        }
      });
    }
    if (finishButton != null) {
      finishButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutFragment_.this.onFinishClick();
        }
      });
    }
    if (imScanTypeIcon != null) {
      imScanTypeIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FastStockoutFragment_.this.onImScanTypeClick();
        }
      });
    }
    if (ownerSpinner != null) {
      ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Reports true with the chosen position; onNothingSelected reports false with -1, so the
          // handler can tell the two cases apart.
          FastStockoutFragment_.this.onOwnerSelected(true, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          FastStockoutFragment_.this.onOwnerSelected(false, -1);
        }
      });
    }
    // Has no listener, so it only needs binding before initView runs.
    typeView = (TextView) finder.internalFindViewById(R.id.tv_fast_stockout_type);
    // afterTextChanged fires on every change, including text set from code, so onSecondScanSubmit
    // runs for each edit.
    TextView _view_etGoodsCode = (TextView) finder.internalFindViewById(R.id.et_pick_one_position);
    // Same view as secondScanInput, looked up again as a TextView; the watcher is attached only
    // when the view exists.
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
          FastStockoutFragment_.this.onSecondScanSubmit();
        }
      });
    }
    TextView _view_etLocationCode = (TextView) finder.internalFindViewById(R.id.et_pick_one_goods);
    // Same view as scanInput; each change to its text calls onScanSubmit.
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
          FastStockoutFragment_.this.onScanSubmit();
        }
      });
    }
    // Runs last, once every field is bound and every listener attached. initView can therefore use
    // any field, and text it writes into the two inputs reaches the submit handlers.
    initView();
  }
}
