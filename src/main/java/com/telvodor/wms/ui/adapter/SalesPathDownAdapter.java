/*
 * Binds Goods into item_goods_show rows where row 0 is editable. Row 0 is highlighted, shows
 * short_num under its own label, and offers an enabled EditText prefilled from adjust_num, with
 * focus and the text selected. The other rows hide the short_num pair, hide and disable the field,
 * and show adjust_num as text, coloured Color.GREEN when check_finshed is 1. Edits in row 0 reach
 * the NumberEditedListener with the row position.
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

public class SalesPathDownAdapter extends BaseGoodsAdapter {
    /**
     * Holder most recently bound at position 0, used in setView to focus and select its field.
     */
    private ItemViewHolder1 firstHolder = null;

    private NumberEditedListener mListener;

    public SalesPathDownAdapter(List data) {
        super(data);
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        // The holder constructor leaves the edit field and tvLabel6 visible; setView hides them on
        // every row except 0.
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) hd;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);

        //第一项 显示数量设置，背景变色
        if (position == 0) {
            firstHolder = holder;
            //背景颜色
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            // The watcher is cached in the EditText's tag so a recycled view keeps a single
            // instance rather than adding one per bind.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            // The position is always 0 here, since the watcher is only created in
                            // this branch. The text may be empty or non-numeric.
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }
                };
            } else {
                // Detaching before showEditView sets the text keeps the refill from being
                // reported; the watcher is reattached right after.
                holder.etNum.removeTextChangedListener(observer);
            }

            String editNumber = getEditNumber(position);
            showEditView(holder, true, editNumber);

            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focus plus full selection lets typing replace the prefilled amount immediately.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {//背景不变色
            setNormalViewData(holder, goods, position);
        }

    }

    /**
     * check_finshed == 1 marks the row with Color.GREEN. Any other value passes -1, so a view that
     * was row 0 loses its highlight.
     */
    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String editNumber = getEditNumber(position);
        showEditView(holder, false, editNumber);
        if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.GREEN);
        } else {
            holder.setItemViewColor(-1);
        }
    }

    private String getEditNumber(int position) {
        // For example, if FtoI returns 3 for adjust_num, the field reads "3". The result is cast
        // to int before formatting.
        int inum = (int) FloatToInt.FtoI(mData.get(position).adjust_num);
        return String.valueOf(inum);
    }

    /**
     * When flag is true, row 0 shows the short_num pair, tvLabel6 and an enabled EditText. When
     * flag is false, all of these are hidden, the field is disabled, and the number goes into
     * tvLabel50.
     */
    private void showEditView(ItemViewHolder1 holder, boolean flag, String editNumber) {
        if (flag) {
            holder.tvLabel3.setVisibility(View.VISIBLE);
            holder.tvLabel30.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel5.setVisibility(View.GONE);
            holder.tvLabel50.setVisibility(View.GONE);
            holder.etNum.setVisibility(View.VISIBLE);
            // Re-enabling is needed because the same view may have been disabled while bound to a
            // later row.
            holder.etNum.setEnabled(true);
            holder.etNum.setText(editNumber);//显示数量
        } else {
            holder.tvLabel3.setVisibility(View.GONE);
            holder.tvLabel30.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel5.setVisibility(View.VISIBLE);
            holder.tvLabel50.setVisibility(View.VISIBLE);
            holder.etNum.setEnabled(false);
            holder.tvLabel50.setText(editNumber);//显示数量
        }
    }

    public interface NumberEditedListener {
        void onTextChanged(int position, String numberText);
    }

    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2;
        public TextView tvLabel20;
        public TextView tvLabel3; //"缺货数量:"
        public TextView tvLabel30;
        public TextView tvLabel7;
        public TextView tvLabel70;
        public TextView tvLabel4; //"可用量:"
        public TextView tvLabel40;
        public TextView tvLabel5; //"数量:"
        public TextView tvLabel50;
        public TextView tvLabel6;
        public EditText etNum;
        public TextView btnCopyNum;

        /**
         * The fixed label texts are set once per view; showEditView later decides which of these
         * widgets each row shows.
         */
        public ItemViewHolder1(View view) {
            super(view, true);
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
            btnCopyNum = view.findViewById(R.id.item_bt_goods);

            tvLabel3.setText("缺货数量:");
            tvLabel4.setVisibility(View.VISIBLE);
            tvLabel4.setText("可用量:");
            etNum.setVisibility(View.VISIBLE);
            tvLabel6.setVisibility(View.VISIBLE);
            tvLabel5.setText("数量:");

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            // short_num and the available amount are set here. adjust_num goes into both the edit
            // field and tvLabel50, so either layout shows it.
            tvLabel20.setText(data.position_no);
            tvLabel30.setText(FloatToInt.FtoI(data.short_num) + "");
            // The available amount is stock_num minus reserve_num. For example, stock 12 and
            // reserve 5 pass 7 to FtoI.
            tvLabel40.setText(FloatToInt.FtoI(data.stock_num - data.reserve_num) + "");

            etNum.setText(FloatToInt.FtoI(data.adjust_num) + "");

            tvLabel50.setText(FloatToInt.FtoI(data.adjust_num) + "");

        }

    }
}
