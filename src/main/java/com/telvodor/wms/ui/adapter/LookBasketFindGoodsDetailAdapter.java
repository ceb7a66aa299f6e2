/*
 * Renders a list of Goods in which the first row is highlighted and carries an editable picked
 * quantity, while every other row shows that quantity read-only. setView chooses the mode for each
 * position, and showEditView swaps between the EditText and the read-only label. Edits on the
 * first row reach the registered NumberEditedListener with the row position and the raw text. The
 * TextWatcher is kept as the EditText's tag, so a recycled view reuses one watcher, and it is
 * detached while the adapter writes the stored value back.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * whichShow is inherited from BaseGoodsAdapter and decides what ShowGoodInfoUnitls renders for
 * each row.
 */
public class LookBasketFindGoodsDetailAdapter extends BaseGoodsAdapter {

    public LookBasketFindGoodsDetailAdapter(List data){
        super(data);
    }

    /**
     * Optional callback; while it is null, edits to the first row's quantity are not reported
     * anywhere.
     */
    private NumberEditedListener mListener;

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(Holder hd, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) hd;
        final Goods goods = mData.get(position);

        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);

        if (position == 0) {
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            // The tag holds the watcher attached on an earlier bind of this view, so it can be
            // found again after recycling.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                // Watchers are only created for row 0, so the position captured here is always 0.
                observer = new SimpleTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null)
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                    }
                };
            } else {
                // Removed before showEditView sets the text, so writing the stored value does not
                // fire the listener as if the user had typed it; it is added back right after.
                holder.etNum.removeTextChangedListener(observer);
            }
            String value = getEditNumber(position);
            showEditView(holder, true, value);
            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focusing the field and selecting all of it lets the next input replace the current
            // quantity instead of being appended to it.
            holder.etNum.requestFocus();
            holder.etNum.selectAll();
        } else {
            setNormalViewData(holder, goods, position);
            // Matching quantities override the white background set just above: num 5 with
            // adjust_num 5 is highlighted, while adjust_num 3 stays white.
            if (goods.adjust_num == goods.num) {
                holder.setItemViewColor(Color.parseColor("#C1FA9B"));
            }
        }
    }

    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {

        showEditView(holder, false, getEditNumber(position));
        holder.setItemViewColor(Color.WHITE);

    }

    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).adjust_num));
    }

    /**
     * When b is true, the editable field and its caption replace the read-only caption and value;
     * when false, the reverse happens and the background is reset to white.
     */
    private void showEditView(final ItemViewHolder1 holder, boolean b, String value) {
        if (b) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);

            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
            holder.etNum.setText(value);
        } else {
            holder.setItemViewColor(Color.WHITE);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);

            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
            holder.tvLabel40.setText(value);
        }
    }

    /**
     * Holds the views of item_goods_show and sets fixed captions once at construction: label4 and
     * label6 read picked quantity, label3 reads quantity, and label2 with its value is hidden.
     */
    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2,tvLabel20,tvLabel3, tvLabel30,tvLabel7,tvLabel70,tvLabel4, tvLabel40,tvLabel5,tvLabel50,tvLabel6;
        public EditText etNum;
        public TextView btnCopyNum;

        public ItemViewHolder1(View view) {
            super(view, true);
            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = (TextView) view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = (TextView) view.findViewById(R.id.item_tv_goods_label30);

            tvLabel7 = (TextView) view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = (TextView) view.findViewById(R.id.item_tv_goods_label70);
            tvLabel4 = (TextView) view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) view.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = (TextView) view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = (TextView) view.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = (TextView) view.findViewById(R.id.item_tv_goods_label6);

            etNum = view.findViewById(R.id.item_et_goods);
            btnCopyNum = view.findViewById(R.id.item_bt_goods);

            tvLabel4.setText("已拣数量:");
            tvLabel6.setText("已拣数量:");

            tvLabel2.setVisibility(View.GONE);
            tvLabel20.setVisibility(View.GONE);

            tvLabel3.setText("数量:");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            tvLabel30.setText("" + FloatToInt.FtoI(data.num));
        }
    }

    /**
     * Receives the row position and the field's text exactly as typed, which may be empty when the
     * user clears it.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String number);
    }
}
