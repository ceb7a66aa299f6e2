/*
 * Adds view binding to PurchaseDetailsFragment. onCreate registers the fragment on its own
 * OnViewChangedNotifier, and onCreateView keeps the superclass view or inflates the purchase goods
 * layout. onViewCreated fires the notifier, so onViewChanged binds recyclerView and then runs
 * initViews. onDestroyView clears the root and recyclerView until the next view is created.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PurchaseDetailsFragment_ extends PurchaseDetailsFragment implements HasViews, OnViewChangedListener {
   private View rootView;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public PurchaseDetailsFragment_() {
      new HashMap();
   }

   private void injectDependencies(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * Binding comes first, so recyclerView is already set when initViews hands the arguments to the
    * presenter.
    */
   @Override
   public void onViewChanged(HasViews hasViews) {
      this.recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recycler_view);
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // This fragment's notifier is made current only so that the registration in
      // injectDependencies lands on it; the previous notifier is restored once super.onCreate
      // returns.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.injectDependencies(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The layout is inflated only when the superclass returns no view; attachToRoot is false
      // because the fragment manager adds the view to the container.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_purchase_goods, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.recyclerView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      T view;
      // A null root, before onCreateView or after onDestroyView, makes every lookup return null.
      if(this.rootView == null) {
         view = null;
      } else {
         view = this.rootView.findViewById(id);
      }

      return view;
   }

   /**
    * build returns this subclass carrying the builder's arguments, which initViews later passes to
    * the presenter.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PurchaseDetailsFragment> {

        @Override
        public PurchaseDetailsFragment build() {
            PurchaseDetailsFragment_ fragment_ = new PurchaseDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
