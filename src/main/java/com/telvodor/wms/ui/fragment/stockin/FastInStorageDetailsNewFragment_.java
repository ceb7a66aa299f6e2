/*
 * Concrete subclass of FastInStorageDetailsNewFragment that inflates the screen, binds rvData to
 * recyclerView and then runs initViews. During onCreate it swaps in its own OnViewChangedNotifier
 * so that init registers this fragment there, then restores the previous notifier. onViewCreated
 * fires that notifier, which calls onViewChanged. FragmentBuilder_ creates instances with their
 * arguments already set.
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

public final class FastInStorageDetailsNewFragment_ extends FastInStorageDetailsNewFragment implements HasViews, OnViewChangedListener {

   private View contentView;

   private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

   public FastInStorageDetailsNewFragment_() {
       new HashMap();
   }

   /**
    * The builder's accumulated args become the fragment arguments, which initViews later hands to
    * the presenter.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastInStorageDetailsNewFragment> {

        @Override
        public FastInStorageDetailsNewFragment build() {
            FastInStorageDetailsNewFragment_ fragment_ = new FastInStorageDetailsNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

   private void init(Bundle savedInstanceState) {
       OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
       this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rvData);
       initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
       // The static register call in init attaches to whichever notifier is current, so this one
       // is swapped in before init and the previous one is put back afterwards.
       OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
       init(savedInstanceState);
       super.onCreate(savedInstanceState);
       OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
       // A view returned by the superclass wins, and fragment_purchase_details is inflated only
       // when that call returns null.
       this.contentView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
       if (this.contentView == null) {
           this.contentView = layoutInflater.inflate(R.layout.fragment_purchase_details, viewGroup, false);
       }
       return this.contentView;
   }

   @Override
   public void onDestroyView() {
       super.onDestroyView();
       // After the view is destroyed, these references are dropped, so internalFindViewById
       // returns null until a new view exists.
       this.contentView = null;
       this.recyclerView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       // Fires after super.onViewCreated, when contentView is already set, so rvData can be found
       // before initViews runs.
       this.notifier.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
       View view = this.contentView;
       if (view == null) {
           return null;
       }
       return (T) view.findViewById(id);
   }
}
