/*
 * Lists goods for packing stock-in. The first row is the active one: it is highlighted and shows
 * an editable quantity box, while the other rows show the quantity as plain text. Edits in the
 * first row's box are reported through NumberEditedListener. In edit mode every row shows an
 * action button, and its clicks go to ButtonClickListener with the row position. The listeners,
 * edit flag and action text are plain fields that the caller sets, and they take effect on the
 * next bind.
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

public class PackingStockinAdapter extends BaseGoodsAdapter {

    /**
     * Holds the holder last bound at position 0, which receives focus after that bind.
     */
    private ItemViewHolder1 firstHolder=null;
    /**
     * Stays 0, which as an Android colour int is fully transparent.
     */
    private int normalBackground = 0;
    private boolean isEditMode = false;//是否是编辑模式，可以复制数量
    private boolean ismanage=false;
    /**
     * When null or empty, the button keeps whatever text the layout gave it.
     */
    private String editAction;//操作按钮文字，如复制、删除

    public void setIsmanage(boolean ismanage) {
        this.ismanage = ismanage;
    }

    public PackingStockinAdapter(List data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    private NumberEditedListener mListener;

    /**
     * The reported position is 0 in practice, because the watcher is only created while binding
     * position 0.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String value);
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        mListener = listener;
    }

    public void setEditMode(boolean editor) {
        isEditMode = editor;
    }

    public void setEditAction(String action) {
        editAction = action;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    private ButtonClickListener mButtonListener;

    public void setButtonListener(ButtonClickListener listener) {
        mButtonListener = listener;
    }

    public interface ButtonClickListener {
        void onClick(int position, View t);
    }

    @Override
    public void setView(final BaseListViewAdapter<Goods>.Holder viewHolder, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) viewHolder;
        final Goods goods = mData.get(position);

        ShowGoodInfoUnitls.showGoodInfo(holder,whichShow, goods);

        if (position == 0) {
            firstHolder=holder;
            holder.setItemViewColor(Color.parseColor("#95C8DD"));//第一条高亮显示
            // The watcher is stored in the EditText's tag, so a recycled holder reuses one watcher
            // instead of adding a new one on every bind.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }
                };
            } else {
                // Detaching the watcher before showEditView calls setText stops that programmatic
                // text from firing afterTextChanged. Otherwise a value the user never typed would
                // be reported. The watcher is attached again just below.
                holder.etNum.removeTextChangedListener(observer);
            }
            String value = getEditNumber(position);
            showEditView(holder, true, value);//显示数量编辑框
            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focus plus select-all lets a typed number replace the whole prefilled quantity in
            // one go.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {
            setNormalViewData(holder, goods, position);
        }
        holder.tvLabel20.setText(goods.position_no);

        if (isEditMode) {
            holder.btnCopyNum.setVisibility(View.VISIBLE);
            if (!TextUtils.empty(editAction)) {
                holder.btnCopyNum.setText(editAction);
            }
            // Each bind sets a fresh click listener that captures this row's position, replacing
            // the listener from the holder's previous row.
            holder.btnCopyNum.setOnClickListener(v -> {
                if (mButtonListener != null) {
                    mButtonListener.onClick(position, v);
                }
            });
        } else {
            holder.btnCopyNum.setVisibility(View.GONE);
        }



    }

    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String value = getEditNumber(position);
        showEditView(holder, false, value);
        // This runs after showEditView has painted the row white, so the final background is
        // normalBackground.
        holder.setItemViewColor(normalBackground);//恢复颜色
    }

    /**
     * Both the active row and the plain rows use this, so both show num formatted through
     * FloatToInt.FtoI.
     */
    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).num));
    }

    /**
     * With show true, the edit box and its label appear and the read-only quantity is hidden; with
     * false, the read-only caption and value appear instead.
     */
    private void showEditView(ItemViewHolder1 holder, boolean show, String value) {
        if (show) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel4.setVisibility(View.GONE);
            holder.tvLabel40.setVisibility(View.GONE);
            holder.etNum.setText(value);
        } else {
            holder.setItemViewColor(Color.WHITE);//默认颜色
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel4.setVisibility(View.VISIBLE);
            holder.tvLabel40.setVisibility(View.VISIBLE);
            holder.tvLabel40.setText(value);
        }
    }

    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2, tvLabel3,tvLabel7, tvLabel4, tvLabel5, tvLabel6,tvLabel20;
        public TextView tvLabel70;
        public TextView tvLabel30,tvLabel40,tvLabel50;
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

            // These captions are set once per holder, because every row of this adapter uses the
            // same wording.
            tvLabel4.setText("数量:");
            tvLabel3.setVisibility(View.VISIBLE);
            tvLabel30.setVisibility(View.VISIBLE);
            tvLabel3.setText("箱规:");

        }

        @Override
        public void bindData(Goods data) {

            // Filled on each bind from the goods' unit_ratio, next to the 箱规 caption.
            tvLabel30.setText(""+FloatToInt.FtoI(data.unit_ratio));
        }
    }
}
