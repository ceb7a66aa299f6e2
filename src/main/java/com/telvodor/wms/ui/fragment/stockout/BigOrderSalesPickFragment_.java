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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Binds the views of BigOrderSalesPickFragment by id, wires its click and text listeners and
 * clears the references when the view is destroyed. Instances must be of this class, not the
 * parent, or no views get bound.
 */
public final class BigOrderSalesPickFragment_
    extends BigOrderSalesPickFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewTrigger_ = new OnViewChangedNotifier();
  private View rootView;

  public BigOrderSalesPickFragment_() {
    new HashMap<>();
  }

  private void injectBindings(Bundle savedInstanceState_) {
    // Registers with whichever notifier is current; onCreate makes that viewTrigger_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Called from onViewCreated. Every field is set before initViews runs at the end, because
    // initViews writes into them.
    contentPanel = (LinearLayout) finder.internalFindViewById(2131231336);
    locationInput = (EditText) finder.internalFindViewById(2131231334);
    goodsInput = (EditText) finder.internalFindViewById(2131230967);
    positionNoText = (TextView) finder.internalFindViewById(2131231058);
    picklistSeqText = (TextView) finder.internalFindViewById(2131231015);
    scanInput = (EditText) finder.internalFindViewById(2131231009);
    specText = (TextView) finder.internalFindViewById(2131231057);
    messageText = (TextView) finder.internalFindViewById(2131231296);
    headerTextOne = (TextView) finder.internalFindViewById(2131231806);
    headerTextTwo = (TextView) finder.internalFindViewById(2131231807);
    skipButton = (TextView) finder.internalFindViewById(2131231430);
    stockNumText = (TextView) finder.internalFindViewById(2131231819);
    stockPanel = (LinearLayout) finder.internalFindViewById(2131231087);
    commentText = (TextView) finder.internalFindViewById(2131231693);
    noticeText = (TextView) finder.internalFindViewById(2131231586);
    extraPanel = (LinearLayout) finder.internalFindViewById(2131230803);
    itemLabel4 = (TextView) finder.internalFindViewById(2131231813);
    itemValue4 = (TextView) finder.internalFindViewById(2131231812);
    itemLabel0 = (TextView) finder.internalFindViewById(2131231632);
    itemValue0 = (TextView) finder.internalFindViewById(2131231631);
    itemLabel1 = (TextView) finder.internalFindViewById(2131231795);
    itemValue1 = (TextView) finder.internalFindViewById(2131231794);
    itemLabel5 = (TextView) finder.internalFindViewById(2131231634);
    itemValue5 = (TextView) finder.internalFindViewById(2131231633);
    itemLabel2 = (TextView) finder.internalFindViewById(2131231639);
    itemValue2 = (TextView) finder.internalFindViewById(2131231638);
    itemLabel3 = (TextView) finder.internalFindViewById(2131231637);
    itemValue3 = (TextView) finder.internalFindViewById(2131231636);
    itemLabel7 = (TextView) finder.internalFindViewById(2131231630);
    itemValue7 = (TextView) finder.internalFindViewById(2131231629);
    itemLabel6 = (TextView) finder.internalFindViewById(2131231628);
    itemValue6 = (TextView) finder.internalFindViewById(2131231627);
    scrollContainer = (ScrollView) finder.internalFindViewById(2131231481);
    quantityText = (TextView) finder.internalFindViewById(2131231564);
    itemLabel8 = (TextView) finder.internalFindViewById(2131231846);
    itemValue8 = (TextView) finder.internalFindViewById(2131231845);
    batchPanel = (LinearLayout) finder.internalFindViewById(2131231106);
    batchNoText = (TextView) finder.internalFindViewById(2131231556);
    productionPanel = (LinearLayout) finder.internalFindViewById(2131231139);
    dateRangeText = (TextView) finder.internalFindViewById(2131231611);
    locationLabel = (TextView) finder.internalFindViewById(2131231335);
    goodsLabel = (TextView) finder.internalFindViewById(2131230969);
    positionLabel = (TextView) finder.internalFindViewById(2131231744);
    availableLabel = (TextView) finder.internalFindViewById(2131231823);
    subNoLabel = (TextView) finder.internalFindViewById(2131231566);
    boxLabel = (TextView) finder.internalFindViewById(2131231565);
    batchLabel = (TextView) finder.internalFindViewById(2131231558);
    expireLabel = (TextView) finder.internalFindViewById(2131231613);
    pickedLabel = (TextView) finder.internalFindViewById(2131231727);
    quantityLabel = (TextView) finder.internalFindViewById(2131231646);
    TextView view_submit = (TextView) finder.internalFindViewById(2131231394);
    submitButton = view_submit;
    TextView view_skip_sign = skipButton;
    // Same id as scanInput, so this watcher follows the scan input. It fires on text set from code
    // as well as on typing.
    TextView view_scan_hint = (TextView) finder.internalFindViewById(2131231009);
    // If the layout lacks a view its field stays null and no listener is attached.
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
          BigOrderSalesPickFragment_.this.onScanTextChanged();
        }

      }
      );
    }
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // viewTrigger_ is swapped in only while onCreate runs, so injectBindings registers with this
    // fragment's own notifier. The previous notifier is restored so registrations made elsewhere
    // are not redirected.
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
    // A view from super wins; the layout is inflated only when super returns null. attachToRoot is
    // false because the fragment manager adds the view to container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(2131427401, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Drops every view reference so the fragment does not hold the destroyed view tree; they stay
    // null until the next onViewChanged.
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
    // Binding runs only here, once the root view exists for internalFindViewById.
    viewTrigger_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BigOrderSalesPickFragment> {

    @Override
    public BigOrderSalesPickFragment build() {
      // Creates the binding subclass; the builder's args become the fragment's arguments.
      BigOrderSalesPickFragment_ fragment_ = new BigOrderSalesPickFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
