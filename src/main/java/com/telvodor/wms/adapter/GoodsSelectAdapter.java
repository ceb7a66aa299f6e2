/*
 * Binds a mixed list in which String items are header rows and every other item is treated as
 * Goods. getItemViewType gives 0 for Strings and 1 otherwise. The bind methods branch on
 * holder.position == 0 and cast the item to String or Goods, so the two must agree or a
 * ClassCastException follows. A header row shows only radioText1 on a light gray background. A
 * goods row shows a translated quantity, formatted by decimalMode. The location pair appears only
 * when detailVisible is set.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class GoodsSelectAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * Read only while binding goods rows. The setter rebinds nothing, so rows already on screen
     * keep their old visibility until they are bound again.
     */
    private boolean detailVisible = false;
    /**
     * Passed to formatDecimal for the quantity of each goods row. Changing it does not redraw rows
     * already bound.
     */
    private boolean decimalMode = false;

    public GoodsSelectAdapter(List<Object> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        // Header rows get #F8F8F8 and goods rows get white, so every bind sets a background.
        holder.applyBackgroundColor(holder.position == 0 ? Color.parseColor("#F8F8F8") : Color.WHITE);
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;

        if (radioHolder.position == 0) {
            // The cast relies on header holders being made only for String items.
            radioHolder.radioText1.setText((String) items.get(position));
        } else {
            Goods goods = (Goods) items.get(position);

            GoodsDisplayUtils.bindGoodsInfoWithContext(context, radioHolder, tags, goods, false);

            // 设置额外数据
            radioHolder.radioText4.setText(translateLabel("货位"));
            radioHolder.radioText2.setText(translateLabel("数量"));
            radioHolder.radioText3.setText(NumberFormatUtil.formatDecimal(goods.num, decimalMode));
            radioHolder.radioText5.setText(goods.position_no);
        }
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;

        if (radioHolder.position == 0) {
            // The detail fields are hidden first, and then only the header views are shown.
            // Otherwise a header row could keep goods fields visible.
            GoodsDisplayUtils.hideDetailFields(radioHolder);
            radioHolder.headerLayout.setVisibility(View.VISIBLE);
            radioHolder.radioText1.setVisibility(View.VISIBLE);
            radioHolder.radioText2.setVisibility(View.GONE);
            radioHolder.radioText3.setVisibility(View.GONE);
            radioHolder.radioText4.setVisibility(View.GONE);
            radioHolder.radioText5.setVisibility(View.GONE);

        } else {
            // With detailVisible false, both location views are GONE, so they take no space and
            // only the quantity pair stays visible.
            radioHolder.radioText4.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
            radioHolder.radioText5.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
            radioHolder.radioText2.setVisibility(View.VISIBLE);
            radioHolder.radioText3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        super.bindListeners(position, holder);
    }

    public void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    public void setDetailVisible(boolean visible) {
        this.detailVisible = visible;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item fails instanceof, so it gets type 1 and is bound as Goods.
        if (items.get(position) instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new RadioItemHolder(view, viewType, false);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.radio_item;
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }
}
