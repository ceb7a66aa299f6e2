/*
 * Supplies the PrePackageInventoryFragment instance the app creates, binding it to the
 * fragment_collect layout. onCreate registers the fragment with its own notifier, onCreateView
 * provides the root view, and onViewCreated fires onViewChanged. onViewChanged binds the inputs,
 * texts, buttons, list and containers, wires finish, submit, delete and the location watcher, then
 * calls setupViews. onDestroyView clears every reference again.
 */
package com.telvodor.wms.ui.fragment.kuhne;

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

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PrePackageInventoryFragment_ extends PrePackageInventoryFragment implements HasViews,OnViewChangedListener {

    /**
     * Root view that every id lookup searches; null before onCreateView and after onDestroyView.
     */
    private View contentView;

    public PrePackageInventoryFragment_() {
        new HashMap<>();
    }

    // Registers this fragment for the view-bound callback (onViewChanged).
    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; fragment_collect is inflated only when the parent
        // returns null, with attachToRoot false because the fragment manager attaches the view.
        contentView= super.onCreateView(inflater, container, savedInstanceState);
        if(contentView== null){
            contentView=inflater.inflate(R.layout.fragment_collect,container,false);
        }
        return contentView;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Yields null when there is no view or the id is absent; a widget of another type makes
        // the casts in onViewChanged throw ClassCastException.
        return contentView== null ? null : contentView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding starts only after the parent's onViewCreated has finished.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in injectArguments goes to whichever notifier is installed, so
        // the swap must come first; restoring the previous one keeps the static slot as other
        // components left it.
        OnViewChangedNotifier previousInjector=OnViewChangedNotifier.replaceNotifier(injector);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the old view tree be collected while the fragment survives, for example on the back
        // stack; the next onViewChanged binds new widgets.
        contentView = null;
        locationInput = null;
        goodsInput = null;
        goodsList = null;
        categoryText = null;
        specText = null;
        countedText = null;
        quantityText = null;
        submitButton = null;
        finishButton = null;
        locationLabel = null;
        goodsLabel = null;
        deleteButton = null;
        copyButton = null;
        bottomBarLayout = null;
        actionLayout = null;
        footerLayout = null;
        emptyLayout = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        locationInput = (EditText) finder.internalFindViewById(R.id.location_input);
        goodsInput = (EditText) finder.internalFindViewById(R.id.goods_input);
        goodsList = (RecyclerView) finder.internalFindViewById(R.id.goods_list);
        categoryText = (TextView) finder.internalFindViewById(R.id.category_text);
        specText = (TextView) finder.internalFindViewById(R.id.spec_text);
        countedText = (TextView) finder.internalFindViewById(R.id.counted_text);
        quantityText = (TextView) finder.internalFindViewById(R.id.quantity_text);
        submitButton = (TextView) finder.internalFindViewById(R.id.submit_button);
        finishButton = (TextView) finder.internalFindViewById(R.id.finish_button);
        bottomBarLayout = (LinearLayout) finder.internalFindViewById(R.id.bottom_bar_layout);
        actionLayout = (LinearLayout) finder.internalFindViewById(R.id.action_layout);
        footerLayout = (LinearLayout) finder.internalFindViewById(R.id.footer_layout);
        locationLabel = (TextView) finder.internalFindViewById(R.id.location_label);
        goodsLabel = (TextView) finder.internalFindViewById(R.id.goods_label);
        deleteButton = (TextView) finder.internalFindViewById(R.id.delete_button);
        copyButton = (TextView) finder.internalFindViewById(R.id.copy_button);
        emptyLayout = (LinearLayout) finder.internalFindViewById(R.id.empty_layout);
        emptyView = finder.internalFindViewById(R.id.empty_view);
        // Each listener is attached only when its view was found, so a missing button is skipped
        // instead of throwing.
        if(finishButton!=null){
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFinishClick();
                }
            });
        }
        if(submitButton!=null){
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }
        if(deleteButton!=null){
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes straight to presenter.refreshCollect with no debounce.
                    deleteItem();
                }
            });
        }
        if(locationInput!=null){
            locationInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    onLocationScanned();
                }
            });
        }
        // Runs last so setupViews, and the presenter.onSaveState call it makes, find every widget
        // bound and every listener attached.
        setupViews();
    }

    /**
     * build returns this subclass so the binding above is present, and the builder's bundle
     * becomes the fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PrePackageInventoryFragment> {

        @Override
        public PrePackageInventoryFragment build() {
            PrePackageInventoryFragment_ fragment_ = new PrePackageInventoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    /**
     * Declared last, but like any field initializer it is set before the constructor body runs, so
     * onCreate finds it non-null.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

}
