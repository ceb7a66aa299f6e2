/*
 * Renders picking lines as Goods rows. The first row, unless already finished, carries an editable
 * picked quantity, and the other rows show it read-only with a status background. setView chooses
 * the mode, showEditView swaps the EditText and the read-only label, and setNormalViewData colors
 * finished and flagged rows. Edits on the first row reach the NumberEditedListener through one
 * TextWatcher stored as the EditText's tag. setShowWhich and setShowCanPickNum only change later
 * binds, because neither refreshes the list itself.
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

public class NonSalesPcikingAdapter extends BaseListViewAdapter<Goods> {

    public NonSalesPcikingAdapter(List<Goods> data) {
        super(data);
    }

    /**
     * Display mode handed to ShowGoodInfoUnitls for each row; defaults to 2.
     */
    private int whichShow = 2;

    private boolean showCanPickNum = true;

    public void setShowCanPickNum(boolean bl) {
        this.showCanPickNum = bl;
    }

    private NumberEditedListener mListener;

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置列表显示哪个数据
     */
    public void setShowWhich(int which) {
        whichShow = which;
    }

    /**
     * Background precedence: showEditView first resets it to white, check_finshed 1 then sets the
     * finished color, and remark "1" overrides both. For example, a finished row with remark "1"
     * gets the remark color.
     */
    private void setNormalViewData(FristPickingHolder holder, Goods goods, int position) {
        showEditView(holder, false, getEditNumber(position));
        if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
        } else {
            holder.setItemViewColor(Color.WHITE);
        }

        if ("1".equals(goods.remark)) {
            holder.setItemViewColor(Color.parseColor("#E37469"));
        }
    }

    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).adjust_num));
    }

    private void showEditView(final FristPickingHolder holder, boolean b, String value) {
        if (b) {
            holder.etNum.setText(value);
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);

            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
        } else {
            holder.setItemViewColor(Color.WHITE);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel40.setText(value);

            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(List<Goods> list) {
        if (list != null) {
            this.mData = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Goods> getData() {
        return mData;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new FristPickingHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(Holder hd, final int position) {
        final Goods data = mData.get(position);
        final FristPickingHolder mHolder = (FristPickingHolder) hd;

        // A first row with check_finshed 1 falls to the read-only branch, so a finished line is
        // never editable even at the top.
        if (position == 0 && data.check_finshed != 1) {
            hd.setItemViewColor(Color.parseColor("#95C8DD"));
            String value = getEditNumber(position);

            SimpleTextWatcher observer = (SimpleTextWatcher) mHolder.etNum.getTag();
            if (observer == null) {
                // Created only for row 0, so the captured position is always 0, and the captured
                // holder is the one whose field stores this watcher as its tag.
                observer = new SimpleTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null)
                            mListener.onTextChanged(position, mHolder.etNum.getText().toString());
                    }
                };
            } else {
                // The observer is detached before the text is set, so setting the value does not
                // reach it.
                mHolder.etNum.removeTextChangedListener(observer);
            }
            showEditView(mHolder, true, value);
            // Storing the watcher as the tag lets the next bind of this recycled view find it and
            // detach it rather than attach a second one.
            mHolder.etNum.setTag(observer);
            mHolder.etNum.addTextChangedListener(observer);
        } else {
            setNormalViewData(mHolder, data, position);
        }

        // These fields are set on every row after the mode branch, so editable and read-only rows
        // alike show location, goods info and quantities.
        mHolder.tvLabel20.setText(data.position_no);

        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, data);

        // 显示要拣货数量
        mHolder.tvLabel70.setText("" + FloatToInt.FtoI(data.num));

        // When showCanPickNum is false, the available-quantity caption and value are hidden. This
        // branch makes them visible again.
        if (showCanPickNum) {
            // ps:stock_num:可拣数量
            mHolder.tvLabel30.setText("" + FloatToInt.FtoI(data.stock_num));
            mHolder.tvLabel3.setVisibility(View.VISIBLE);
            mHolder.tvLabel30.setVisibility(View.VISIBLE);
        } else {
            // Views are recycled and may still be visible from an earlier bind, so they are hidden
            // here explicitly.
            mHolder.tvLabel3.setVisibility(View.GONE);
            mHolder.tvLabel30.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the item_goods_show views once; the constructor sets no text and leaves captions
     * and label7 visibility to bindData.
     */
    public class FristPickingHolder extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2, tvLabel20, tvLabel3, tvLabel30,
                tvLabel4, tvLabel40, tvLabel5, tvLabel50, tvLabel6, tvLabel7, tvLabel70;
        public EditText etNum;
        public TextView btnCopyNum;

        public FristPickingHolder(View view) {
            super(view, true);
            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = (TextView) view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = (TextView) view.findViewById(R.id.item_tv_goods_label30);

            tvLabel4 = (TextView) view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) view.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = (TextView) view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = (TextView) view.findViewById(R.id.item_tv_goods_label50);

            tvLabel7 = (TextView) view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = (TextView) view.findViewById(R.id.item_tv_goods_label70);

            tvLabel6 = (TextView) view.findViewById(R.id.item_tv_goods_label6);

            etNum = view.findViewById(R.id.item_et_goods);
            btnCopyNum = view.findViewById(R.id.item_bt_goods);
        }

        @Override
        public void bindData(Goods data) {
            // Captions: picked quantity on both the edit and read-only variants, quantity on
            // label7, and available quantity on label3.
            tvLabel6.setText("已拣数量:");
            tvLabel4.setText("已拣数量:");

            tvLabel7.setText("数量:");
            tvLabel3.setText("可拣量:");

            tvLabel7.setVisibility(View.VISIBLE);
            tvLabel70.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the row position and the raw text of the field, possibly empty; parsing is left to the
     * listener.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String number);
    }
}
