/*
 * List adapter for batch-examining goods. Each row shows a goods entry's info, its examined
 * quantity and its count, an optional checkbox, and a background color chosen from the entry's
 * flags. setView does all the per-row work; the holder's bindData only hides the position and
 * input fields that this screen does not use. Checkbox toggles are reported through
 * CheckBoxListener with the row position, and setExchage_check(false) hides the checkbox entirely.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

/**
 * 批量校验主adapter
 */

public class BatchExamineAdapter extends BaseGoodsAdapter {
    /**
     * Called with the row position and the new state when the user toggles a visible checkbox. The
     * state changes setView makes are not reported, because the listener is detached while they
     * happen.
     */
    public interface CheckBoxListener {
        void onCheckChange(int position, boolean isChecked);
    }

    private CheckBoxListener mChecklistener;
    /**
     * True by default, so checkboxes are shown. The setter only stores the flag and does not
     * redraw rows already on screen.
     */
    private boolean exchage_check = true;

    public BatchExamineAdapter(List<Goods> list) {
        super(list);
    }

    public void setCheckBoxListener(CheckBoxListener listener) {
        this.mChecklistener = listener;
    }

    public void setExchage_check(boolean exchage_check) {
        this.exchage_check = exchage_check;
    }


    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new BatchExamineHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_examine;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder holder1, final int position) {
        BatchExamineHolder holder = ((BatchExamineHolder) holder1);
        Goods goods = mData.get(position);

        if (exchage_check) {
            // Clearing first matters: a recycled checkbox still carries the old listener with the
            // old position, and the setChecked calls below would otherwise report a change for the
            // wrong row.
            holder.check_box.setOnCheckedChangeListener(null);
            holder.check_box.setVisibility(View.VISIBLE);
            // Reset to unchecked and enabled on each bind, because a recycled row keeps the
            // previous item's checkbox state.
            holder.check_box.setChecked(false);
            holder.check_box.setEnabled(true);
            // When num equals pd_num, the box is checked and locked: num 5 with pd_num 5 gives a
            // checked, disabled box, while 5 with 3 leaves it free.
            if (goods.num == goods.pd_num) {
                holder.check_box.setChecked(true);
                holder.check_box.setEnabled(false);
            }
            // Attached after the setChecked calls, so only user taps reach mChecklistener; the
            // lambda captures this bind's position.
            holder.check_box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (mChecklistener != null)
                    mChecklistener.onCheckChange(position, isChecked);
            });
        } else
            holder.check_box.setVisibility(View.GONE);

        holder.goodTitle3.setText("校验量:");
        holder.goodContent3.setText("" + FloatToInt.FtoI(goods.pd_num));
        // whichShow is inherited and decides which goods-info fields showGoodInfo fills.
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);
        holder.numContent.setText("" + FloatToInt.FtoI(goods.num));

        // White is set first so a recycled row loses its earlier color. The else-if lets ishave
        // win over check_finshed, and is_not_need_examine is tested last so it overrides both: an
        // item with ishave 1 and is_not_need_examine 1 ends up with the third color.
        holder.setItemViewColor(Color.WHITE);
        holder.goods_show.setBackgroundColor(Color.WHITE);
        if (goods.ishave == 1) {
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            holder.goods_show.setBackgroundColor(Color.parseColor("#95C8DD"));
        } else if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
            holder.goods_show.setBackgroundColor(Color.parseColor("#C1FA9B"));
        }
        if (goods.is_not_need_examine == 1) {
            holder.setItemViewColor(Color.parseColor("#C513F0"));
            holder.goods_show.setBackgroundColor(Color.parseColor("#C513F0"));
        }
    }


    public class BatchExamineHolder extends BaseListViewAdapter<Goods>.Holder {
        public TextView positionTitle, goodTitle3, numTitle, inputTitle;
        public TextView goodContent3, positionContent, numContent;
        public EditText inputContent;
        public CheckBox check_box;
        public View goods_show;

        public BatchExamineHolder(View itemView) {
            super(itemView, true);
            positionTitle = itemView.findViewById(R.id.item_tv_goods_label2);
            goodTitle3 = (TextView) itemView.findViewById(R.id.item_tv_goods_label4);
            numTitle = (TextView) itemView.findViewById(R.id.item_tv_goods_label3);
            inputTitle = (TextView) itemView.findViewById(R.id.item_tv_goods_label6);

            goodContent3 = itemView.findViewById(R.id.item_tv_goods_label40);
            positionContent = (TextView) itemView.findViewById(R.id.item_tv_goods_label20);
            numContent = (TextView) itemView.findViewById(R.id.item_tv_goods_label30);
            inputContent = itemView.findViewById(R.id.item_et_goods);
            check_box = itemView.findViewById(R.id.check_select);
            goods_show = itemView.findViewById(R.id.goods_show);
        }


        @Override
        public void bindData(Goods data) {
            // Hidden on every bind, since this screen shows neither a position nor an input field.
            positionContent.setVisibility(View.GONE);
            positionTitle.setVisibility(View.GONE);
            inputTitle.setVisibility(View.GONE);
            inputContent.setVisibility(View.GONE);
        }
    }
}
