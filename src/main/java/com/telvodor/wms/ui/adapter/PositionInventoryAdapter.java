/*
 * Lists the goods of a stock-count (盘点) screen in which only the first row can be edited. Row 0 is
 * highlighted and holds an EditText with the counted quantity, focused and fully selected, and
 * every edit is reported through NumberEditedListener. The other rows show the count read-only and
 * turn green once their goods is marked checked. setView does the per-row work: it calls
 * ShowGoodInfoUnitls for the shared goods fields, then applies the flags from the setters to show
 * or hide the stock, down-shelf, reserved-quantity and action-button views. ItemViewHolder1 sets
 * the fixed captions once, and its bindData writes the position and stock.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class PositionInventoryAdapter extends BaseGoodsAdapter {

    /**
     * Holder most recently bound to row 0; it is assigned just before its count field is given
     * focus and its text selected.
     */
    private ItemViewHolder1 firstHolder = null;
    private boolean isEditMode = false;//是否编辑模式
    private boolean showStockNum = true;//是否显示库存量
    private boolean showDownNum = true;//是否显示可下架
    /**
     * When true, setView shows the 占用量 (reserved quantity) pair; it is set through setClosePd.
     */
    private boolean closePd = false;

    /**
     * Receives each edit of row 0's count field; when it is null, edits are neither reported nor
     * mirrored into tvLabel80.
     */
    private PositionInventoryAdapter.NumberEditedListener mListener;
    /**
     * Receives clicks on the per-row action button, which is shown only in edit mode.
     */
    private PositionInventoryAdapter.ButtonClickListener mButtonListener;

    /**
     * Replacement caption for the action button; null or empty keeps whatever text the button
     * already has.
     */
    private String editAction;

    public PositionInventoryAdapter(List data) {
        super(data);
    }

    public void setShowStockNum(boolean showStockNum) {
        this.showStockNum = showStockNum;
    }

    public void setShowDownNum(boolean showDownNum) {
        this.showDownNum = showDownNum;
    }

    /**
     * Read in setView for every row, so it affects only rows bound after the call.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    public void setEditAction(String action) {
        this.editAction = action;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setNumberEditListener(PositionInventoryAdapter.NumberEditedListener listener) {
        mListener = listener;
    }

    public void setButtonListener(PositionInventoryAdapter.ButtonClickListener listener) {
        mButtonListener = listener;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    /**
     * Binds one row: row 0 becomes the edit row and the others take the read-only path in
     * setNormalViewData. Each visibility below is set for both values of its flag, since a
     * holder's views may come back for another row and would otherwise keep that row's state.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void setView(BaseListViewAdapter<Goods>.Holder hd, final int position) {
        ItemViewHolder1 holder = (ItemViewHolder1) hd;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder,whichShow,goods);
        if (position == 0) {
            firstHolder = holder;
            holder.setItemViewColor(Color.parseColor("#95C8DD"));

            // The watcher is kept in the EditText's tag so a reused view reuses it. It is detached
            // before showEditView calls setText and attached again only afterwards, so filling in
            // the stored count never reaches mListener.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (null != observer) {
                holder.etNum.removeTextChangedListener(observer);
            } else {
                // Built only in this branch, so the position it captures is always 0.
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (null != mListener) {
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                            try {
                                // Mirrors the typed value into tvLabel80 as a float string: "3"
                                // shows "3.0" and "12.5" shows "12.5", an empty field shows "0",
                                // and unparseable text such as "." throws and leaves the label
                                // unchanged.
                                if (!TextUtils.empty(holder.etNum.getText().toString())) {
                                    float xxx = Float.parseFloat(holder.etNum.getText().toString());
                                    holder.tvLabel80.setText(String.valueOf(xxx));
                                } else {
                                    holder.tvLabel80.setText("0");
                                }
                            } catch (Exception e) {
                                //无操作
                            }
                        }
                    }
                };
            }

            // Row 0 shows the stored pd_num in the editable field; the blue highlight set above
            // stays because the edit branch of showEditView does not reset the color.
            String editNum = getEditNumber(position);
            showEditView(holder, true, editNum);
            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focus plus selectAll lets the next typed input replace the whole number.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {
            setNormalViewData(holder, goods, position);
        }
        // The reserved-quantity pair appears only when closePd is set.
        holder.tvLabel4.setVisibility(closePd?View.VISIBLE:View.GONE);
        holder.tvLabel40.setVisibility(closePd?View.VISIBLE:View.GONE);
        holder.tvLabel4.setText("占用量:");
        holder.tvLabel40.setText("" + FloatToInt.FtoI(goods.reserve_num));
        holder.tvLabel3.setVisibility(showStockNum ? View.VISIBLE : View.GONE);
        holder.tvLabel30.setVisibility(showStockNum ? View.VISIBLE : View.GONE);
        holder.tvLabel7.setVisibility(showDownNum ? View.VISIBLE : View.GONE);
        holder.tvLabel70.setVisibility(showDownNum ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            holder.btnCopyNum.setVisibility(View.VISIBLE);
            // An empty or null action leaves the button's current text in place.
            if (!TextUtils.empty(editAction)) {
                holder.btnCopyNum.setText(editAction);
            }
            // The listener is reassigned on every bind, so the position it reports is this row's.
            holder.btnCopyNum.setOnClickListener(v -> {
                if (null != mButtonListener) {
                    mButtonListener.onClick(position, v);
                }
            });
        } else {
            holder.btnCopyNum.setVisibility(View.GONE);
        }
    }

    /**
     * For non-edit rows, showEditView resets the color first and a goods with check_finshed == 1
     * is then painted green; swapping the two steps would wipe the green.
     */
    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String editNum = getEditNumber(position);
        showEditView(holder, false, editNum);
        if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
        } else {
            holder.setItemViewColor(-1);
        }
    }

    /**
     * Counted quantity for a row as text, from pd_num passed through FloatToInt.FtoI; the editable
     * field and the read-only label both use it.
     */
    private String getEditNumber(int position) {
        String value;
        Goods good = mData.get(position);
        value = String.valueOf(FloatToInt.FtoI(good.pd_num));

        return value;
    }

    /**
     * Switches a row between the editable field with its 盘点量 caption (tvLabel6) and the read-only
     * value in tvLabel5/tvLabel50. Only the read-only branch writes editNum to a label and resets
     * the row color.
     */
    private void showEditView(ItemViewHolder1 holder, boolean edit, String editNum) {
        if (edit) {
            holder.etNum.setText(editNum);
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel5.setVisibility(View.GONE);
            holder.tvLabel50.setVisibility(View.GONE);
        } else {
            holder.setItemViewColor(-1);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel50.setText(editNum);
            holder.tvLabel5.setVisibility(View.VISIBLE);
            holder.tvLabel50.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the row views; the constructor hides the reserved, down-shelf and tvLabel8 pairs,
     * which setView may show again.
     */
    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {

        public TextView tvLabel2;
        public TextView tvLabel20;

        public TextView tvLabel3;
        public TextView tvLabel30;

        public TextView tvLabel7;
        public TextView tvLabel70;

        public TextView tvLabel4;
        public TextView tvLabel40;

        public TextView tvLabel5;
        public TextView tvLabel50;

        public TextView tvLabel6;
        public EditText etNum;
        public TextView btnCopyNum;
        public TextView tvLabel8;
        public TextView tvLabel80;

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
            tvLabel8 = view.findViewById(R.id.item_tv_goods_label8);
            tvLabel80 = view.findViewById(R.id.item_tv_goods_label80);
            tvLabel4.setVisibility(View.GONE);
            tvLabel40.setVisibility(View.GONE);
            tvLabel5.setVisibility(View.VISIBLE);
            tvLabel50.setVisibility(View.VISIBLE);
            tvLabel7.setVisibility(View.GONE);
            tvLabel70.setVisibility(View.GONE);
            tvLabel8.setVisibility(View.GONE);
            tvLabel80.setVisibility(View.GONE);
            // tvLabel5 and tvLabel6 carry the same caption because showEditView shows only one of
            // them at a time.
            tvLabel3.setText("库存量:");
            tvLabel6.setText("盘点量:");
            tvLabel5.setText("盘点量:");
        }


        /**
         * Writes the position number in blue and the stock quantity. For zone_type 4 the position
         * gets a 残 prefix, and only that first character (span 0 to 1) has a red background.
         */
        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(Goods data) {
            tvLabel20.setTextColor(Color.parseColor("#199ED8"));
            if (data.zone_type == 4) {
                SpannableStringBuilder style = new SpannableStringBuilder("残" + data.position_no);
                style.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLabel20.setText(style);
            } else {
                tvLabel20.setText(data.position_no);
            }
            tvLabel30.setText("" + FloatToInt.FtoI(data.stock_num));
        }
    }

    /**
     * Implemented by the screen to receive row 0's raw text on each change, including empty text.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String text);
    }

    /**
     * Called with the row position and the clicked button view.
     */
    public interface ButtonClickListener {
        void onClick(int position, View view);
    }

    /**
     * Read in setView to show or hide the reserved-quantity pair.
     */
    public void setClosePd(boolean closePd) {
        this.closePd = closePd;
    }
}
