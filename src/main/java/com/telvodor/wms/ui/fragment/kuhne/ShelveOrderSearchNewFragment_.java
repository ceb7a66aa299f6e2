/*
 * Connects ShelveOrderSearchNewFragment to its layout and wires its views through the
 * AndroidAnnotations view-change notifier. onCreate registers this fragment as a listener on its
 * own notifier, and onCreateView supplies the layout. onViewCreated then fires onViewChanged,
 * which binds the type selector, the order-number field and the order list. It also makes every
 * edit of the order number call submitSearch, and ends by calling setupPage. onDestroyView drops
 * these references, and FragmentBuilder_ builds instances that carry the given arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class ShelveOrderSearchNewFragment_ extends ShelveOrderSearchNewFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  public ShelveOrderSearchNewFragment_() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier first makes the registration in init_ land on
    // onViewChangedNotifier_. The previous notifier is restored after super.onCreate, so later
    // registrations elsewhere are not captured here.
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
      contentView_ = inflater.inflate(R.layout.fragment_shelve_order_search_new, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the fragment outlive its view without holding detached
    // widgets. internalFindViewById returns null from here until the next onCreateView.
    contentView_ = null;
    popTypeSelector = null;
    etOrderNo = null;
    recyclerOrders = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Before onCreateView or after onDestroyView there is no content view, so every lookup yields
    // null.
    if (view == null) {
      return null;
    }
    return view.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
      popTypeSelector = (SingleSelectDownPopItem)hasViews.internalFindViewById(
              R.id.sp_type
      );
    etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_order_no);
    recyclerOrders = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_orders);
    View view_etOrderNo = hasViews.internalFindViewById(R.id.et_order_no);
    // If the layout has no et_order_no view, no watcher is attached and searches are never
    // triggered by typing.
    if (view_etOrderNo != null) {
      TextView tv = (TextView) view_etOrderNo;
      tv.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
          // Runs after each change to the text, including programmatic setText calls, so one edit
          // triggers one search.
          submitSearch();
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
    // Runs last, so setupPage can rely on all three view fields already being bound.
    setupPage();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ShelveOrderSearchNewFragment> {

    @Override
    public ShelveOrderSearchNewFragment build() {
      // The builder creates the wiring subclass, so the views are bound when the fragment is
      // shown.
      ShelveOrderSearchNewFragment_ fragment_ = new ShelveOrderSearchNewFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
