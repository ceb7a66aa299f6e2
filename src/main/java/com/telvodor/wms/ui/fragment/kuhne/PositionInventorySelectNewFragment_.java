/*
 * Supplies the PositionInventorySelectNewFragment instance the app creates. onCreate registers the
 * fragment with its own notifier, onCreateView provides the root view, and onViewCreated fires
 * onViewChanged. onViewChanged binds the dropdowns, containers, result list and start button to
 * the parent's fields and ends with setupViews, and onDestroyView clears those references again.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventorySelectNewFragment_ extends PositionInventorySelectNewFragment implements HasViews, OnViewChangedListener {
  /**
   * Root view that every id lookup searches; null before onCreateView and after onDestroyView.
   */
  private View contentView;

  /**
   * build returns this subclass so the binding below is present, with the builder's bundle as the
   * fragment's arguments.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PositionInventorySelectNewFragment> {

        @Override
        public PositionInventorySelectNewFragment build() {
            PositionInventorySelectNewFragment_ fragment_ = new PositionInventorySelectNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

  /**
   * Per-instance notifier, installed during onCreate and fired from onViewCreated.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public PositionInventorySelectNewFragment_() {
    new HashMap<>();
  }

  // Registers this fragment for the view-bound callback (onViewChanged).
  private void injectArguments(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the parent wins; fragment_stock_check_select is inflated only when the
    // parent returns null.
    contentView= super.onCreateView(inflater, container, savedInstanceState);
    if(contentView== null){
      contentView=inflater.inflate(R.layout.fragment_stock_check_select,container,false);
    }
    return contentView;
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    return contentView== null ? null : contentView.findViewById(viewId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration targets whichever notifier is installed, so the swap must precede
    // injectArguments; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousInjector=OnViewChangedNotifier.replaceNotifier(injector);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the old view tree while the fragment lives on; the next onViewChanged binds fresh
    // widgets.
    contentView = null;
    positionDropdown = null;
    positionLayout = null;
    typeDropdown = null;
    typeLayout = null;
    ownerSearchPopItem = null;
    modeLayout = null;
    modeDropdown = null;
    resultRecycler = null;
    resultLayout = null;
    startButton = null;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    positionDropdown = (SingleSelectDownPopItem) finder.internalFindViewById(R.id.position_dropdown);
    positionLayout = (LinearLayout) finder.internalFindViewById(R.id.position_layout);
    typeDropdown = (SingleSelectDownPopItem) finder.internalFindViewById(R.id.type_dropdown);
    typeLayout = (LinearLayout) finder.internalFindViewById(R.id.type_layout);
    ownerSearchPopItem = (SingleSelectSearchPopItem) finder.internalFindViewById(R.id.owner_search);
    modeLayout = (LinearLayout) finder.internalFindViewById(R.id.mode_layout);
    modeDropdown = (SingleSelectDownPopItem) finder.internalFindViewById(R.id.mode_dropdown);
    resultRecycler = (RecyclerView) finder.internalFindViewById(R.id.result_recycler);
    resultLayout = (LinearLayout) finder.internalFindViewById(R.id.result_layout);
    startButton = (TextView) finder.internalFindViewById(R.id.start_button);
    // Wired only when the button exists in the layout; the debouncing is done in submitInventory.
    if(startButton!=null){
      startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          submitInventory();
        }
      });
    }
    // Runs last so that the widgets setupViews and the presenter touch are already bound.
    setupViews();
  }
}
