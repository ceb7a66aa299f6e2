/*
 * Extends AdjustOrderOffShelveFragment with its view binding. It inflates fragment_adjust_goods,
 * fills the parent's view fields, sends the two button clicks and every edit of the position input
 * to the parent's handlers, then runs initViews. onCreate registers the fragment on its own
 * notifier, and onCreateView keeps the root in rootView. onViewCreated fires the notifier so
 * onViewChanged can look views up through internalFindViewById, and onDestroyView clears it all
 * again.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class AdjustOrderOffShelveFragment_ extends AdjustOrderOffShelveFragment implements HasViews, OnViewChangedListener {
   /**
    * Set in onCreateView and cleared in onDestroyView; every view lookup reads from it.
    */
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public AdjustOrderOffShelveFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      // Each cast is checked at run time: a view of another type under this id throws
      // ClassCastException, while a missing id just leaves the field null.
      this.etPosition = (CleanInput)views.internalFindViewById(R.id.fragment_adjust_goods_editTextPosition);
      this.etGoods = (CleanInput)views.internalFindViewById(R.id.fragment_adjust_goods_editTextGoods);
      this.tvCategoryCount = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_textViewCategoryCount);
      this.tvQuantityCount = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_textViewQuantityCount);
      this.tvSubmit = (TextView)views.internalFindViewById(R.id.fragment_good_adjust_buttonTask);
      this.tvSkip = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_tvSkip);
      this.lvGoodsInfo = (RecyclerView)views.internalFindViewById(R.id.fragment_adjust_goods_recyclerGoods);
      this.layoutSearch = (LinearLayout)views.internalFindViewById(R.id.fragment_adjust_goods_layoutSearch);
      this.tvPosition = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_textViewPosition);
      this.tvGoods = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_textViewGoods);
      TextView button = this.tvSubmit;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderOffShelveFragment_.this.onSubmitClick();
            }
         });
      }

      button = this.tvSkip;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderOffShelveFragment_.this.onSkipClick();
            }
         });
      }

      // Same id as etPosition, so the watcher goes on that same view. It is fetched as a plain
      // TextView because only addTextChangedListener is needed.
      TextView positionView = (TextView)views.internalFindViewById(R.id.fragment_adjust_goods_editTextPosition);
      if(positionView != null) {
         positionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
               // Fires on every change, so onPositionEntered runs once per keystroke, also while
               // the field holds partial or empty text.
               AdjustOrderOffShelveFragment_.this.onPositionEntered();
            }
         });
      }

      // initViews runs after all fields are bound and all listeners attached, so any text it puts
      // into the position input already reaches onPositionEntered.
      this.initViews();
   }

   /**
    * The static current notifier points at injectionHelper only around injectExtras and
    * super.onCreate, so the registration in injectExtras lands on this fragment's own notifier.
    * Restoring the previous one keeps later registrations from attaching here.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * The parent's view wins when it returns one; otherwise the layout is inflated with
    * attachToRoot false, because the container adds the returned view itself.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_adjust_goods, parent, false);
      }

      return this.rootView;
   }

   /**
    * Dropping the references lets the destroyed hierarchy be freed while the fragment lives on;
    * the next onCreateView and onViewCreated bind fresh views.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.etPosition = null;
      this.etGoods = null;
      this.tvCategoryCount = null;
      this.tvQuantityCount = null;
      this.tvSubmit = null;
      this.tvSkip = null;
      this.lvGoodsInfo = null;
      this.layoutSearch = null;
      this.tvPosition = null;
      this.tvGoods = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   /**
    * Yields null before onCreateView, after onDestroyView, or when the id is not in the layout,
    * which is why onViewChanged checks views before adding listeners.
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

   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<AdjustOrderOffShelveFragment_.FragmentBuilder_, AdjustOrderOffShelveFragment> {

        @Override
        public AdjustOrderOffShelveFragment build() {
            AdjustOrderOffShelveFragment_ fragment_ = new AdjustOrderOffShelveFragment_();
            // Arguments have to be set before the fragment is added to a manager, so they are
            // attached right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
