/*
 * Shows scanned DaoGoods in the radio-row layout, with two extra figures per row: the scanned box
 * count and the stocked-in quantity. These come from a parallel list of string maps. Row i pairs
 * goodsList element i with boxData element i, so both lists must keep the same order, and boxData
 * needs at least as many entries as there are rows or binding throws. Views are inflated with the
 * stored context.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;
import java.util.Map;

public class ScanBoxAdapter extends BaseRecyclerAdapter<DaoGoods> {
    /**
     * The same context that is passed to the base adapter. It is used for the goods helper and for
     * inflating rows.
     */
    Context context3;
    List<Map<String,String>> boxData;
    /**
     * Also passed to the base adapter; bindDetail reads each row's goods from this field.
     */
    List<DaoGoods> goodsList;

    public ScanBoxAdapter(Context context, List<Map<String,String>> boxData, List<DaoGoods> goodsList) {
        super(goodsList, context);
        context3=context;
        this.boxData=boxData;
        this.goodsList=goodsList;
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder radioItemHolder=(RadioItemHolder) holder;
        // The shared helper fills the goods fields, and the box figures below are written after
        // it.
        GoodsDisplayUtils.bindDaoGoodsInfo(context3,holder,tags,goodsList.get(position),true);

        radioItemHolder.radioText20.setText(translateLabel("扫描箱数"));
        // The values come from the "boxNum" and "goodsNum" keys as stored strings. A map without a
        // key gives null for that view.
        radioItemHolder.radioText21.setText(boxData.get(position).get("boxNum"));
        radioItemHolder.radioText22.setText(translateLabel("入库数量"));
        radioItemHolder.radioText23.setText(boxData.get(position).get("goodsNum"));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder radioItemHolder=(RadioItemHolder) holder;
        // Only the four box and quantity views are made visible; nothing else in the row is
        // touched here.
        radioItemHolder.radioText20.setVisibility(View.VISIBLE);
        radioItemHolder.radioText21.setVisibility(View.VISIBLE);
        radioItemHolder.radioText22.setVisibility(View.VISIBLE);
        radioItemHolder.radioText23.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        return new RadioItemHolder(itemView, viewType,true);
    }


    @Override
    public BaseItemHolder inflateHolder(int layoutId, ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false using context3, then passes the view and viewType to
        // createViewHolder.
        View view= LayoutInflater.from(context3).inflate(layoutId,parent,false);
        return createViewHolder(view,viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_radio_row;
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {

    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }
}
