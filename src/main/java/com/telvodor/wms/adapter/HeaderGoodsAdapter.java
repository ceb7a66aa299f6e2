/*
 * Binds String header rows and Goods rows into the editable item layout and uses the same view
 * type rule as the header-aware select list. itemText5 serves both kinds of row: it shows the
 * header text or the goods position number. Goods rows also show a quantity formatted by
 * decimalMode. The detailVisible flag hides or shows itemText4 and itemText5 on goods rows only.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.EditableItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

/**
 * 带文字标题行的货品列表，String 项显示为标题行。
 */
public class HeaderGoodsAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * Read only while binding. Changing it does not redraw rows already bound.
     */
    private boolean detailVisible = false;
    private boolean decimalMode = false;

    public HeaderGoodsAdapter(List<Object> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        EditableItemHolder editHolder = (EditableItemHolder) holder;
        if (editHolder.position == 0) {
            // itemText5 carries the header text, which is why it stays visible for headers
            // whatever detailVisible says.
            editHolder.itemText5.setText((String) items.get(position));
        } else {
            Goods goods = (Goods) items.get(position);
            GoodsDisplayUtils.bindGoodsInfo(editHolder, tags, goods);
            editHolder.itemText5.setText(goods.position_no);
            // The quantity goes in itemText15, which is hidden on header rows.
            editHolder.itemText15.setText(NumberFormatUtil.formatDecimal(goods.num, decimalMode));
        }
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        EditableItemHolder editHolder = (EditableItemHolder) holder;
        // Example: a header row shows 4 and 5 and hides 6 and 15. A goods row with detailVisible
        // false hides 4 and 5 and shows 6 and 15.
        editHolder.itemText4.setVisibility(editHolder.position == 0 ? View.VISIBLE :
                (detailVisible ? View.VISIBLE : View.GONE));
        editHolder.itemText5.setVisibility(editHolder.position == 0 ? View.VISIBLE :
                (detailVisible ? View.VISIBLE : View.GONE));
        editHolder.itemText6.setVisibility(editHolder.position == 0 ? View.GONE : View.VISIBLE);
        editHolder.itemText15.setVisibility(editHolder.position == 0 ? View.GONE : View.VISIBLE);
        // These four views stay hidden for every row type.
        editHolder.itemText16.setVisibility(View.GONE);
        editHolder.itemText17.setVisibility(View.GONE);
        editHolder.itemText22.setVisibility(View.GONE);
        editHolder.itemText29.setVisibility(View.GONE);
    }

    public void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    public void setDetailVisible(boolean visible) {
        this.detailVisible = visible;
    }

    @Override
    public int getItemViewType(int position) {
        // Strings get type 0 and anything else, including null, gets type 1. The bind methods
        // depend on this when they cast.
        if (items.get(position) instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new EditableItemHolder(view, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.base_recyclerview_item_edit;
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }
}
