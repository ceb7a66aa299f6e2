/*
 * Shows quick-mode picking rows on one layout, with row 0 as the active row. The visibility, text,
 * color and first-item hooks fill a QuickPickingHolder from a Goods. Row 0 gets an editable
 * picking quantity, other rows show it read-only, and finished rows hide the picking block. Edits
 * on row 0 go with the position and holder type to the base adapter's onItemNumChangeListener.
 * setView is left empty.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * <p>极速模式——拣货</p>
 */

public class QuickPickingAdapter extends BaseRecyclerViewAdapter<Goods> {

    public QuickPickingAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        return new QuickPickingHolder(v, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_quick_picking;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        QuickPickingHolder mHolder = (QuickPickingHolder) holder;
        Goods goods = mData.get(position);
        // Only row 0 gets the input box; every other row shows adjust_num as plain text instead.
        mHolder.etPickingNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        mHolder.tvPickingNum.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A finished item hides the whole picking block, including row 0's input box.
        mHolder.llPickingNun.setVisibility((goods.check_finshed != 1) ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        QuickPickingHolder mHolder = (QuickPickingHolder) holder;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(mHolder, mShowInfo, goods);
        mHolder.tvGoodNum.setText(FloatToInt.FtoI(goods.num) + "");
        // unit_ratio is truncated to int, so 12.0 shows "12/箱" and 0 or 0.5 shows "无/箱".
        int box_rule = (int) goods.unit_ratio;
        mHolder.tvGoodBoxCode.setText((box_rule == 0 ? "无" : box_rule) + "/箱");
        mHolder.tvPickedNum.setText(FloatToInt.FtoI(goods.up_num) + "");
        // Unpicked is num minus up_num, so 20 ordered with 8 picked shows 12.
        mHolder.tvUnpickedNum.setText(FloatToInt.FtoI(goods.num - goods.up_num) + "");
        mHolder.tvPickingNum.setText(FloatToInt.FtoI(goods.adjust_num) + "");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        QuickPickingHolder mHolder = (QuickPickingHolder) holder;
        Goods goods = mData.get(position);
        // Finished green takes priority over the row 0 blue; everything else is white.
        mHolder.setItemViewColor(goods.check_finshed == 1 ? Color.parseColor("#C1FA9B") : position == 0 ? Color.parseColor("#95C8DD") : Color.WHITE);
    }

    @Override
    protected void setFirstItem(final int position, BaseRecycleViewHolder holder) {
        final QuickPickingHolder mHolder = (QuickPickingHolder) holder;
        Goods goods = mData.get(position);
        // A finished first row gets no watcher or focus, matching setItemVisable hiding its
        // picking block.
        if (goods.check_finshed != 1) {
            // The watcher is created once per EditText and reused through the tag, so it keeps the
            // position from the bind that created it.
            SimpleTextWatcher textObserver = (SimpleTextWatcher) mHolder.etPickingNum.getTag();
            if (textObserver == null) {
                textObserver = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable edit) {
                        if (onItemNumChangeListener != null) {
                            onItemNumChangeListener.onTextChanged(position, mHolder.etPickingNum.getText().toString(), mHolder.type);
                        }
                    }
                };
            } else {
                mHolder.etPickingNum.removeTextChangedListener(textObserver);
            }
            // The text is written while the watcher is detached, so loading adjust_num does not
            // trigger onTextChanged.
            mHolder.etPickingNum.setText(FloatToInt.FtoI(mData.get(position).adjust_num) + "");
            mHolder.etPickingNum.setTag(textObserver);
            mHolder.etPickingNum.addTextChangedListener(textObserver);
            mHolder.etPickingNum.requestFocus();
            mHolder.etPickingNum.selectAll();
        }
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }

    /**
     * Looks up the item_quick_picking views once per inflated row, so binds only set their
     * contents.
     */
    class QuickPickingHolder extends BaseRecycleViewHolder {
        TextView tvGoodNum;
        TextView tvGoodBoxCode;
        TextView tvPickedNum;
        TextView tvUnpickedNum;
        TextView tvPickingNum;
        EditText etPickingNum;
        LinearLayout llPickingNun;

        public QuickPickingHolder(View view, int type) {
            super(view, type, true);
            tvGoodNum = view.findViewById(R.id.tv_goods_num);
            tvGoodBoxCode = view.findViewById(R.id.tv_goods_box_code);
            tvPickedNum = view.findViewById(R.id.tv_picked_num);
            tvUnpickedNum = view.findViewById(R.id.tv_unpicked_num);
            tvPickingNum = view.findViewById(R.id.tv_picking_num);
            etPickingNum = view.findViewById(R.id.et_picking_num);
            llPickingNun = view.findViewById(R.id.ll_picking_num);
        }
    }
}
