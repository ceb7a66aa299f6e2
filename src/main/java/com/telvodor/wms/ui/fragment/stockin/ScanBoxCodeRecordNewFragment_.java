/*
 * Adds view binding to ScanBoxCodeRecordNewFragment. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates the scan-box
 * record layout. onViewCreated fires the notifier, so onViewChanged binds the four text views and
 * the list and then runs initViews. onDestroyView nulls the root and all five view fields.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class ScanBoxCodeRecordNewFragment_ extends ScanBoxCodeRecordNewFragment implements HasViews, OnViewChangedListener {
   private View rootView;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public ScanBoxCodeRecordNewFragment_() {
      new HashMap();
   }

   private void injectDependencies(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * The two label fields must be bound before initViews writes into them, and recyclerView before
    * the presenter can call showScanRecords.
    */
   @Override
   public void onViewChanged(HasViews hasViews) {
      this.totalScanBoxesView = (TextView)hasViews.internalFindViewById(R.id.unsales_total_label);
      this.totalStockInView = (TextView)hasViews.internalFindViewById(R.id.unsales_checked_label);
      this.scanBoxCodeView = (TextView)hasViews.internalFindViewById(R.id.unsales_result_text);
      this.stockInCountView = (TextView)hasViews.internalFindViewById(R.id.unsales_status_text);
      this.recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.scan_box_list);
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Makes this fragment's notifier current so injectDependencies registers on it, then
      // restores the previous notifier after super.onCreate.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.injectDependencies(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The superclass view is used when present; otherwise the layout is inflated without
      // attaching, and the fragment manager attaches it.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_scan_box_code_record, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // Once recyclerView is null, showScanRecords still writes the counts to their null views
      // through setTextValue but returns before building an adapter.
      super.onDestroyView();
      this.rootView = null;
      this.totalScanBoxesView = null;
      this.totalStockInView = null;
      this.scanBoxCodeView = null;
      this.stockInCountView = null;
      this.recyclerView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Fires only after super.onViewCreated, when rootView is set, so the lookups in
      // onViewChanged can find views.
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      T view;
      if(this.rootView == null) {
         view = null;
      } else {
         view = this.rootView.findViewById(id);
      }

      return view;
   }

   /**
    * build returns this subclass with the builder's arguments.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ScanBoxCodeRecordNewFragment> {

        @Override
        public ScanBoxCodeRecordNewFragment build() {
            ScanBoxCodeRecordNewFragment_ fragment_ = new ScanBoxCodeRecordNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
