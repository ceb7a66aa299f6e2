/*
 * Binds BigOrderSelectFragment's six view fields to the fragment_big_order_select layout and
 * connects the start button, split checkbox and group spinner to the parent's handlers. onCreate
 * registers this instance on its own notifier, and onCreateView keeps or inflates the root view.
 * onViewCreated fires the notifier, and onViewChanged then binds the views, attaches listeners and
 * finally calls initViews, which starts the presenter. onDestroyView releases the root and the
 * views.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BigOrderSelectFragment_
    extends BigOrderSelectFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance; fired from onViewCreated to run onViewChanged.
   */
  private final OnViewChangedNotifier viewTrigger_ = new OnViewChangedNotifier();
  private View rootView;

  public BigOrderSelectFragment_() {
    new HashMap<>();
  }

  private void injectBindings(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Views are found by id under rootView; a missing id leaves the field null and its listener
   * unattached.
   */
  @Override
  public void onViewChanged(HasViews finder) {
    positionSpinner = (Spinner) finder.internalFindViewById(R.id.position_spinner);
    orderInput = (EditText) finder.internalFindViewById(R.id.big_order_no_input);
    splitCheckBox = (CheckBox) finder.internalFindViewById(R.id.big_order_split_check);
    groupLabel = (TextView) finder.internalFindViewById(R.id.big_order_group_label);
    orderNoLabel = (TextView) finder.internalFindViewById(R.id.unsales_order_no_label);
    startButton = (Button) finder.internalFindViewById(R.id.tv_submit);
    Button view_start = startButton;
    if (view_start != null) {
      view_start.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          BigOrderSelectFragment_.this.onSubClick();
        }

      }
      );
    }
    CompoundButton splitCheckBox_ = splitCheckBox;
    if (splitCheckBox_ != null) {
      // Every checked change, whether by tap or by setChecked in code, is passed to
      // onCheckChanged.
      splitCheckBox_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton,final boolean isChecked) {
          BigOrderSelectFragment_.this.onCheckChanged(isChecked);
        }

      }
      );
    }
    // Selection changes go to onPositionSelected, and onNothingSelected passes -1. The listener is
    // attached before initViews, so spinner items set once the presenter starts can already reach
    // setSortOrder.
    AdapterView positionSpinner_ = positionSpinner;
    if (positionSpinner_ != null) {
      positionSpinner_.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent,final View view,final int pos,final long id) {
          BigOrderSelectFragment_.this.onPositionSelected(true, pos);
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
          BigOrderSelectFragment_.this.onPositionSelected(false, -1);
        }

      }
      );
    }
    // Runs after all listeners are attached.
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in viewTrigger_ around injectBindings ties this instance's registration to its own
    // notifier; the prior notifier is restored afterwards.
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
    // Uses the base class's view when there is one; otherwise inflates the selection layout
    // without attaching it.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_big_order_select, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Clears the references after the base call; they are rebound on the next onViewChanged.
    super.onDestroyView();
    rootView = null;
    positionSpinner = null;
    orderInput = null;
    splitCheckBox = null;
    groupLabel = null;
    orderNoLabel = null;
    startButton = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewTrigger_.notifyViewChanged(this);
  }

  /**
   * Returns null when there is no root view, either before creation or after destruction.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  /**
   * Builds this subclass and sets the collected argument bundle on it.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BigOrderSelectFragment> {

    @Override
    public BigOrderSelectFragment build() {
      BigOrderSelectFragment_ fragment_ = new BigOrderSelectFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
