/*
 * Subclass of GoodBatchMaintenanceFragment that finds its views, binds them to the parent's fields
 * and attaches click, item-click and text listeners that call the parent's handlers. onCreate
 * registers the instance with its own notifier. onCreateView creates the layout, and onViewCreated
 * fires onViewChanged, which binds everything and then runs afterViews. onDestroyView nulls every
 * bound field, which is why the parent checks llPhoto for null.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodBatchMaintenanceFragment_ extends GoodBatchMaintenanceFragment
        implements HasViews, OnViewChangedListener {
  private View contentView_;
  /**
   * Per-instance notifier; onViewCreated asks it to call onViewChanged with this fragment.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The instance notifier is made current only while init_ registers the listener, and the
    // previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
            this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view is created or after it is destroyed, so a lookup outside that
    // window finds nothing.
    return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the fragment layout when the superclass supplies no view.
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.fragment_good_batch_maintenance, container,
              false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view and all bound widgets, so code that runs after this point, such as
    // MyTask's onPostExecute, sees null fields.
    this.contentView_ = null;
    this.etGoodBarcode = null;
    this.tvBarcodeQuery = null;
    this.etBatchNo = null;
    this.gvShowPicture = null;
    this.llPhoto = null;
    this.tvSpecNoTitle = null;
    this.tvSpecNo = null;
    this.tvGoodNameTitle = null;
    this.tvGoodName = null;
    this.tvShortNameTitle = null;
    this.tvShortName = null;
    this.tvGoodNoTitle = null;
    this.tvGoodNo = null;
    this.tvSpecNameTitle = null;
    this.tvSpecName = null;
    this.tvBaseUnitTitle = null;
    this.tvBaseUnit = null;
    this.tvBarcodeTitle = null;
    this.tvBarcode = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers this fragment with whichever notifier is current, which onCreate has set to the
    // instance notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here, after the superclass has handled the new view.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup fills the matching parent field by view id; an id missing from the layout leaves
    // the field null.
    this.etGoodBarcode = hasViews.internalFindViewById(R.id.et_goodBarcode);
    this.tvBarcodeQuery = hasViews.internalFindViewById(R.id.tv_barcodeQuery);
    this.etBatchNo = hasViews.internalFindViewById(R.id.et_batchNo);
    this.gvShowPicture = hasViews.internalFindViewById(R.id.gv_showPicture);
    this.llPhoto = hasViews.internalFindViewById(R.id.ll_photo);
    this.tvSpecNoTitle = hasViews.internalFindViewById(R.id.tv_spec_no_title);
    this.tvSpecNo = hasViews.internalFindViewById(R.id.tv_spec_no);
    this.tvGoodNameTitle = hasViews.internalFindViewById(R.id.tv_good_name_title);
    this.tvGoodName = hasViews.internalFindViewById(R.id.tv_good_name);
    this.tvShortNameTitle = hasViews.internalFindViewById(R.id.tv_short_name_title);
    this.tvShortName = hasViews.internalFindViewById(R.id.tv_short_name);
    this.tvGoodNoTitle = hasViews.internalFindViewById(R.id.tv_good_no_title);
    this.tvGoodNo = hasViews.internalFindViewById(R.id.tv_good_no);
    this.tvSpecNameTitle = hasViews.internalFindViewById(R.id.tv_good_spec_name_title);
    this.tvSpecName = hasViews.internalFindViewById(R.id.tv_good_spec_name);
    this.tvBaseUnitTitle = hasViews.internalFindViewById(R.id.tv_good_base_unit_title);
    this.tvBaseUnit = hasViews.internalFindViewById(R.id.tv_good_base_unit);
    this.tvBarcodeTitle = hasViews.internalFindViewById(R.id.tv_good_barcode_title);
    this.tvBarcode = hasViews.internalFindViewById(R.id.tv_good_barcode);
    // The submit, gallery and camera buttons are looked up but not stored; they only get
    // listeners.
    View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
    View view_tv_open = hasViews.internalFindViewById(R.id.tv_open);
    View view_tv_takePicture = hasViews.internalFindViewById(R.id.tv_takePicture);
    // All four buttons go to barcodeQueryClick, which tells them apart by view id.
    if (tvBarcodeQuery != null) {
      tvBarcodeQuery.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GoodBatchMaintenanceFragment_.this.barcodeQueryClick(view);
        }
      });
    }
    if (view_tv_submit != null) {
      view_tv_submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GoodBatchMaintenanceFragment_.this.barcodeQueryClick(view);
        }
      });
    }
    if (view_tv_open != null) {
      view_tv_open.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GoodBatchMaintenanceFragment_.this.barcodeQueryClick(view);
        }
      });
    }
    if (view_tv_takePicture != null) {
      view_tv_takePicture.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GoodBatchMaintenanceFragment_.this.barcodeQueryClick(view);
        }
      });
    }
    if (gvShowPicture != null) {
      gvShowPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          GoodBatchMaintenanceFragment_.this.gvShowPictureItemClick(position);
        }
      });
      gvShowPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
          GoodBatchMaintenanceFragment_.this.gvShowPictureItemLongClick(position);
          // Returning true consumes the long press, so the grid does not also report a normal item
          // click.
          return true;
        }
      });
    }
    {
      // Each edit to the batch field, including text set from code, calls etBatchTextChange.
      View view = hasViews.internalFindViewById(R.id.et_batchNo);
      if (view != null) {
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable editable) {
            GoodBatchMaintenanceFragment_.this.etBatchTextChange();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.et_goodBarcode);
      if (view != null) {
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable editable) {
            GoodBatchMaintenanceFragment_.this.etGoodBarcode();
          }
        });
      }
    }
    // Runs last, so afterViews finds every field bound and every listener in place.
    afterViews();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoodBatchMaintenanceFragment> {
    @Override
    public GoodBatchMaintenanceFragment build() {
      GoodBatchMaintenanceFragment_ fragment_ = new GoodBatchMaintenanceFragment_();
      // Passes the builder's collected arguments to the new fragment.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
