/*
 * Concrete subclass of TakeGoodsFragment that inflates its layout, binds the view fields, attaches
 * click and selection listeners to the handler methods and then calls afterViews. onCreate
 * registers the instance with its own notifier. onCreateView inflates the content. onViewCreated
 * fires the notifier, which runs onViewChanged for lookup, wiring and afterViews, in that order.
 * onDestroyView drops every view reference. FragmentBuilder_ creates instances and attaches the
 * builder's arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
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

public final class TakeGoodsFragment_
    extends TakeGoodsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById depends on it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only for the duration of init_ and super.onCreate, so
        // registration lands on this instance; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null, so the matching fields
        // stay null and their listener wiring is skipped.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view; the layout is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_take_goods, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets null checks such as the one in onCallback detect that the view
        // is gone.
        contentView_ = null;
        tvConnect = null;
        spTemlapte = null;
        etBoxcode = null;
        rcvGoodList = null;
        tvPrintInfo = null;
        tvSubmit = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the views exist; because it runs on every view creation, afterViews
        // also reruns when the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvConnect = ((TextView) hasViews.internalFindViewById(R.id.tv_connect));
        spTemlapte = ((Spinner) hasViews.internalFindViewById(R.id.sp_template));
        etBoxcode = ((EditText) hasViews.internalFindViewById(R.id.et_boxcode));
        rcvGoodList = ((RecyclerView) hasViews.internalFindViewById(R.id.rcv_list));
        tvPrintInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_print_info));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        // Reset and print are not kept as fields; they only need click listeners.
        View view_tv_reset = hasViews.internalFindViewById(R.id.tv_reset);
        View view_tv_print = hasViews.internalFindViewById(R.id.tv_print);
        if (tvSubmit!= null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakeGoodsFragment_.this.btnSubmitClick();
                }

            }
            );
        }
        if (view_tv_reset!= null) {
            view_tv_reset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakeGoodsFragment_.this.tvResetClick();
                }

            }
            );
        }
        if (view_tv_print!= null) {
            view_tv_print.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakeGoodsFragment_.this.tvPrintClick();
                }

            }
            );
        }
        if (tvConnect!= null) {
            tvConnect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakeGoodsFragment_.this.tvConnectClick();
                }

            }
            );
        }
        if (spTemlapte!= null) {
            spTemlapte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Clearing the selection reaches the handler as (false, -1).
                    TakeGoodsFragment_.this.spTemplateItemSelect(false, (-1));
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TakeGoodsFragment_.this.spTemplateItemSelect(true, position);
                }

            }
            );
        }
        // Runs last, so the presenter's setup callbacks find every field and listener already in
        // place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TakeGoodsFragment>
    {


        @Override
        public TakeGoodsFragment build() {
            TakeGoodsFragment_ fragment_ = new TakeGoodsFragment_();
            // args is inherited from FragmentBuilder; afterViews later hands these same arguments
            // to the presenter.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
