/*
 * Attaches views and event handlers to PhotoGraphUpNewFragment through the AndroidAnnotations
 * view-change API. onCreate makes this instance's OnViewChangedNotifier current just long enough
 * to register the fragment as a listener. onCreateView keeps the superclass view or inflates the
 * photo layout. onViewCreated then fires the notifier, which calls onViewChanged to look up the
 * view fields, attach click, item-click and text listeners, and finally run initView.
 * onDestroyView clears the root and the bound fields, so lookups and fields stay null until the
 * next view is created.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PhotoGraphUpNewFragment_ extends PhotoGraphUpNewFragment implements HasViews, OnViewChangedListener {
   /**
    * Root returned by onCreateView; internalFindViewById searches only beneath it, so every lookup
    * yields null before the view exists or after it is destroyed.
    */
   private View rootView;
   /**
    * Per-instance notifier: the fragment registers itself on it during onCreate, and each
    * onViewCreated fires it once.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public PhotoGraphUpNewFragment_() {
      new HashMap();
   }

   private void injectDependencies(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * Reached from onViewCreated through the notifier. Fields are bound first and initView runs
    * last, so initView sees the bound views. Each listener is attached only when its view was
    * found, so a layout without one of these ids leaves that action unwired instead of throwing.
    */
   @Override
   public void onViewChanged(HasViews hasViews) {
      this.categoryText = (TextView)hasViews.internalFindViewById(R.id.type_label);
      this.remarkEdit = (EditText)hasViews.internalFindViewById(R.id.photo_order_no_input);
      this.emptyHint = (LinearLayout)hasViews.internalFindViewById(R.id.photo_empty_layout);
      this.photoGrid = (GridView)hasViews.internalFindViewById(R.id.photo_grid);
      this.bottomPanel = (LinearLayout)hasViews.internalFindViewById(R.id.photo_bottom_layout);
      this.clickHint = (TextView)hasViews.internalFindViewById(R.id.take_photo_hint);
      this.submitButton = (TextView)hasViews.internalFindViewById(R.id.edit_quantity_confirm_button);
      // type_layout and camera_icon only receive listeners, so they are kept in locals rather than
      // fields.
      View popupView = hasViews.internalFindViewById(R.id.type_layout);
      View cameraIconView = hasViews.internalFindViewById(R.id.camera_icon);
      if(popupView != null) {
         popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhotoGraphUpNewFragment_.this.dismissCategoryPopup();
            }
         });
      }

      if(this.submitButton != null) {
         this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhotoGraphUpNewFragment_.this.onSubmitClick();
            }
         });
      }

      if(this.clickHint != null) {
         this.clickHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhotoGraphUpNewFragment_.this.onTakePictureClick();
            }
         });
      }

      if(cameraIconView != null) {
         cameraIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhotoGraphUpNewFragment_.this.onCameraIconClick();
            }
         });
      }

      if(this.photoGrid != null) {
         this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               PhotoGraphUpNewFragment_.this.onGridItemClick(position);
            }
         });
      }

      // Same id as remarkEdit, looked up again so a TextWatcher can pass each finished edit to
      // onRemarkTextChanged; the before and during callbacks do nothing.
      TextView remarkText = (TextView)hasViews.internalFindViewById(R.id.photo_order_no_input);
      if(remarkText != null) {
         remarkText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
               PhotoGraphUpNewFragment_.this.onRemarkTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
         });
      }

      this.initView();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // replaceNotifier installs this fragment's notifier as the current one and returns the old
      // one. The registration in injectDependencies goes to whichever notifier is current, and the
      // old one is put back afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.injectDependencies(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A view supplied by the superclass wins; the layout is inflated only when super returns
      // null, with attachToRoot false because the fragment manager attaches the returned view to
      // the container itself.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_photo_graph_up_new, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // Clearing the fields lets the destroyed view hierarchy be released; onViewChanged binds
      // them again when a new view is created.
      super.onDestroyView();
      this.rootView = null;
      this.categoryText = null;
      this.remarkEdit = null;
      this.emptyHint = null;
      this.photoGrid = null;
      this.bottomPanel = null;
      this.clickHint = null;
      this.submitButton = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Runs after super.onViewCreated, so the root from onCreateView is in place before
      // onViewChanged searches it.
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
    * build creates the subclass, so the view binding above is present, and hands it the arguments
    * the builder collected.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PhotoGraphUpNewFragment> {

        @Override
        public PhotoGraphUpNewFragment build() {
            PhotoGraphUpNewFragment_ fragment_ = new PhotoGraphUpNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
