/*
 * Shows goods lines in a ListView for stock-out, one ItemViewHolder1 per row. Row 0 is the active
 * row: it is tinted, shows an editable quantity that takes focus, and reports edits through
 * NumberEditedListener. Every other row shows its quantity read-only. The holder constructor reads
 * ismanage and unknownOut once, so set these before rows are created. bindData applies only the
 * expiry-label visibility again. In edit mode each row also shows a delete button and, when
 * ismanage is true, a copy button, and both report their position through their listener.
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
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * 快速出库的Adapter
 */
public class FastStockoutAdapter extends BaseGoodsAdapter {
    private DeleteClickListener mDeleteListener;
    private CopyClickListener mCopyListener;
    private NumberEditedListener mListener;
    private onItemClickListner itemClickListner;
    private onItemLongClickListner itemlongClickListner;
    private FirstCliclListener mFirstCliclListener;
    /**
     * Shows the delete button, and the copy button when ismanage is true, on every row during the
     * next binds.
     */
    private boolean isEditMode = false;
    /**
     * Shows the expiry-date labels and the copy button, and on row 0 makes a tap on tvLabel30 go
     * to FirstCliclListener instead of itemClick.
     */
    private boolean ismanage = false;
    /**
     * Read when each holder is built, for label visibility and the position title, and in
     * bindData, where it controls filling the expected and issued quantities.
     */
    private boolean unknownOut = true; //判断是计划外出库还是正常的买单
    public void setIsmanage(boolean ismanage) {
        this.ismanage = ismanage;
    }
    public void setmFirstCliclListener(FirstCliclListener mFirstCliclListener) {
        this.mFirstCliclListener = mFirstCliclListener;
    }
    /**
     * When not empty, replaces the delete button's text from the layout, for example to show
     * another action name.
     */
    private String editAction;

    public FastStockoutAdapter(List data) {
        super(data);
    }

    public void setItemClickListner(onItemClickListner itemClickListner) {
        this.itemClickListner = itemClickListner;
    }
    public  void setItemlongClickListner(onItemLongClickListner itemLongClickListner){
        this.itemlongClickListner = itemLongClickListner;

    }
    public void setUnknownOut(boolean b){
        unknownOut = b;
    }
    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View convertView) {
        // Only ever returns ItemViewHolder1, which is why setView can cast without checking.
        return new ItemViewHolder1(convertView);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void afterOnClick(int position) {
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

    public void setNumberEditListener(NumberEditedListener listener) {
        mListener = listener;
    }

    public void setEditMode(boolean mode) {
        isEditMode = mode;
    }

    public void setEditAction(String action) {
        editAction = action;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setDeleteListener(DeleteClickListener listener) {
        mDeleteListener = listener;
    }

    public void setCopyListener(CopyClickListener listener) {
        mCopyListener = listener;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder holder, final int position) {

        ItemViewHolder1 viewHolder = (ItemViewHolder1) holder;
        final Goods good = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(viewHolder, whichShow, good);
        viewHolder.setItemOnClickListenter(position);
        viewHolder.setItemOnLongClickListenter(position);
        // tvLabel30 has its own listeners, so taps on it reach the same item callbacks as taps on
        // the rest of the row.
        viewHolder.tvLabel30.setOnClickListener(v -> {
            if(itemClickListner!=null){
                itemClickListner.itemClick(position);
            }

        });
        viewHolder.tvLabel30.setOnLongClickListener(v -> {
            if(itemlongClickListner != null){
                itemlongClickListner.itemlongClick(position);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });


        if (position == 0) {
            viewHolder.setItemViewColor(Color.parseColor("#95C8DD"));
            if (ismanage){
                // A view keeps one click listener, so this replaces the itemClick handler set just
                // above for row 0 in manage mode.
                viewHolder.tvLabel30.setOnClickListener(v -> {
                        if (mFirstCliclListener != null){
                           mFirstCliclListener.firstClick();
                        }
                });
            }
            // A watcher is only ever created inside this row-0 branch, so the position it captures
            // is 0. Later binds reuse it from the tag.
            SimpleTextWatcher observer = (SimpleTextWatcher) viewHolder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            mListener.onTextChanged(position, viewHolder.etNum.getText().toString());
                        }
                    }
                };
            } else {
                // The watcher is detached before showEditView sets the text, so filling in the
                // value does not report an edit. It is attached again two steps later.
                viewHolder.etNum.removeTextChangedListener(observer);
            }
            // The number is the row's num converted by FtoI, so the editor starts from the stored
            // quantity.
            String number = getEditNumber(position);
            showEditView(viewHolder, true, number);
            viewHolder.etNum.setTag(observer);
            viewHolder.etNum.addTextChangedListener(observer);
            // Focus and select-all let a scanner or keypad replace the active row's quantity right
            // away.
            viewHolder.etNum.requestFocus();
            viewHolder.etNum.selectAll();
        } else {
            // Non-active rows show the quantity as a plain label, and their background is reset to
            // white because a recycled view may have been row 0.
            setNormalViewData(viewHolder, good, position);
        }

        if (isEditMode) {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            // Copy is offered only in manage mode. Delete is always offered in edit mode.
            viewHolder.btnCopy.setVisibility(ismanage?View.VISIBLE:View.GONE);

            if (!TextUtils.empty(editAction))
                viewHolder.btnDelete.setText(editAction);
            viewHolder.btnDelete.setOnClickListener(v -> {
                if (mDeleteListener != null)
                    mDeleteListener.onClick(position, v);

            });
            viewHolder.btnCopy.setOnClickListener(v1 -> {
                if (mCopyListener !=null)
                    mCopyListener.onClick(position,v1);
            });

        } else {

            // Both buttons are hidden outside edit mode, because a recycled view may still show
            // them from an earlier bind.
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.btnCopy.setVisibility(View.GONE);
        }
    }

    private void setNormalViewData(ItemViewHolder1 viewHolder, Goods good, int position) {
        String number = getEditNumber(position);
        showEditView(viewHolder, false, number);
        viewHolder.setItemViewColor(Color.WHITE);

    }

    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).num));
    }

    /**
     * Switches between the editable pair (etNum, tvLabel6) and the read-only pair (tvLabel8,
     * tvLabel80). The number goes into whichever pair is shown.
     */
    private void showEditView(ItemViewHolder1 viewHolder1, boolean isEdit, String number) {
        if (isEdit) {
            viewHolder1.etNum.setVisibility(View.VISIBLE);
            viewHolder1.tvLabel6.setVisibility(View.VISIBLE);
            viewHolder1.tvLabel8.setVisibility(View.GONE);
            viewHolder1.tvLabel80.setVisibility(View.GONE);
            viewHolder1.etNum.setText(number);
        } else {
            viewHolder1.setItemViewColor(Color.WHITE);
            viewHolder1.etNum.setVisibility(View.GONE);
            viewHolder1.tvLabel6.setVisibility(View.GONE);
            viewHolder1.tvLabel8.setVisibility(View.VISIBLE);
            viewHolder1.tvLabel80.setVisibility(View.VISIBLE);
            viewHolder1.tvLabel80.setText(number);
        }
    }

    /**
     * 修改数量的监听
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String number);
    }

    /**
     * 删除商品的监听
     */
    public interface DeleteClickListener {
        void onClick(int position, View v);
    }

    /**
     * 追加商品的监听
     */
    public interface CopyClickListener {
        void onClick(int position, View v);
    }
    /**
     * 货位的监听
     */
    public interface onItemClickListner{
        void itemClick(int position);
    }
    /**
     * 货位的监听
     */
    public interface onItemLongClickListner{
        void itemlongClick(int position);
    }
    /**
     * 第一个货位单击
     */
    public interface FirstCliclListener{
        void firstClick();
    }
    /**
     * The constructor finds every view once and sets the flag-dependent labels. bindData then
     * fills the values for each row.
     */
    public class ItemViewHolder1 extends Holder {
        public TextView btnDelete;
        public EditText etNum;
        public TextView tvLabel2;
        public TextView tvLabel4;
        public TextView tvLabel6;
        public TextView tvLabel3;
        public TextView tvLabel7;
        public TextView tvLabel8;
        public TextView tvLabel80;
        public TextView tvLabel70;//可用量
        public TextView tvLabel40;//预期数量
        public TextView tvLabel5;
        public TextView tvLabel50; //已出库数量
        public TextView tvLabel30; //过期日期
        public TextView tvLabel20;
        public TextView btnCopy;   //追加商品

        public ItemViewHolder1(View itemView) {
            super(itemView, true);
            tvLabel2 = itemView.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = itemView.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = itemView.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = itemView.findViewById(R.id.item_tv_goods_label30);
            tvLabel7 = itemView.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = itemView.findViewById(R.id.item_tv_goods_label70);
            tvLabel4 = itemView.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = itemView.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = itemView.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = itemView.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = itemView.findViewById(R.id.item_tv_goods_label6);
            etNum = itemView.findViewById(R.id.item_et_goods);
            btnDelete = itemView.findViewById(R.id.item_bt_goods);
            tvLabel8 = itemView.findViewById(R.id.item_tv_goods_label8);
            tvLabel80 = itemView.findViewById(R.id.item_tv_goods_label80);
            btnCopy = itemView.findViewById(R.id.item_copy);
            // These visibilities use the outer adapter's flags as they stand when the holder is
            // built.
            tvLabel3.setVisibility(ismanage?View.VISIBLE:View.GONE);
            tvLabel30.setVisibility(ismanage?View.VISIBLE:View.GONE);
            tvLabel5.setVisibility(unknownOut?View.GONE:View.VISIBLE);
            tvLabel50.setVisibility(unknownOut?View.GONE:View.VISIBLE);
            tvLabel4.setVisibility(unknownOut?View.GONE:View.VISIBLE);
            tvLabel40.setVisibility(unknownOut?View.GONE:View.VISIBLE);
            tvLabel7.setVisibility(View.VISIBLE);
            tvLabel70.setVisibility(View.VISIBLE);
            tvLabel5.setText("已出数量:");
            // Without a plan the label reads "货位:"; against a normal order it reads "推荐货位:".
            tvLabel2.setText(unknownOut?"货位:":"推荐货位:");
            tvLabel3.setText("有效日期:");
            tvLabel7.setText("可用量:");
            tvLabel4.setText("预期数量:");
            tvLabel8.setText("数量:");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods good) {
            tvLabel20.setText(good.position_no);
            // Available quantity is stock_num minus reserve_num, so 10 and 3 show 7.
            tvLabel70.setText("" + FloatToInt.FtoI(good.stock_num - good.reserve_num));
            if(!unknownOut) {
                // expect_num is a string: it is parsed as a float and truncated, so "12.7" shows
                // 12. adjust_num is cast the same way.
                float i = Float.parseFloat(good.expect_num);
                tvLabel40.setText("" + (int) i);
                tvLabel50.setText("" + (int) good.adjust_num);
            }
            // Applied again on each bind, so a change to ismanage after the holder was built takes
            // effect here.
            tvLabel3.setVisibility(ismanage?View.VISIBLE:View.GONE);
            tvLabel30.setVisibility(ismanage?View.VISIBLE:View.GONE);
            // The trimmed date is written back into the item, so the list data changes as rows are
            // bound.
            good.expire_date = DateUtil.trimDate(good.expire_date);
            tvLabel30.setText(good.expire_date);
            if(ismanage){
                // In manage mode, a line marked uncheck_expire_date == 1 hides its expiry date.
                if(good.uncheck_expire_date ==1){
                    tvLabel3.setVisibility(View.GONE);
                    tvLabel30.setVisibility(View.GONE);
                }
            }

        }
    }
}
