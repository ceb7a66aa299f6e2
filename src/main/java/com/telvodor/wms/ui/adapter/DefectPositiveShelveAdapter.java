/*
 * Shows goods as simple item_goods_show rows listing a recommended position and a recommended
 * quantity, hiding the layout's other labels, its input and its copy button. One row can be marked
 * as selected: changeSelected stores its index and refreshes the list. setView then paints that
 * row with the highlight color and every other row white.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;

import java.util.List;

public class DefectPositiveShelveAdapter extends BaseGoodsAdapter {
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted until
     * changeSelected is called.
     */
    int mSelect = -1;
    public DefectPositiveShelveAdapter(List<Goods> list) {
        super(list);
    }

    @Override
    public Holder getHolder(View convertView) {
        return new IncomgItemHolder(convertView);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(Holder hd, int position) {
        IncomgItemHolder holder = (IncomgItemHolder) hd;

        // Both branches set a color so that a recycled view never keeps the highlight of a row it
        // showed before.
        if (mSelect == position) {
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
        } else {
            holder.setItemViewColor(Color.WHITE);
        }

    }

    public void changeSelected(int positon) {
        // Skipping an unchanged index avoids a full notifyDataSetChanged; passing -1 clears the
        // selection.
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds view references that are looked up once per inflated row, so binding only sets
     * visibility and text.
     */
    public class IncomgItemHolder extends Holder {

        public TextView tvLabel2;
        public TextView tvLabel30;
        public TextView tvLabel20;
        public TextView tvLabel6;
        public TextView tvLabel4;
        public TextView tvLabel40;
        public TextView tvLabel3;
        public TextView tvLabel5;
        public TextView tvLabel50;
        public TextView tvLabel7;
        public TextView tvLabel70;
        public EditText etNum;
        public TextView btnCopyNum;

        public IncomgItemHolder(View item) {
            super(item);
            tvLabel2 = item.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = item.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = item.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = item.findViewById(R.id.item_tv_goods_label30);
            tvLabel7 = item.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = item.findViewById(R.id.item_tv_goods_label70);
            tvLabel4 = item.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = item.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = item.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = item.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = item.findViewById(R.id.item_tv_goods_label6);
            etNum = item.findViewById(R.id.item_et_goods);
            btnCopyNum = item.findViewById(R.id.item_bt_goods);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods goods) {
            // These views are hidden on every bind, so the row shows only the position and
            // quantity pairs.
            tvLabel4.setVisibility(View.GONE);
            tvLabel40.setVisibility(View.GONE);
            tvLabel5.setVisibility(View.GONE);
            tvLabel50.setVisibility(View.GONE);
            tvLabel6.setVisibility(View.GONE);
            tvLabel7.setVisibility(View.GONE);
            tvLabel70.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);
            btnCopyNum.setVisibility(View.GONE);
            tvLabel2.setText("推荐货位:");
            tvLabel20.setText(goods.position_no);

            //移位时用Num作为推荐数量
            tvLabel3.setText("推荐数量:");
            // Concatenating with an empty string turns the FtoI result into text; setText with a
            // bare int would be taken as a string resource id.
            tvLabel30.setText(FloatToInt.FtoI(goods.num) + "");
        }
    }
}
