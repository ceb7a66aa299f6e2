/*
 * Wires PositionInventoryAbnormalGoodsFragment to the fragment_position_inventory_abnormal_goods
 * layout. onCreate registers this object with a private notifier, and onCreateView keeps the base
 * class's view or inflates the layout. onViewCreated fires the notifier, so onViewChanged binds
 * the area picker and the goods list and then runs initViews. onDestroyView clears both
 * references, and FragmentBuilder_ builds this subclass with the collected arguments.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PositionInventoryAbnormalGoodsFragment_
    extends PositionInventoryAbnormalGoodsFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public PositionInventoryAbnormalGoodsFragment_() {
        new HashMap();
    }

    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * areaPicker comes from tv_area and goodsList from goods_position_recycle. Both must be bound
     * before initViews, because the presenter work that initViews starts fills these two views.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        areaPicker = (SingleSelectDownPopItem) finder.internalFindViewById(R.id.tv_area);
        goodsList = (RecyclerView) finder.internalFindViewById(R.id.goods_position_recycle);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making the injector current only for registration and the base onCreate ties this
        // fragment to its own notifier, and the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins. Otherwise the layout is inflated unattached and kept in
        // rootView for later lookups.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_position_inventory_abnormal_goods, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references after the base teardown; they are bound again on the next
        // view creation.
        super.onDestroyView();
        rootView = null;
        areaPicker = null;
        goodsList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once rootView exists, so the id lookups succeed.
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return((rootView == null)?null:rootView.findViewById(id));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PositionInventoryAbnormalGoodsFragment_.FragmentBuilder_, PositionInventoryAbnormalGoodsFragment>
    {


        /**
         * Creates the wiring subclass so views get bound, and applies args as its arguments.
         */
        public PositionInventoryAbnormalGoodsFragment build() {
            PositionInventoryAbnormalGoodsFragment_ fragment_ = new PositionInventoryAbnormalGoodsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
