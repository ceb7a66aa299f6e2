/*
 * Attaches GoodDownUpShelveFragment to the layout fragment_goods_shelve. onViewChanged stores
 * eight views in the parent's fields and sends submit clicks to onSubmitClick. Every edit of the
 * two inputs goes to onFirstInputChanged and onSecondInputChanged, and initViews runs last. The
 * binding is triggered from onViewCreated through the notifier that onCreate registers this
 * fragment on, and it finds views under the root kept by onCreateView; onDestroyView drops them
 * all.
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
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodDownUpShelveFragment_ extends GoodDownUpShelveFragment implements HasViews, OnViewChangedListener {
   /**
    * Set by onCreateView, cleared by onDestroyView; lookups yield null while it is null.
    */
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public GoodDownUpShelveFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      // A missing id leaves the field null; a view of another type under the id makes the cast
      // throw ClassCastException.
      this.firstInput = (EditText)views.internalFindViewById(R.id.position_input);
      this.secondInput = (EditText)views.internalFindViewById(R.id.goods_input);
      this.goodsList = (RecyclerView)views.internalFindViewById(R.id.recycler_view);
      this.headerTitle = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.headerSubtitle = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.submitLabel = (TextView)views.internalFindViewById(R.id.tv_submit);
      this.locationLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      TextView button = this.submitLabel;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GoodDownUpShelveFragment_.this.onSubmitClick();
            }
         });
      }

      TextView inputView = (TextView)views.internalFindViewById(R.id.position_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               // Called after every change to the first input, clearing included, so the handler
               // also sees empty text.
               GoodDownUpShelveFragment_.this.onFirstInputChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      inputView = (TextView)views.internalFindViewById(R.id.goods_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               // The second input has its own watcher, so each edit there calls
               // onSecondInputChanged independently of the first.
               GoodDownUpShelveFragment_.this.onSecondInputChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // initViews comes after binding and listeners, so writing text into either input from it
      // already calls the change handlers.
      this.initViews();
   }

   /**
    * Registration in injectExtras goes to whatever notifier is current, so injectionHelper is
    * installed first. Putting the previous notifier back after super.onCreate keeps later
    * registrations off this fragment.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * Inflates fragment_goods_shelve only if the parent returned no view; attachToRoot false leaves
    * attaching to the container.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_goods_shelve, parent, false);
      }

      return this.rootView;
   }

   /**
    * Releasing the view references lets the destroyed hierarchy be freed; a new view is bound on
    * the next onViewCreated.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.firstInput = null;
      this.secondInput = null;
      this.goodsList = null;
      this.headerTitle = null;
      this.headerSubtitle = null;
      this.submitLabel = null;
      this.locationLabel = null;
      this.goodsLabel = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   /**
    * Searches the current root; returns null before the view exists, after it is destroyed, or for
    * an id not in the layout.
    */
   @Override
   public <T extends View> T internalFindViewById(int id) {
      T found;
      if(this.rootView == null) {
         found = null;
      } else {
         found = this.rootView.findViewById(id);
      }

      return found;
   }

   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<GoodDownUpShelveFragment_.FragmentBuilder_, GoodDownUpShelveFragment> {

        @Override
        public GoodDownUpShelveFragment build() {
            // build returns this subclass, typed as the parent, with the builder's arguments set
            // before any fragment transaction can add it.
            GoodDownUpShelveFragment_ fragment_ = new GoodDownUpShelveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
