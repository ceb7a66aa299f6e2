/*
 * Subclass of QuickPackingFragment that carries out what its annotations describe: it looks up the
 * views, attaches click, item-selected and text-change listeners to the matching handlers, then
 * calls afterViews. The lifecycle sets this up in order. onCreate registers the fragment with its
 * own OnViewChangedNotifier, onCreateView stores the root view, and onViewCreated fires the
 * notifier, which runs onViewChanged. onDestroyView clears the root and every view field; builder
 * returns a FragmentBuilder_ that creates instances with arguments.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickPackingFragment_ extends QuickPackingFragment implements HasViews, OnViewChangedListener
{
    private View contentView_;

    /**
     * One notifier per fragment, so listeners registered during onCreate belong to this instance
     * only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one while init_ registers, then restores the
        // previous one so registrations elsewhere still go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no root view, before onCreateView or after onDestroyView,
        // and the binding blocks then skip their listeners.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass wins; otherwise the layout is inflated without attaching,
        // because the fragment system adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_quick_packing, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, handlers in QuickPackingFragment see null view fields, which is why
        // onCallback checks tvConnect before using it.
        contentView_ = null;
        etOrderNo = null;
        tvConnect = null;
        spTempalte = null;
        rcvGoodList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after the root is stored, so every internalFindViewById in onViewChanged can
        // find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuickPackingFragment_.FragmentBuilder_ builder() {
        return new QuickPackingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned first, so the listener blocks below and afterViews can rely on them.
        etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_order_no);
        tvConnect = (TextView) hasViews.internalFindViewById(R.id.tv_connect);
        spTempalte = (Spinner) hasViews.internalFindViewById(R.id.sp_template);
        rcvGoodList = (RecyclerView) hasViews.internalFindViewById(R.id.rcv_list);
        {
            // The three tab buttons have no fields; each is looked up locally and wired only if
            // the layout contains it.
            View view = hasViews.internalFindViewById(R.id.tv_examine);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuickPackingFragment_.this.tvExamineClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_picked);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuickPackingFragment_.this.tvPickedClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_picking);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuickPackingFragment_.this.tvPickingClick();
                    }
                });
            }
        }
        if (tvConnect!= null) {
            tvConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickPackingFragment_.this.tvConnectClick();
                }
            });
        }
        if (spTempalte!= null) {
            // A real selection passes true with its position, and a cleared selection passes false
            // with -1.
            spTempalte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    QuickPackingFragment_.this.spTemplateItemSelect(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    QuickPackingFragment_.this.spTemplateItemSelect(false, -1);
                }
            });
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_order_no));
            if (view!= null) {
                // Only afterTextChanged forwards; the other two callbacks are required by
                // TextWatcher and left empty.
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        QuickPackingFragment_.this.etOrderNoAfterTextChange();
                    }
                });
            }
        }
        // Called last, after every field and listener is in place, so presenter init can use the
        // views and any text it sets already reaches the watcher.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<QuickPackingFragment_.FragmentBuilder_, QuickPackingFragment>
    {

        @Override
        public QuickPackingFragment build() {
            // Builds this subclass rather than QuickPackingFragment, so the view binding takes
            // place, and attaches the arguments collected by the builder.
            QuickPackingFragment_ fragment_ = new QuickPackingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
