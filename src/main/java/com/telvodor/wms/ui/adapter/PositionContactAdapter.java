/*
 * Shows goods stock figures per position in read-only rows: stock quantity, maximum capacity,
 * alarm stock and reserved quantity. The holder constructor sets the captions and hides the
 * position number and quantity editor. setView fills the stock quantity, and bindData fills the
 * other three figures from the same Goods. No listeners or edit state are involved, so rows look
 * the same wherever they sit in the list.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class PositionContactAdapter extends BaseGoodsAdapter {

    public PositionContactAdapter(List data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show_contact;
    }

    @Override
    public void setView(final BaseListViewAdapter<Goods>.Holder viewHolder, final int position) {
        ItemViewHolder1 holder = (ItemViewHolder1) viewHolder;
        final Goods goods = mData.get(position);

        // Passes true as a fourth argument, unlike the stock-in and picking adapters, which use
        // the three-argument form.
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods, true);

        // Every row takes the plain path; there is no highlighted or editable first row here.
        setNormalViewData(holder, goods, position);

    }

    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String value = getEditNumber(position);
        showEditView(holder, false, value);
    }

    /**
     * Here the value is stock_num rather than num, because this list shows stock levels, not
     * quantities to move.
     */
    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).stock_num));
    }

    /**
     * The show flag has no effect: the value always goes into the stock field next to the 库存量
     * caption.
     */
    private void showEditView(ItemViewHolder1 holder, boolean show, String value) {
        holder.tvLabel30.setText(value);
    }

    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2, tvLabel3, tvLabel7, tvLabel4, tvLabel5, tvLabel6, tvLabel20;
        public TextView tvLabel70;
        public TextView tvLabel30, tvLabel40, tvLabel50;
        public EditText etNum;
        public TextView btnCopyNum;

        public ItemViewHolder1(View view) {
            super(view, true);

            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = (TextView) view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);
            tvLabel7 = (TextView) view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = view.findViewById(R.id.item_tv_goods_label70);

            tvLabel4 = (TextView) view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) view.findViewById(R.id.item_tv_goods_label40);

            tvLabel5 = (TextView) view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = (TextView) view.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = (TextView) view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);
            btnCopyNum = view.findViewById(R.id.item_bt_goods);

            // The shared goods layout is reused with different captions, so each label's meaning
            // is set here rather than in the layout.
            tvLabel3.setText("库存量:");
            tvLabel4.setText("最大容量:");
            tvLabel5.setText("警界库存:");

            tvLabel7.setText("占用量:");
            tvLabel2.setVisibility(View.GONE);//货位号
            tvLabel20.setVisibility(View.GONE);//货位号内容
            tvLabel7.setVisibility(View.VISIBLE);//占用量
            tvLabel70.setVisibility(View.VISIBLE);//占用量内容
            tvLabel4.setVisibility(View.VISIBLE);//最大容量
            tvLabel40.setVisibility(View.VISIBLE);
            tvLabel5.setVisibility(View.VISIBLE);//警戒库存
            tvLabel50.setVisibility(View.VISIBLE);
            tvLabel6.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            // All three figures go through FloatToInt.FtoI, and the empty-string prefix only turns
            // each result into text.
            tvLabel40.setText("" + FloatToInt.FtoI(data.max_stock));
            tvLabel50.setText("" + FloatToInt.FtoI(data.alarm_stock));
            tvLabel70.setText("" + FloatToInt.FtoI(data.reserve_num));
        }
    }
}
