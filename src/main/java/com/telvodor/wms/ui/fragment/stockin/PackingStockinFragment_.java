/*
 * A fragment subclass that adds view binding and event wiring on top of PackingStockinFragment.
 * During onCreate it registers itself with its own change notifier. In onViewCreated that notifier
 * calls onViewChanged, which looks up each view field by id and routes clicks, list item clicks,
 * spinner selections and text edits to the parent's handler methods, then runs afterViews.
 * onDestroyView drops every view reference. The nested builder creates instances that carry a
 * prepared arguments bundle.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public final class PackingStockinFragment_
  extends PackingStockinFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance; listeners registered while it is the current notifier are the ones
   * notifyViewChanged reaches in onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ land on this fragment's notifier; restoring the
    // previous one afterwards leaves any enclosing registration scope as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Returns null before onCreateView and after onDestroyView, so lookups then yield null and the
   * guarded listener wiring below is skipped. T is inferred from the assignment target, so a view
   * of the wrong class fails with ClassCastException where it is assigned.
   */
  public <T extends View> T internalFindViewById(int id) {
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent takes precedence; only when it returns null is
    // fragment_packing_stockin inflated, with attachToRoot false because the fragment manager adds
    // it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_packing_stockin, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Fields are cleared after the parent's teardown so it can still use them; nulling them
    // releases the old view hierarchy while the fragment instance itself may live on.
    super.onDestroyView();
    contentView_ = null;
    connect = null;
    goodsBarcode = null;
    listView = null;
    field1 = null;
    field2 = null;
    templateType = null;
    llPrinter = null;
    llConnectState = null;
    llPrintTemplet = null;
    ipSpinner = null;
    tvPrintBarcode = null;
    spSelectType = null;
    llPosition = null;
    etPosition = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, so binding and afterViews happen once the content
    // view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null, and the null checks below then skip
    // that view's listener.
    connect = hasViews.internalFindViewById(R.id.connect);
    goodsBarcode = hasViews.internalFindViewById(R.id.goods_barcode);
    listView = hasViews.internalFindViewById(R.id.list_view);
    field1 = hasViews.internalFindViewById(R.id.field1);
    field2 = hasViews.internalFindViewById(R.id.field2);
    templateType = hasViews.internalFindViewById(R.id.template_type);
    llPrinter = hasViews.internalFindViewById(R.id.hear_paner);
    llConnectState = hasViews.internalFindViewById(R.id.test);
    llPrintTemplet = hasViews.internalFindViewById(R.id.line3);
    ipSpinner = hasViews.internalFindViewById(R.id.print_spinner);
    tvPrintBarcode = hasViews.internalFindViewById(R.id.tv_printBarcode);
    spSelectType = hasViews.internalFindViewById(R.id.sp_select_type);
    llPosition = hasViews.internalFindViewById(R.id.ll_position);
    etPosition = hasViews.internalFindViewById(R.id.et_position);
    // These four views are only needed for their click listeners, so they are kept in locals
    // rather than fields.
    View view_submit = hasViews.internalFindViewById(R.id.submit);
    View view_tv_print = hasViews.internalFindViewById(R.id.tv_print);
    View view_reset = hasViews.internalFindViewById(R.id.reset);
    View view_tv_update = hasViews.internalFindViewById(R.id.tv_update);
    if (connect!= null) {
      connect.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PackingStockinFragment_.this.connectClick();
        }

      }
      );
    }
    if (view_submit!= null) {
      view_submit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PackingStockinFragment_.this.subClick();
        }

      }
      );
    }
    if (view_tv_print!= null) {
      view_tv_print.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PackingStockinFragment_.this.tvPrintClick();
        }

      }
      );
    }
    if (view_reset!= null) {
      view_reset.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PackingStockinFragment_.this.resetClick();
        }

      }
      );
    }
    if (view_tv_update!= null) {
      view_tv_update.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PackingStockinFragment_.this.updateClick();
        }

      }
      );
    }
    if (listView!= null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
          PackingStockinFragment_.this.itemClick(position);
        }

      }
      );
    }
    if (templateType!= null) {
      templateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
          // With nothing selected the handler gets false and position -1, so it can tell that case
          // apart from a real index.
          PackingStockinFragment_.this.itemSelect(false, (-1));
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
          PackingStockinFragment_.this.itemSelect(true, position);
        }

      }
      );
    }
    if (spSelectType!= null) {
      spSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
          PackingStockinFragment_.this.spSelectTypeItemSelect(false, (-1));
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
          PackingStockinFragment_.this.spSelectTypeItemSelect(true, position);
        }

      }
      );
    }
    if (ipSpinner!= null) {
      ipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
          PackingStockinFragment_.this.itemPortSelect(false, (-1));
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
          PackingStockinFragment_.this.itemPortSelect(true, position);
        }

      }
      );
    }
    // et_position is looked up again as a TextView for the watcher; afterChange runs after every
    // edit, including text set from code.
    TextView view = hasViews.internalFindViewById(R.id.et_position);
    if (view!= null) {
      view.addTextChangedListener(new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          PackingStockinFragment_.this.afterChange();
        }

      }
      );
    }
    // Called last, so every field above is bound and every listener attached before the parent's
    // setup code runs.
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder <PackingStockinFragment_.FragmentBuilder_ , PackingStockinFragment>
  {


    @Override
    public PackingStockinFragment build() {
      // args holds whatever the inherited builder setters collected; the instance is returned
      // typed as the parent class.
      PackingStockinFragment_ fragment_ = new PackingStockinFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
