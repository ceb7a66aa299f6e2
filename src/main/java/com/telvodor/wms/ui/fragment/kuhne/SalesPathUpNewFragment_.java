/*
 * Subclass the app builds through FragmentBuilder_; it inflates fragment_work_flow2 when the base
 * supplies no view, looks up each widget by id, wires the submit click and the location text
 * watcher, and then calls initViews. Order matters: onCreate registers this fragment on its own
 * notifier, onViewCreated fires that notifier, and so onViewChanged runs only once a content view
 * exists. onDestroyView clears every view reference so the fragment keeps none of a destroyed
 * view.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPathUpNewFragment_
    extends SalesPathUpNewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view; internalFindViewById searches only inside it and returns null once
     * it is cleared.
     */
    private View contentView;
    /**
     * One notifier per instance; after onCreate it holds this fragment as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SalesPathUpNewFragment_() {
        new HashMap<>();
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in only around registration and super.onCreate, then the previous
        // one is put back for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply a view; only a null result falls back to
        // inflating the layout, with attachToRoot false as the fragment contract requires.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_work_flow2, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base handling, so id lookups run against the new
        // contentView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Nulling each field after super lets the old view tree be freed while the fragment object
        // lives on; a callback that runs later sees null fields.
        super.onDestroyView();
        contentView = null;
        etLocation = null;
        etGoods = null;
        rvGoods = null;
        tvFirstValue = null;
        tvSecondValue = null;
        tvLocationLabel = null;
        tvGoodsLabel = null;
        tvGoodsCountLabel = null;
        tvShelvedCountLabel = null;
        tvSubmit = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Read into a local so the null check and the lookup use the same reference.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type the layout has under that id; an id that is missing
        // leaves its field null.
        etLocation = ((EditText) hasViews.internalFindViewById(R.id.et_first_label));
        etGoods = ((EditText) hasViews.internalFindViewById(R.id.et_first_scan));
        rvGoods = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_content));
        tvFirstValue = ((TextView) hasViews.internalFindViewById(R.id.tv_common_value));
        tvSecondValue = ((TextView) hasViews.internalFindViewById(R.id.tv_secondary_value2));
        tvLocationLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_first_label));
        tvGoodsLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_first_value));
        tvGoodsCountLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_common_label));
        tvShelvedCountLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_secondary_label2));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        {
            // The null check lets binding go on without the button; the listener only forwards to
            // onSubmitClick, where the debouncing happens.
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSubmitClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.et_first_label);
            if (view!= null) {
                // Only afterTextChanged acts, once per edit, when the new text is already in
                // place.
                TextWatcher textChangeListener = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable text) {
                        onLocationScanned();
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                    }

                }
                ;
                ((TextView) view).addTextChangedListener(textChangeListener);
            }
        }
        // initViews runs last, so every field it touches is bound; it runs again on each view
        // creation, not only once per fragment.
        initViews();
    }

    /**
     * Builds the concrete subclass and gives it the builder's args, which initViews later reads
     * with getArguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SalesPathUpNewFragment>
    {

        @Override
        public SalesPathUpNewFragment build() {
            SalesPathUpNewFragment_ fragment_ = new SalesPathUpNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
