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

/**
 * Fills the parent fragment's view fields from its layout, attaches the click and text listeners,
 * and drops the fields again when the view is destroyed.
 */
public final class AdjustOrderOffShelveFragment_ extends AdjustOrderOffShelveFragment implements HasViews, OnViewChangedListener {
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
      this.positionInput = (CleanInput)views.internalFindViewById(R.id.position_input);
      this.goodsInput = (CleanInput)views.internalFindViewById(R.id.goods_input);
      this.categoryCountText = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.quantityCountText = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.submitButton = (TextView)views.internalFindViewById(R.id.edit_quantity_confirm_button);
      this.skipButton = (TextView)views.internalFindViewById(R.id.message_second_text);
      this.goodsList = (RecyclerView)views.internalFindViewById(2131231385);
      this.container = (LinearLayout)views.internalFindViewById(2131230970);
      this.positionLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      TextView button = this.submitButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderOffShelveFragment_.this.onSubmitClick();
            }
         });
      }

      button = this.skipButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderOffShelveFragment_.this.onSkipClick();
            }
         });
      }

      // Same id as positionInput, so the watcher goes on that same view. It is fetched as a plain
      // TextView because only addTextChangedListener is needed.
      TextView positionView = (TextView)views.internalFindViewById(R.id.position_input);
      if(positionView != null) {
         positionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // onTextChanged fires on every edit, including setText and clearing the field, so
            // onPositionEntered also runs for empty or partial text.
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
               AdjustOrderOffShelveFragment_.this.onPositionEntered();
            }
         });
      }

      // Called only after every field and listener is set, so initViews can use them. Any text it
      // writes into the position input already reaches the watcher.
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Whatever c.c returns here is handed back to c.c after super.onCreate, so the change covers
      // only injectExtras and super.onCreate.
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      // A view from the parent takes precedence; this layout is inflated only when the parent
      // returns null. attachToRoot stays false because the fragment adds the returned view itself,
      // and a view that already has a parent cannot be added.
      if(this.rootView == null) {
         this.rootView = inflater.inflate(2131427396, parent, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // The fragment outlives its view, so these references are dropped to avoid holding the old
      // hierarchy. super runs first, while they are still set.
      super.onDestroyView();
      this.rootView = null;
      this.positionInput = null;
      this.goodsInput = null;
      this.categoryCountText = null;
      this.quantityCountText = null;
      this.submitButton = null;
      this.skipButton = null;
      this.goodsList = null;
      this.container = null;
      this.positionLabel = null;
      this.goodsLabel = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      T found;
      // Null before onCreateView and after onDestroyView, and null when the id is not in the
      // layout. The result takes whatever type the caller expects, so a mismatched view fails at
      // the caller's cast.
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
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
