/*
 * Lists DaoGoods as shelving suggestions, where each row shows a recommended location
 * (position_no) and a recommended quantity (num as an int). bindData hides every other view in the
 * shared item layout, leaving only those two label/value pairs. setView only applies the selection
 * highlight. changeSelected records at most one selected position, and a change to it redraws the
 * list so that exactly that row is tinted #95C8DD.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public class IncomingShelveAdapter extends
        BaseListViewAdapter<DaoGoods> {

    public IncomingShelveAdapter(List<DaoGoods> data) {
        super(data);
    }

    @Override
    public Holder getHolder(View view) {
        return new IncomgItemHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(Holder hd, int position) {
        IncomgItemHolder holder = (IncomgItemHolder) hd;
        // Every row is set to either the highlight or white, so a recycled view never keeps an old
        // highlight.
        if (mSelect==position){
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
        }else {
            holder.setItemViewColor(Color.WHITE);
        }
    }

    /**
     * -1 means no row is selected. changeSelected redraws only when the position actually changes,
     * so repeated calls with the same value do nothing, and passing -1 clears the highlight.
     */
    int mSelect = -1;
    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public class IncomgItemHolder extends
            Holder {

        public TextView tvLabel2;
        public TextView tvLabel20;

        public TextView tvLabel3;
        public TextView tvLabel30;

        public TextView tvLabel4;
        public TextView tvLabel40;

        public TextView tvLabel5;
        public TextView tvLabel50;

        public TextView tvLabel6;

        public TextView tvLabel7;
        public TextView tvLabel70;

        public EditText etNum;
        public TextView btnDelete;

        public IncomgItemHolder(View view) {
            super(view);

            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = view.findViewById(R.id.item_tv_goods_label20);

            tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);

            tvLabel7 = view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = view.findViewById(R.id.item_tv_goods_label70);

            tvLabel4 = view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);

            tvLabel5 = view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = view.findViewById(R.id.item_tv_goods_label50);

            tvLabel6 = view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);
            btnDelete = view.findViewById(R.id.item_bt_goods);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(DaoGoods data) {

            // The layout also holds quantity, edit and button views, which are hidden here on each
            // bind.
            tvLabel4.setVisibility(View.GONE);
            tvLabel40.setVisibility(View.GONE);

            tvLabel5.setVisibility(View.GONE);
            tvLabel50.setVisibility(View.GONE);

            tvLabel6.setVisibility(View.GONE);
            tvLabel7.setVisibility(View.GONE);
            tvLabel70.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);

            tvLabel2.setText("推荐货位:");
            tvLabel20.setText(data.position_no);
            tvLabel3.setText("推荐数量:");
            // num is cast to int before display, so the row shows a whole number.
            tvLabel30.setText(((int)data.num)+"");

        }

    }

}
