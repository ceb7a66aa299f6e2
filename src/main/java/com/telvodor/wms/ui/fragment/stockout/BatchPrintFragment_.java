/*
 * Adds view binding to BatchPrintFragment. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates the batch print
 * layout. onViewCreated fires the notifier, so onViewChanged binds eight views, connects the print
 * and update buttons to startPrint and updatePrinter and the spinner to selectPrinter, and then
 * runs initViews. onDestroyView clears the root and every bound field until the next view is
 * created.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.network.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BatchPrintFragment_ extends BatchPrintFragment implements HasViews, OnViewChangedListener {
   private View rootView;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public BatchPrintFragment_() {
      new HashMap();
   }

   private void injectDependencies(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * Binding and listener setup come before initViews, which writes to several of these views and
    * calls remarkView directly without a null check.
    */
   @Override
   public void onViewChanged(HasViews hasViews) {
      this.printerSpinner = (Spinner)hasViews.internalFindViewById(R.id.printer_spinner);
      this.statusView = (TextView)hasViews.internalFindViewById(R.id.info);
      this.printerStatusView = (TextView)hasViews.internalFindViewById(R.id.printer_status);
      this.updateButton = (TextView)hasViews.internalFindViewById(R.id.printer_update);
      this.printButton = (TextView)hasViews.internalFindViewById(R.id.print_button);
      this.remarkView = (TextView)hasViews.internalFindViewById(R.id.print_remark);
      this.printerLabel = (TextView)hasViews.internalFindViewById(R.id.pick_detail_name_text_view);
      this.errorView = (TextView)hasViews.internalFindViewById(R.id.print_error);
      if(this.printButton != null) {
         this.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BatchPrintFragment_.this.startPrint();
            }
         });
      }

      if(this.updateButton != null) {
         this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BatchPrintFragment_.this.updatePrinter();
            }
         });
      }

      if(this.printerSpinner != null) {
         // Both callbacks go to selectPrinter: a chosen row passes its position, and a cleared
         // selection passes -1. A Spinner can also report the selection it settles on after items
         // are set, not only user picks.
         this.printerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               BatchPrintFragment_.this.selectPrinter(true, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
               BatchPrintFragment_.this.selectPrinter(false, -1);
            }
         });
      }

      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Makes this fragment's notifier current for the registration in injectDependencies, then
      // restores the previous notifier after super.onCreate.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.injectDependencies(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflates the print layout only when the superclass returns no view, leaving attachment to
      // the fragment manager.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_batch_print, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // After this, view lookups return null and the fields stay null until onViewChanged runs for
      // a new view.
      super.onDestroyView();
      this.rootView = null;
      this.printerSpinner = null;
      this.statusView = null;
      this.printerStatusView = null;
      this.updateButton = null;
      this.printButton = null;
      this.remarkView = null;
      this.printerLabel = null;
      this.errorView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Runs after super.onViewCreated, so rootView is already set when onViewChanged looks views
      // up.
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      T view;
      // Returns null whenever there is no root view, instead of throwing.
      if(this.rootView == null) {
         view = null;
      } else {
         view = this.rootView.findViewById(id);
      }

      return view;
   }

   /**
    * build returns this subclass with the builder's arguments, which initViews passes to the
    * presenter through onRestoreState.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BatchPrintFragment> {

        @Override
        public BatchPrintFragment build() {
            BatchPrintFragment_ fragment_ = new BatchPrintFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
