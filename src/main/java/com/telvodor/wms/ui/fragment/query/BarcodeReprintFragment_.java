/*
 * Connects BarcodeReprintFragment to layout_barcode_reprint using the AndroidAnnotations notifier
 * pattern. onCreate registers this fragment on its own notifier, and onCreateView provides the
 * layout. onViewCreated triggers onViewChanged, which binds six view fields and attaches click
 * listeners for connect, query and print. It also attaches selection listeners for the print-mode
 * and label spinners and a text watcher on the barcode field, all routed to the parent's handlers.
 * setupToolbar is called only after all of this, and onDestroyView clears the bound references.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BarcodeReprintFragment_ extends BarcodeReprintFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  public BarcodeReprintFragment_() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The own notifier must be current while init_ registers the listener. The previous one is put
    // back once super.onCreate returns, so no other component's views are bound through this
    // fragment.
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
      contentView_ = inflater.inflate(R.layout.layout_barcode_reprint, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After the view is destroyed, all bound widgets are cleared, so handlers that touch them must
    // tolerate null until the view is recreated.
    contentView_ = null;
    this.connectButton = null;
    this.printSelectSpinner = null;
    barcodeInput = null;
    this.labelSpinner = null;
    queryInput = null;
    goodsList = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // No content view exists yet or any more, so lookups return null and the null checks below
    // skip wiring.
    if (view == null) {
      return null;
    }
    return view.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.connectButton = (TextView) hasViews.internalFindViewById(R.id.tv_connect);
    this.printSelectSpinner = (Spinner) hasViews.internalFindViewById(R.id.sp_print);
    barcodeInput = (EditText) hasViews.internalFindViewById(R.id.et_barcode);
    this.labelSpinner = (Spinner) hasViews.internalFindViewById(R.id.sp_label);
    queryInput = (EditText) hasViews.internalFindViewById(R.id.et_query);
    goodsList = (RecyclerView) hasViews.internalFindViewById(R.id.list_items);
    // The query and print buttons are only looked up to receive click listeners and are never
    // stored in fields.
    View view_queryButton = hasViews.internalFindViewById(R.id.tv_query);
    View view_printButton = hasViews.internalFindViewById(R.id.tv_print);
    // The connect button gets a listener only if tv_connect exists in the layout; the same null
    // guard applies to every listener below.
    TextView tv = this.connectButton;
    if (tv != null) {
      tv.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BarcodeReprintFragment_.this.onConnectClick();
        }
      });
    }
    if (view_queryButton != null) {
      view_queryButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BarcodeReprintFragment_.this.onQueryClick();
        }
      });
    }
    if (view_printButton != null) {
      view_printButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BarcodeReprintFragment_.this.onPrintClick();
        }
      });
    }
    Spinner print_selected = this.printSelectSpinner;
    if (print_selected != null) {
      print_selected.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position,
            long id) {
          // A real selection forwards its position, so the presenter sees print-mode positions
          // starting at 0.
          BarcodeReprintFragment_.this.onPrintModeSelected(true, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          // When the spinner loses its selection, false and -1 are passed; the parent forwards the
          // -1 to the presenter.
          BarcodeReprintFragment_.this.onPrintModeSelected(false, -1);
        }
      });
    }
    Spinner label_selected = this.labelSpinner;
    if (label_selected != null) {
      label_selected.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position,
            long id) {
          BarcodeReprintFragment_.this.onLabelSelected(true, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          BarcodeReprintFragment_.this.onLabelSelected(false, -1);
        }
      });
    }
    // et_barcode is looked up again to add the watcher, so it is the same view already stored in
    // barcodeInput.
    View view_barcodeInput = hasViews.internalFindViewById(R.id.et_barcode);
    if (view_barcodeInput != null) {
      TextView barcodeView = (TextView) view_barcodeInput;
      barcodeView.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
          // Fires after every change, so each keystroke or scan pushes the full current barcode
          // text to the presenter.
          BarcodeReprintFragment_.this.onBarcodeChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        }
      });
    }
    // Called last so the presenter starts only after all views and listeners are in place.
    setupToolbar();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BarcodeReprintFragment> {

    @Override
    public BarcodeReprintFragment build() {
      // Building the wiring subclass ensures the listeners above are attached when the fragment is
      // displayed.
      BarcodeReprintFragment_ fragment_ = new BarcodeReprintFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
