/*
 * Shows the goods of a fast inbound-storage list. Row 0 is highlighted and carries an editable
 * quantity field whose edits go to NumberEditedListener; every other row shows the quantity
 * read-only. The ismanage flag controls whether production and expiry dates appear, and on row 0
 * it reroutes taps on those dates to FirstCliclListener. Edit mode adds delete and copy buttons
 * that report their row through their listeners. Item taps and long presses are forwarded through
 * afterOnClick and afterOnLongClick.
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

public class FastInStorageAdapter extends BaseGoodsAdapter {

    /**
     * Receives 0 when the production-date label on row 0 is tapped and 1 for the expiry-date
     * label. It is used only when ismanage is true.
     */
    private FirstCliclListener mFirstCliclListener;
    private onItemClickListner itemClickListner;
    private NumberEditedListener mListener;
    private onItemLongClickListner itemlongClickListner;
    private DeleteClickListener mDeleteListener;
    private CopyClickListener mCopyListener;

    public void setmFirstCliclListener(FirstCliclListener firstCliclListener) {
        mFirstCliclListener = firstCliclListener;
    }

    public FastInStorageAdapter(List data) {
        super(data);
    }

    /**
     * Holder most recently bound to position 0; focus and full selection are requested on its edit
     * field.
     */
    private ItemViewHolder firstHolder = null;
    private boolean isEditMode = false;
    /**
     * When non-empty, replaces the delete button's text in edit mode.
     */
    private String editAction;

    public void setItemClickListner(onItemClickListner itemClockListner) {
        this.itemClickListner = itemClockListner;
    }

    public void setItemlongClickListner(onItemLongClickListner itemlongClickListner) {
        this.itemlongClickListner = itemlongClickListner;
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setEditAction(String action) {
        this.editAction = action;
    }

    @Override
    public Holder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setDeleteListener(DeleteClickListener listener) {
        this.mDeleteListener = listener;
    }

    public void setCopyListener(CopyClickListener listener) {
        mCopyListener = listener;
    }

    @Override
    public void afterOnClick(int position) {
        // Does nothing when no listener is set.
        if (itemClickListner != null) {
            itemClickListner.itemClick(position);
        }
    }

    @Override
    public void afterOnLongClick(int position) {
        if (itemlongClickListner != null) {
            itemlongClickListner.itemlongClick(position);
        }
    }

    /**
     * Manage mode shows the date fields, enables the copy button in edit mode, and reroutes row
     * 0's date taps.
     */
    private boolean ismanage = false;

    public void setIsmanage(boolean ismanage) {
        this.ismanage = ismanage;
    }

    @Override
    public void setView(Holder hd, int position) {
        // 显示商品信息
        final ItemViewHolder holder = (ItemViewHolder) hd;

        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);
        holder.setItemOnClickListenter(position);
        holder.setItemOnLongClickListenter(position);
        // The date labels forward taps and long presses to the same item callbacks as the rest of
        // the row. Long presses return true so the event counts as handled.
        holder.tvLabel30.setOnClickListener(v -> afterOnClick(position));
        holder.tvLabel70.setOnClickListener(v -> afterOnClick(position));
        holder.tvLabel30.setOnLongClickListener(v -> {
            afterOnLongClick(position);
            return true;
        });
        holder.tvLabel70.setOnLongClickListener(v -> {
            afterOnLongClick(position);
            return true;
        });

        // Only row 0 gets the highlight colour and the editable quantity field.
        if (position == 0) {// 第一条项
            firstHolder = holder;
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            if (ismanage) {
                // These handlers replace the ones set above for row 0, so in manage mode its date
                // taps reach FirstCliclListener instead of the item click listener.
                holder.tvLabel30.setOnClickListener(v -> {
                    if (mFirstCliclListener != null) {
                        mFirstCliclListener.firstClick(0);
                    }
                });
                holder.tvLabel70.setOnClickListener(v -> {
                    if (mFirstCliclListener != null) {
                        mFirstCliclListener.firstClick(1);
                    }
                });
            }
            // One watcher per EditText is kept in its tag so that rebinding a recycled row does
            // not stack watchers. The watcher is removed before showEditView calls setText, so the
            // programmatic value does not fire onTextChanged. Its captured position is always 0
            // here.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            mListener.onTextChanged(position, holder.etNum.getText()
                                    .toString());
                        }
                    }
                };
            } else {
                holder.etNum.removeTextChangedListener(observer);
            }
            String value = getEditNumber(position);
            showEditView(holder, true, value);
            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focusing and selecting all text lets a new entry replace the shown number directly.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {// 其他条项
            setNormalViewData(holder, goods, position);
        }

        if (isEditMode) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            // In edit mode, delete always shows, but copy shows only in manage mode.
            holder.btnCopy.setVisibility(!ismanage ? View.GONE : View.VISIBLE);
            if (!TextUtils.empty(editAction)){
                holder.btnDelete.setText(editAction);
            }
            holder.btnDelete.setOnClickListener(v -> {
                if (mDeleteListener != null) mDeleteListener.onClick(position, v);
            });
            holder.btnCopy.setOnClickListener(v -> {
                if (mCopyListener != null) mCopyListener.onClick(position, v);
            });
        } else {
            // Outside edit mode both buttons are hidden, so a recycled row never keeps them.
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnCopy.setVisibility(View.GONE);
        }
    }


    private void setNormalViewData(ItemViewHolder holder, Goods good, int position) {
        // Also sets white inside showEditView; the extra call here has the same effect.
        showEditView(holder, false, getEditNumber(position));
        holder.setItemViewColor(Color.WHITE);

    }

    private String getEditNumber(int position) {
        // Text of the row's num after FloatToInt.FtoI, used both to prefill the edit field and for
        // the read-only label.
        return String.valueOf(FloatToInt.FtoI(mData.get(position).num));
    }

    /**
     * When isFirst is true, the edit field and tvLabel6 are shown and the read-only count is
     * hidden. When false, the reverse happens and the text goes into tvLabel40.
     */
    private void showEditView(ItemViewHolder holder, boolean isFirst, String text) {
        if (isFirst) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
            holder.etNum.setText(text);
        } else {
            holder.setItemViewColor(Color.WHITE);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
            holder.tvLabel40.setText(text);
        }
    }

    /**
     * Row holder whose four fixed captions are set once in the constructor. Its value views are
     * filled in setView and bindData.
     */
    public class ItemViewHolder extends Holder {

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
        public TextView btnCopy;


        public ItemViewHolder(View view) {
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
            btnDelete = view.findViewById(R.id.item_bt_goods);
            btnCopy = view.findViewById(R.id.item_copy);
            tvLabel2.setText("拣货货位:");
            tvLabel3.setText("生产日期:");
            tvLabel7.setText("有效日期:");
            tvLabel4.setText("数量:");
        }

        @Override
        public void bindData(Goods data) {
            // Fills missing fields directly in the Goods object, so the placeholders stay in the
            // data after binding.
            if (data.position_no == null) {
                data.position_no = "";
            }
            tvLabel20.setText(data.position_no);
            if (TextUtils.empty(data.production_date)) {
                // An empty date is replaced with the 0000-00-00 placeholder.
                data.production_date = "0000-00-00";
            }
            if (TextUtils.empty(data.expire_date)) {
                data.expire_date = "0000-00-00";
            }
            // 入库管理决定保质期是否显示
            if (ismanage) {
                tvLabel3.setVisibility(View.VISIBLE);
                tvLabel30.setVisibility(View.VISIBLE);
                tvLabel7.setVisibility(View.VISIBLE);
                tvLabel70.setVisibility(View.VISIBLE);
                tvLabel30.setText(data.production_date);
                tvLabel70.setText(data.expire_date);
            }
            // 商品保质期是否需要扫描
            if (!ismanage || data.uncheck_expire_date == 1) {
                tvLabel3.setVisibility(View.GONE);
                tvLabel30.setVisibility(View.GONE);
                tvLabel7.setVisibility(View.GONE);
                tvLabel70.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Argument is 0 for the production-date label and 1 for the expiry-date label on row 0.
     */
    public interface FirstCliclListener {
        void firstClick(int id);
    }

    public interface onItemClickListner {
        void itemClick(int id);
    }

    public interface onItemLongClickListner {
        void itemlongClick(int id);
    }

    /**
     * Called after each edit of row 0's quantity field, with position 0 and the field's current
     * text.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String text);
    }

    public interface DeleteClickListener {
        void onClick(int position, View view);
    }

    public interface CopyClickListener {
        void onClick(int position, View view);
    }
}
