/*
 * Binds Goods into ListView rows, treating the row at position 0 as the editable one. That row
 * gets a blue background, an EditText filled with its quantity and given focus, and reports edits
 * through NumberEditedListener. Every other row shows the quantity as read-only text on white. In
 * edit mode each row also shows a button, whose label is replaced by editAction when that is
 * non-empty, and clicks report the row position to ButtonClickListener. Null listeners are
 * skipped, so edits and clicks are dropped until the caller sets them.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.text.Editable;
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

public class ArrivalInventoryAdapter extends BaseGoodsAdapter {
    private NumberEditedListener mListener;
    private ButtonClickListener mButtonListener;
    /**
     * Points at whichever holder was last bound for position 0, because ListView can hand that row
     * a different recycled view.
     */
    private ItemViewHolder1 firstHolder = null;
    private boolean isEditMode = false;
    private String editAction;
    public ArrivalInventoryAdapter(List data) {
        super(data);
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        mListener = listener;
    }

    /**
     * Read only inside setView, so a change shows up on each row's next bind.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setEditAction(String action) {
        editAction = action;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setButtonListener(ButtonClickListener buttonListener) {
        mButtonListener = buttonListener;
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
    public void setView(BaseListViewAdapter<Goods>.Holder viewHolder, int position) {
        ItemViewHolder1 holder = (ItemViewHolder1) viewHolder;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);

        if (position == 0) {
            firstHolder = holder;
            holder.setItemViewColor(Color.parseColor("#95C8DD"));

            // The watcher lives in the edit field's tag. It is created once per holder and reused
            // afterwards, and it is detached before showEditView sets the text so the refill is
            // not reported as an edit.
            SimpleTextWatcher oldObserver = (SimpleTextWatcher)holder.etNum.getTag();
            if (oldObserver == null) {
                oldObserver = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The text is read from the field itself; the position passed on is the
                        // one this watcher captured when it was created.
                        if (mListener != null) {
                            // 发送修改数量
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }
                };
            }else{
                holder.etNum.removeTextChangedListener(oldObserver);
            }
            // 显示编辑框
            String editNumber = getEditNumber(position);
            showEditView(holder, true, editNumber);
            holder.etNum.setTag(oldObserver);
            holder.etNum.addTextChangedListener(oldObserver);
            // Focus plus select-all lets the user overwrite the quantity by typing.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {
            setNormalViewData(holder, goods, position);
        }
        // Outside edit mode the button is hidden. Inside it, the layout's own label stays unless
        // editAction is non-empty.
        if (isEditMode) {
            holder.btnCopyNum.setVisibility(View.VISIBLE);
            if (!TextUtils.empty(editAction)) {
                holder.btnCopyNum.setText(editAction);
            }
            // The click listener is replaced on every bind, so a recycled row reports its current
            // position.
            holder.btnCopyNum.setOnClickListener(v -> {
                if (mButtonListener != null) {
                    mButtonListener.onClick(position, v);
                }
            });
        }else{
            holder.btnCopyNum.setVisibility(View.GONE);
        }

    }

    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        // 显示TextView
        showEditView(holder, false, getEditNumber(position));
        holder.setItemViewColor(Color.WHITE);
    }

    /**
     * The editor is always filled from num rather than from anything typed, so rebinding row 0
     * resets its text to num.
     */
    private String getEditNumber(int position) {
            Goods goods = mData.get(position);
            return String.valueOf((FloatToInt.FtoI(goods.num)));

    }

    /**
     * With isShow2 true, the editor and label6 show while the read-only label4/label40 pair hides.
     * With false, that is reversed and the number goes into label40 instead.
     */
    private void showEditView(ItemViewHolder1 holder, boolean isShow2, String number) {
        if (isShow2) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
            holder.etNum.setText(number);
        } else {
            holder.setItemViewColor(Color.WHITE);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
            holder.tvLabel40.setText(number);
        }
    }

    /**
     * Label 2 and 3 pairs are hidden for good, and label4 always reads as the quantity title.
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

            tvLabel4.setText("数量:");

            tvLabel2.setVisibility(View.GONE);
            tvLabel20.setVisibility(View.GONE);
            tvLabel3.setVisibility(View.GONE);
            tvLabel30.setVisibility(View.GONE);
        }

        /**
         * Empty; all row binding happens in setView.
         */
        @Override
        public void bindData(Goods data) {
        }
    }

    /**
     * Gets the row position and the edit field's full text after each change.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String content);
    }

    public interface ButtonClickListener {
        void onClick(int position, View view);
    }

}
