/*
 * Binds the photo detail layout onto the fields of PhotoGraphUpInfoNewFragment and connects its
 * two buttons, retake to onOpenCameraClick and confirm to onSubmitClick. onCreate makes this
 * instance's notifier current while the superclass is created, so the registration in
 * injectSavedState lands on it. onViewCreated fires that notifier, which runs onViewChanged.
 * initView is called only at the end of onViewChanged because it writes to the bound views.
 * FragmentBuilder_ creates this subclass with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvodor.wms.network.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Physical class for:
 * com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpInfoNewFragment
 */
public final class PhotoGraphUpInfoNewFragment_ extends PhotoGraphUpInfoNewFragment 
    implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public PhotoGraphUpInfoNewFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap only affects
        // registrations made during this call.
        OnViewChangedNotifier delegate = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(delegate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The detail layout is inflated only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_graph_up_info_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until here so that rootView is set and internalFindViewById can resolve
        // the children.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes internalFindViewById return null and releases the destroyed view
        // tree along with the fields below.
        rootView = null;
        remarkEdit = null;
        imageView = null;
        remarkTitle = null;
        retakeButton = null;
        confirmButton = null;
    }

    private void injectSavedState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view found under this id becomes remarkEdit, which initView fills with the stored
        // remark and onSubmitClick reads back.
        remarkEdit = ((EditText) hasViews.internalFindViewById(R.id.sales_pick_detail_scan_input));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        remarkTitle = ((TextView) hasViews.internalFindViewById(R.id.photo_remark_title));
        retakeButton = ((TextView) hasViews.internalFindViewById(R.id.photo_retake_button));
        confirmButton = ((TextView) hasViews.internalFindViewById(R.id.location_check_single_confirm_button));
        // A button missing from the layout leaves its action unbound instead of failing.
        if (retakeButton!= null) {
            retakeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoGraphUpInfoNewFragment_.this.onOpenCameraClick();
                }
            }
            );
        }
        if (confirmButton!= null) {
            confirmButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoGraphUpInfoNewFragment_.this.onSubmitClick();
                }
            }
            );
        }
        // Needs every field above assigned first; it also requires the "imageinfo" argument.
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (rootView == null)?null:((T) rootView.findViewById(id));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PhotoGraphUpInfoNewFragment_.FragmentBuilder_, PhotoGraphUpInfoNewFragment>
    {


        @Override
        public PhotoGraphUpInfoNewFragment build() {
            PhotoGraphUpInfoNewFragment_ fragment_ = new PhotoGraphUpInfoNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
