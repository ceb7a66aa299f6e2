/*
 * Binds the position selection fragment to its layout at runtime. `onCreate` registers this
 * instance on its own notifier, and `onCreateView` falls back to inflating the layout itself.
 * `onViewCreated` fires the notifier, so `onViewChanged` looks up the spinners, layouts and list,
 * then attaches the submit click and the four spinner listeners before calling `setupPage`.
 * `onDestroyView` releases the root and every view field. `FragmentBuilder_` builds this subclass
 * with the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventorySelectFragment_
    extends PositionInventorySelectFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public PositionInventorySelectFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only `init_` and `super.onCreate`, so this fragment registers
        // on its own notifier and the earlier one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Used only when the parent supplied no view; `attachToRoot` is false, so the
            // container just provides layout parameters.
            rootView = inflater.inflate(2131427499, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every bound field after the view is destroyed leaves no reference to the old
        // view tree until `onViewChanged` binds a new one.
        rootView = null;
        spinnerArea = null;
        spinnerShelf = null;
        spinnerOwner = null;
        layoutFilter = null;
        layoutDetail = null;
        layoutFooter = null;
        recyclerPositions = null;
        spinnerPosition = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null once `rootView` is cleared, so lookups after `onDestroyView` find nothing and
        // the null checks below skip those listeners.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        spinnerArea = ((Spinner) hasViews.internalFindViewById(R.id.spinner_area));
        spinnerShelf = ((Spinner) hasViews.internalFindViewById(R.id.spinner_shelf));
        spinnerOwner = ((Spinner) hasViews.internalFindViewById(R.id.spinner_owner));
        layoutFilter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_filter));
        layoutDetail = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_detail));
        layoutFooter = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_footer));
        recyclerPositions = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_positions));
        spinnerPosition = ((Spinner) hasViews.internalFindViewById(R.id.spinner_position));
        // The submit view is used only for its click listener and is not kept in a field.
        View subClickView = hasViews.internalFindViewById(R.id.tv_sub_click);
        if (subClickView!= null) {
            subClickView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSubmitClick();
                }

            });
        }
        if (spinnerPosition!= null) {
            // Each spinner reports true with the row on selection, and false with -1 when the
            // selection clears. The fragment methods pass only the position on to the presenter.
            spinnerPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    onPositionSelected(true, position);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    onPositionSelected(false, (-1));
                }

            });
        }
        if (spinnerArea!= null) {
            spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    onAreaSelected(true, position);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    onAreaSelected(false, (-1));
                }

            });
        }
        if (spinnerOwner!= null) {
            spinnerOwner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    onOwnerSelected(true, position);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    onOwnerSelected(false, (-1));
                }

            });
        }
        if (spinnerShelf!= null) {
            spinnerShelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    onShelfSelected(true, position);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    onShelfSelected(false, (-1));
                }

            });
        }
        // Called last, so `loadData` can fill spinners whose listeners are already attached.
        setupPage();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PositionInventorySelectFragment_.FragmentBuilder_, PositionInventorySelectFragment>
    {

        @Override
        public PositionInventorySelectFragment build() {
            PositionInventorySelectFragment_ fragment_ = new PositionInventorySelectFragment_();
            // The builder's `args` become the fragment arguments before the instance is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
