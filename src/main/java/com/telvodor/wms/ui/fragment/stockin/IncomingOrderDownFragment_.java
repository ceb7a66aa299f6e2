/*
 * Concrete subclass of IncomingOrderDownFragment that wires up its annotated members. It inflates
 * the layout, finds each view field once the view exists, attaches the three button click
 * handlers, and then calls afterView. onCreate registers this fragment with its own notifier,
 * onViewCreated fires that notifier, and onDestroyView clears every view reference. builder()
 * returns a FragmentBuilder_ whose build() creates this subclass with the collected arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IncomingOrderDownFragment_ extends IncomingOrderDownFragment
    implements HasViews, OnViewChangedListener {

private View contentView_;

/**
 * One notifier per instance, so only this fragment's listener is called when its own view is
 * created.
 */
private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier while init_ runs, so registerOnViewChangedListener
    // attaches to it. The previous notifier is put back afterwards so other components keep
    // theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
}

@Override
public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so lookups at those times find
    // nothing.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses a view from the superclass if it gives one; otherwise the layout is inflated without
    // attaching, because the container attaches the returned view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
        contentView_ = inflater.inflate(R.layout.fragment_incoming_order_down, container, false);
    }
    return contentView_;
}

@Override
public void onDestroyView() {
    super.onDestroyView();
    // Clears the root view and each bound field so the fragment holds no views after they are
    // destroyed. They are bound again on the next onViewCreated.
    contentView_ = null;
    barcode = null;
    listView = null;
    field1 = null;
    field2 = null;
    emptyView = null;
    zanCun = null;
    stcokButton = null;
    pickButton = null;
}

private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after super.onViewCreated, so onViewChanged finds views inside the content view that
    // is already set.
    onViewChangedNotifier_.notifyViewChanged(this);
}

public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
}

@Override
public void onViewChanged(HasViews hasViews) {
    barcode = ((EditText) hasViews.internalFindViewById(R.id.goods_barcode));
    listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    field1 = ((TextView) hasViews.internalFindViewById(R.id.field1));
    field2 = ((TextView) hasViews.internalFindViewById(R.id.field2));
    emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty_view));
    zanCun = ((TextView) hasViews.internalFindViewById(R.id.zancun));
    stcokButton = ((TextView) hasViews.internalFindViewById(R.id.stock));
    pickButton = ((TextView) hasViews.internalFindViewById(R.id.pick));
    // Each listener is attached only when its id was found in the layout.
    if (zanCun!= null) {
        zanCun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IncomingOrderDownFragment_.this.zancunClick();
            }

        }
        );
    }
    if (stcokButton!= null) {
        stcokButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IncomingOrderDownFragment_.this.stockClick();
            }

        }
        );
    }
    if (pickButton!= null) {
        pickButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IncomingOrderDownFragment_.this.pickClick();
            }

        }
        );
    }
    // Called last, so the presenter starts only after every field and click handler is in place.
    afterView();
}

public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, IncomingOrderDownFragment>
{


    @Override
    public IncomingOrderDownFragment build() {
        IncomingOrderDownFragment_ fragment_ = new IncomingOrderDownFragment_();
        // args holds whatever the builder collected and becomes the fragment's arguments, which
        // afterView later passes to the presenter.
        fragment_.setArguments(args);
        return fragment_;
    }
}

}
