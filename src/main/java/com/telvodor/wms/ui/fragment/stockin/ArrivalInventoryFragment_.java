/*
 * Subclass of ArrivalInventoryFragment that binds the layout's views to its fields and attaches
 * the click, selection and text listeners that call its handler methods. onCreate installs this
 * instance's OnViewChangedNotifier while init_ registers the fragment with it, so that notifier
 * later calls onViewChanged from onViewCreated. onViewChanged looks up each view through
 * internalFindViewById on the root kept by onCreateView, then calls afterViews last. onDestroyView
 * nulls the root and every bound field. Instances come from builder(), which puts the builder's
 * arguments on a new instance.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArrivalInventoryFragment_ extends ArrivalInventoryFragment implements HasViews, OnViewChangedListener {

  /**
   * Root view kept from onCreateView. internalFindViewById returns null while it is unset.
   */
  private View contentView_;

  /**
   * Notifier owned by this instance. It reaches onViewChanged because init_ registers the fragment
   * with it during onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so the static registration in init_ attaches to it, then
    // restores the previous notifier after the base onCreate so other instances are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups before onCreateView or after onDestroyView return null, and each listener binding
    // below checks for that.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps the base class view if it supplies one. Otherwise it inflates the fragment layout
    // without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_arrival_inventory, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root and every bound view so the fragment holds no views after they are
    // destroyed. Handlers that run later have to check for null, as onCallback does for tvConnect.
    contentView_ = null;
    tvSpinner = null;
    tvNewTask = null;
    llTaskShow = null;
    llNewTaskLayout = null;
    etLogisticsCompany = null;
    etLogisticsNo = null;
    etProvider = null;
    etPhoneNo = null;
    etSendPeopleName = null;
    etRemark = null;
    rlScanGoodsLayout = null;
    etGoodsBarcode = null;
    lvGoodsList = null;
    tvGoodsCount = null;
    tvGoodsNum = null;
    spWarehouse = null;
    tvConnect = null;
    templateType = null;
    etPrintNum = null;
    etNetName = null;
    etNumber = null;
    spOrderType = null;
    actvSearch = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs the bindings after the base class has handled the new view, so the fields are filled
    // before afterViews runs.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    // Returns a new builder. Its build method creates a fresh instance carrying the builder's
    // arguments.
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each field is looked up by id and cast to its declared type. An id missing from the layout
    // leaves that field null.
    tvSpinner = ((TextView) hasViews.internalFindViewById(R.id.tv_spinner));
    tvNewTask = ((TextView) hasViews.internalFindViewById(R.id.tv_newTask));
    llTaskShow = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_taskShow));
    llNewTaskLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_newtaskLayout));
    etLogisticsCompany = ((EditText) hasViews.internalFindViewById(R.id.et_logisticsConmpany));
    etLogisticsNo = ((EditText) hasViews.internalFindViewById(R.id.et_logisticsNo));
    etProvider = ((EditText) hasViews.internalFindViewById(R.id.et_provider));
    etPhoneNo = ((EditText) hasViews.internalFindViewById(R.id.et_phoneNo));
    etSendPeopleName = ((EditText) hasViews.internalFindViewById(R.id.et_sendpeoplename));
    etRemark = ((EditText) hasViews.internalFindViewById(R.id.et_remark));
    rlScanGoodsLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_scanGoodsLayout));
    etGoodsBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_goods_barcode));
    lvGoodsList = ((ListView) hasViews.internalFindViewById(R.id.lv_goodslist));
    tvGoodsCount = ((TextView) hasViews.internalFindViewById(R.id.tv_goodscount));
    tvGoodsNum = ((TextView) hasViews.internalFindViewById(R.id.tv_goodsnum));
    spWarehouse = ((Spinner) hasViews.internalFindViewById(R.id.sp_warehouse));
    tvConnect = ((TextView) hasViews.internalFindViewById(R.id.tv_connect));
    templateType = ((Spinner) hasViews.internalFindViewById(R.id.template_type));
    etPrintNum = ((EditText) hasViews.internalFindViewById(R.id.et_printNum));
    etNetName = ((EditText) hasViews.internalFindViewById(R.id.et_netName));
    etNumber = ((EditText) hasViews.internalFindViewById(R.id.et_number));
    spOrderType = ((Spinner) hasViews.internalFindViewById(R.id.sp_order_type));
    actvSearch = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_search));
    // Views that only need a click listener are found into locals rather than fields.
    View view_btn_submit;

    view_btn_submit = hasViews.internalFindViewById(R.id.btn_submit);
    View view_tv_submit;
    view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
    View view_tv_finsh;
    view_tv_finsh = hasViews.internalFindViewById(R.id.tv_finsh);
    View view_tv_print;
    view_tv_print = hasViews.internalFindViewById(R.id.tv_print);
    View view_iv_show_list;
    view_iv_show_list = hasViews.internalFindViewById(R.id.iv_show_list);
    // A listener is attached only when its view was found, so a layout missing one of these views
    // just skips that handler.
    if (tvSpinner!= null) {
      tvSpinner.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.tvSpinnerClick();
        }
      });
    }
    if (tvNewTask!= null) {
      tvNewTask.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.tvNewTaskClick();
        }
      });
    }
    if (view_btn_submit!= null) {
      view_btn_submit.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.btnSubmitClick();
        }
      });
    }
    if (view_tv_submit!= null) {
      view_tv_submit.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.tvSubmitClick();
        }
      });
    }
    if (view_tv_finsh!= null) {
      view_tv_finsh.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.tvFinshClick();
        }
      });
    }
    if (view_tv_print!= null) {
      view_tv_print.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.tvGoPrint();
        }
      });
    }
    if (tvConnect!= null) {
      tvConnect.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.connectClick();
        }
      });
    }
    if (view_iv_show_list!= null) {
      view_iv_show_list.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ArrivalInventoryFragment_.this.ivShowListClick();
        }
      });
    }
    if (lvGoodsList!= null) {
      lvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          ArrivalInventoryFragment_.this.lvGoodsListItemClick(position);
        }
      });
    }
    // Selection listeners turn "nothing selected" into select false and position -1, and a real
    // selection into true and its position.
    if (templateType!= null) {
      templateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          ArrivalInventoryFragment_.this.itemSelect(false, -1);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          ArrivalInventoryFragment_.this.itemSelect(true, position);
        }
      });
    }
    if (spWarehouse!= null) {
      spWarehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          ArrivalInventoryFragment_.this.spWarehouseItemSelect(false, -1);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          ArrivalInventoryFragment_.this.spWarehouseItemSelect(true, position);
        }
      });
    }
    if (spOrderType!= null) {
      spOrderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          ArrivalInventoryFragment_.this.spOrderTypeItemSelect(false, -1);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          ArrivalInventoryFragment_.this.spOrderTypeItemSelect(true, position);
        }
      });
    }
    // The print-count field is looked up again as a TextView to attach the watcher. Only
    // afterTextChanged is forwarded, and the other two watcher methods are empty.
    TextView ttv_et_printNum;
    ttv_et_printNum = ((TextView) hasViews.internalFindViewById(R.id.et_printNum));
    if (ttv_et_printNum != null) {
      ttv_et_printNum.addTextChangedListener(new TextWatcher() {


        @Override
        public void afterTextChanged(Editable editable) {
          ArrivalInventoryFragment_.this.printNumTextChange();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
      });
    }
    // Runs after every field and listener is set, so afterViews and the presenter init it starts
    // can use them.
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ArrivalInventoryFragment_.FragmentBuilder_, ArrivalInventoryFragment> {


    @Override
    public ArrivalInventoryFragment build() {
      // Creates this subclass so the bindings above apply, even though the builder's declared
      // result type is the base fragment.
      ArrivalInventoryFragment_ fragment_ = new ArrivalInventoryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
