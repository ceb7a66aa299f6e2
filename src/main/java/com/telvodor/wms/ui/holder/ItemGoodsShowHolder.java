/*
 * Holder for goods rows. It is always built with bindGoodInfo true, so the base goods-info lookups
 * run first, and then init finds the attribute labels, the quantity input and the copy and delete
 * views. The labels are grouped by id suffix, such as tvLabel1 with tvLabel10 and tvLabel2 with
 * tvLabel20. Only views are found here; the text, visibility and listeners are set by whatever
 * binds the holder.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;

public class ItemGoodsShowHolder extends BaseRecycleViewHolder {
    //商品属性名称
    public TextView tvLabel1, tvLabel10, tvLabel2, tvLabel20, tvLabel11, tvLabel110, tvLabel3, tvLabel30,
            tvLabel7, tvLabel70, tvLabel4, tvLabel40, tvLabel5, tvLabel50, tvLabel6, tvLabel8, tvLabel80, tvLabel9, tvLabel90;
    //输入商品数量
    public EditText etGoodNum;

    //复制
    public TextView tvCopy;
    //删除
    public TextView tvDelete;

    public ItemGoodsShowHolder(View itemView, int type) {
        // Passing true makes the goods-info block part of this row's colouring and click handling.
        super(itemView, type, true);
        init(itemView);
    }

    private void init(View view) {
        tvLabel1 = view.findViewById(R.id.item_tv_goods_label1);
        tvLabel10 = view.findViewById(R.id.item_tv_goods_label10);
        tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
        tvLabel20 = view.findViewById(R.id.item_tv_goods_label20);

        tvLabel11 = view.findViewById(R.id.item_tv_goods_label11);
        tvLabel110 = view.findViewById(R.id.item_tv_goods_label110);
        tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
        tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);

        tvLabel7 = view.findViewById(R.id.item_tv_goods_label7);
        tvLabel70 = view.findViewById(R.id.item_tv_goods_label70);
        tvLabel4 = view.findViewById(R.id.item_tv_goods_label4);
        tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);

        tvLabel5 = view.findViewById(R.id.item_tv_goods_label5);
        tvLabel50 = view.findViewById(R.id.item_tv_goods_label50);
        tvLabel6 = view.findViewById(R.id.item_tv_goods_label6);
        // tvLabel6 has no suffix partner, and the quantity input is looked up in the slot where
        // that partner would be.
        etGoodNum = view.findViewById(R.id.item_et_goods);

        tvLabel8 = view.findViewById(R.id.item_tv_goods_label8);
        tvLabel80 = view.findViewById(R.id.item_tv_goods_label80);
        tvLabel9 = view.findViewById(R.id.item_tv_goods_label9);
        tvLabel90 = view.findViewById(R.id.item_tv_goods_label90);

        tvCopy = view.findViewById(R.id.item_copy);
        // The delete view is found under the id item_bt_goods.
        tvDelete = view.findViewById(R.id.item_bt_goods);
    }


}
