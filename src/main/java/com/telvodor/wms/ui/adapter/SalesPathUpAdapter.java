/*
 * Binds Goods into item_goods_show rows where row 0 is highlighted and offers an EditText
 * prefilled from adjust_num, with focus and the text selected. Each edit in that field is reported
 * to a NumberEditedListener with the row position. The other rows show adjust_num read-only in the
 * tvLabel4/tvLabel40 pair and take a second colour when check_finshed is 1. The holder hides
 * tvLabel5/tvLabel50 once at construction, and bindData puts num into tvLabel30.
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

public class SalesPathUpAdapter extends BaseGoodsAdapter {

    /**
     * Holder most recently bound at position 0; setView uses it to focus the field and select its
     * text.
     */
    private ItemViewHolder1 firstHolder = null;

    private NumberEditedListener mListener;

    public SalesPathUpAdapter(List data) {
        super(data);
    }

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
    public void setView(BaseListViewAdapter<Goods>.Holder holder1, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) holder1;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);

        //第一项 显示数量设置，背景变色
        if (position == 0) {
            firstHolder = holder;
            //背景颜色
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            // The watcher is cached in the EditText's tag so each recycled view holds one instance
            // instead of adding a new one per bind.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            // The position is 0 here, since the watcher is only created in the
                            // row-0 branch.
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }
                };
            } else {
                // Removing the watcher before showEditView sets the text keeps the refill from
                // being reported.
                holder.etNum.removeTextChangedListener(observer);
            }

            String editNumber = getEditNumber(position);
            showEditView(holder, true, editNumber);

            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {//背景不变色
            setNormalViewData(holder, goods, position);
        }

    }

    /**
     * showEditView(false) passes -1 first. The check_finshed colour is applied afterwards, so it
     * is the colour left on a finished row.
     */
    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String editNumber = getEditNumber(position);
        showEditView(holder, false, editNumber);
        if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
        } else {
            holder.setItemViewColor(-1);
        }
    }

    private String getEditNumber(int position) {
        // adjust_num is cast straight to int, with no FloatToInt.FtoI call. If the field is
        // floating-point, the cast truncates toward zero, so 2.7 gives "2".
        int inum = (int) mData.get(position).adjust_num;
        return String.valueOf(inum);
    }

    /**
     * When flag is true, the EditText and tvLabel6 are shown and the tvLabel4 pair is hidden. When
     * flag is false, the layout is reversed and the number goes into tvLabel40.
     */
    private void showEditView(ItemViewHolder1 holder, boolean flag, String editNumber) {
        if (flag) {
            // The text is set while the watcher is detached, and setView reattaches it afterwards,
            // so this refill is not reported.
            holder.etNum.setText(editNumber);
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
        } else {
            holder.setItemViewColor(-1);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel40.setText(editNumber);//显示数量
            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
        }
    }

    public interface NumberEditedListener {
        void onTextChanged(int position, String numberText);
    }

    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2;
        public TextView tvLabel20;
        public TextView tvLabel3; //"剩余数量:"
        public TextView tvLabel30;
        public TextView tvLabel7;
        public TextView tvLabel70;
        public TextView tvLabel4; //"移位量:"
        public TextView tvLabel40;
        public TextView tvLabel5;
        public TextView tvLabel50;
        public TextView tvLabel6; //"移位量:"
        public EditText etNum;
        public TextView btnCopyNum;

        /**
         * Looks up the row widgets and sets the fixed label texts once per view;
         * tvLabel5/tvLabel50 are hidden here and no other code in this class shows them again.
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

            tvLabel5.setVisibility(View.GONE);
            tvLabel50.setVisibility(View.GONE);
            tvLabel3.setText("剩余数量:");
            tvLabel6.setText("移位量:");
            tvLabel4.setText("移位量:");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            tvLabel20.setText(data.position_no);
            // The location text colour is set on every bind.
            tvLabel20.setTextColor(Color.parseColor("#199ED8"));

            tvLabel30.setText(FloatToInt.FtoI(data.num) + "");//剩余数量
        }

    }
}
