/*
 * Shows each Goods item in the radio_item layout with the common goods fields plus a translated
 * location label and its position number. It has no status colouring, edit state or extra binding.
 * The view holder and layout are the same for every row, whatever the view type.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class GoodsPositionAdapter extends BaseRecyclerAdapter<Goods> {
    public GoodsPositionAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        Goods goods = items.get(position);

        // The shared fields are filled first, and then radioText4 and radioText5 are set, so these
        // two views always hold the location pair.
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, radioHolder, tags, goods, false);

        // 添加一些特别内容
        radioHolder.radioText4.setText(translateLabel("货位"));
        // position_no is shown unchanged, without formatting.
        radioHolder.radioText5.setText(goods.position_no);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;

        // The location pair is forced visible on every bind.
        radioHolder.radioText4.setVisibility(View.VISIBLE);
        radioHolder.radioText5.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new RadioItemHolder(view, viewType, true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.radio_item;
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }
}
