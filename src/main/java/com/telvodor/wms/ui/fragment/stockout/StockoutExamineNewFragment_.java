package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * 出库验货
 */
@SuppressLint("NonConstantResourceId")
public final class StockoutExamineNewFragment_ extends StockoutExamineNewFragment implements HasViews, OnViewChangedListener {
   private View rootView;

   /**
    * Collects this fragment as a view listener. It is the current notifier only for the length of
    * onCreate.
    */
   private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

   public StockoutExamineNewFragment_() {
      new HashMap<Class,Object>();
   }

   /**
    * Registers with whichever notifier is current at the time, and onCreate makes that
    * viewInjector.
    */
   private void injectAll(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * Binds every view field from the root view, wires the clicks and the text watcher, and calls
    * initViews last so that all fields are set by then. A field stays null if its id is absent
    * from the layout, and listeners are attached only to views that are not null.
    */
   @Override
   public void onViewChanged(HasViews finder) {
      this.pickDetailLayout = (LinearLayout)finder.internalFindViewById(2131231230);
      this.modeSelectPopItem = (SingleSelectDownPopItem)finder.internalFindViewById(2131231462);
      this.scanLayout = (LinearLayout)finder.internalFindViewById(2131231184);
      this.scanEditText = (EditText)finder.internalFindViewById(2131230926);
      this.scanHintView = finder.internalFindViewById(2131231878);
      this.logisticsEditText = (EditText)finder.internalFindViewById(2131230916);
      this.checkedOrderCountView = (TextView)finder.internalFindViewById(2131231606);
      this.resultTextView = (TextView)finder.internalFindViewById(2131231605);
      this.resetTopButton = (TextView)finder.internalFindViewById(2131231777);
      this.goodsRecyclerView = (RecyclerView)finder.internalFindViewById(2131231357);
      this.listContainer = (LinearLayout)finder.internalFindViewById(2131231108);
      this.pickResultView = (TextView)finder.internalFindViewById(2131231593);
      this.packageResultView = (TextView)finder.internalFindViewById(2131231685);
      this.pickNoTitleView = (TextView)finder.internalFindViewById(2131231731);
      this.logisticsNoTitleView = (TextView)finder.internalFindViewById(2131231675);
      this.totalTitleView = (TextView)finder.internalFindViewById(2131231594);
      this.checkedTitleView = (TextView)finder.internalFindViewById(2131231689);
      this.resetButton = (TextView)finder.internalFindViewById(2131231776);
      this.pickErrorButton = (TextView)finder.internalFindViewById(2131231802);
      this.confirmButton = (TextView)finder.internalFindViewById(2131231589);
      this.packagerLayout = (LinearLayout)finder.internalFindViewById(2131231177);
      this.packagerTitleView = (TextView)finder.internalFindViewById(2131231712);
      this.packagerEditText = (EditText)finder.internalFindViewById(2131230920);
      this.registerButton = (TextView)finder.internalFindViewById(2131231758);
      this.packagerDivider = finder.internalFindViewById(2131231877);
      this.shopInfoLayout = (LinearLayout)finder.internalFindViewById(2131231211);
      this.shopNameTitleView = (TextView)finder.internalFindViewById(2131231792);
      this.shopNameView = (TextView)finder.internalFindViewById(2131231791);
      TextView textView = this.resetButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onResetClick();
            }
         });
      }

      textView = this.registerButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onQueryPackager();
            }
         });
      }

      textView = this.resetTopButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onTotalResetClick();
            }
         });
      }

      textView = this.pickErrorButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onSignClick();
            }
         });
      }

      textView = this.confirmButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onConfirmClick();
            }
         });
      }

      // Looks up the packager field's id again. The watcher calls onPackagerTextChanged after each
      // change.
      textView = (TextView)finder.internalFindViewById(2131230920);
      if(textView != null) {
         textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
               StockoutExamineNewFragment_.this.onPackagerTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
         });
      }

      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The listener must be registered while viewInjector is current. The previous notifier is
      // restored afterwards so other fragments keep their own.
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
      this.injectAll(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Uses the base class's view if it returns one; otherwise inflates this screen's layout
      // without attaching it to container.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(2131427456, container, false);
      }

      return this.rootView;
   }

   /**
    * Drops every view reference after the base teardown, so the destroyed views are not kept
    * alive. A null rootView also makes internalFindViewById return null.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.pickDetailLayout = null;
      this.modeSelectPopItem = null;
      this.scanLayout = null;
      this.scanEditText = null;
      this.scanHintView = null;
      this.logisticsEditText = null;
      this.checkedOrderCountView = null;
      this.resultTextView = null;
      this.resetTopButton = null;
      this.goodsRecyclerView = null;
      this.listContainer = null;
      this.pickResultView = null;
      this.packageResultView = null;
      this.pickNoTitleView = null;
      this.logisticsNoTitleView = null;
      this.totalTitleView = null;
      this.checkedTitleView = null;
      this.resetButton = null;
      this.pickErrorButton = null;
      this.confirmButton = null;
      this.packagerLayout = null;
      this.packagerTitleView = null;
      this.packagerEditText = null;
      this.registerButton = null;
      this.packagerDivider = null;
      this.shopInfoLayout = null;
      this.shopNameTitleView = null;
      this.shopNameView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Binds the views through onViewChanged only once the view exists.
      this.viewInjector.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Returns null before onCreateView and after onDestroyView.
      return this.rootView == null?null:this.rootView.findViewById(id);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<StockoutExamineNewFragment_.FragmentBuilder_, StockoutExamineNewFragment> {

        @Override
        public StockoutExamineNewFragment build() {
            StockoutExamineNewFragment_ fragment_ = new StockoutExamineNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
