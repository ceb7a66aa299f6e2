/*
 * Abstract goods-row adapter in which row 0, while first-item editing is on, shows an editable
 * number field and every other row shows a read-only value instead. setView picks the layout for
 * each row and leaves the row content to the subclass through setNormalViewData. For row 0 it
 * first runs initFirstItem, which highlights the row, keeps one text watcher per EditText in its
 * tag, lets the subclass fill the editor via showEditView, then focuses and selects the field.
 * Each edit is reported to the NumberEditedListener as position 0 with the raw text.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public abstract class GoodsAdapter extends BaseGoodsAdapter {

    public boolean isEditMode = false;
    public String editAction;
    /**
     * Holder last bound at position 0; set in initFirstItem and used there to focus its field.
     */
    private ViewHolder firstHolder = null;
    public ButtonClickListener mButtonListener;
    private NumberEditedListener mListener;
    private boolean mFirstItemEditEnable = true;
    private boolean mShowCoptyBt = true;

    public GoodsAdapter(List<Goods> data) {
        super(data);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setEditAction(String action) {
        this.editAction = action;
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.mButtonListener = listener;
    }

    @Override
    public Holder getHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods;
    }

    @Override
    public void setView(final Holder hd, final int position) {
        final ViewHolder holder = (ViewHolder) hd;
        // Both branches set all four visibilities because a recycled holder that last showed row 0
        // may now be bound to another row, and the reverse.
        boolean needShow = mFirstItemEditEnable && position == 0;
        if (needShow) {
            holder.edLabel.setVisibility(View.VISIBLE);
            holder.edContent.setVisibility(View.VISIBLE);
            holder.l6Content.setVisibility(View.GONE);
            holder.l6Label.setVisibility(View.GONE);
            initFirstItem(holder);

            // Position is 0 here, since needShow requires it.
            setNormalViewData(holder, 0);
        } else {
            holder.l6Content.setVisibility(View.VISIBLE);
            holder.l6Label.setVisibility(View.VISIBLE);
            holder.edLabel.setVisibility(View.GONE);
            holder.edContent.setVisibility(View.GONE);
            // Clears the highlight that initFirstItem may have left on a recycled holder.
            holder.setItemViewColor(Color.WHITE);
            setNormalViewData(holder, position);
        }
    }

    /**
     * 初始化第一项视图
     *
     * @param holder
     */
    private void initFirstItem(ViewHolder holder) {
        firstHolder = holder;
        holder.setItemViewColor(Color.parseColor("#95C8DD"));

        // The watcher lives in the EditText's tag, so rebinding reuses it instead of adding
        // another each time. An existing one is detached before showEditView so that text the
        // subclass puts in the field is not reported as a user edit.
        SimpleTextWatcher observer = (SimpleTextWatcher) holder.edContent.getTag();
        if (null == observer) {
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (mListener != null) {
                        // Always reports position 0 and reads the field's current text, which may
                        // be empty or non-numeric since nothing is parsed here.
                        mListener.onTextChanged(0, holder.edContent.getText().toString());
                    }
                }
            };
        } else {
            holder.edContent.removeTextChangedListener(observer);
        }
        showEditView(holder);

        // Reattached only after showEditView has filled the field.
        holder.edContent.setTag(observer);
        holder.edContent.addTextChangedListener(observer);

        // Focus plus select-all means the first keystroke replaces the shown number.
        firstHolder.edContent.requestFocus();
        firstHolder.edContent.selectAll();
    }

    /**
     * 显示输入视图
     *
     * @param holder
     */
    public abstract void showEditView(ViewHolder holder);

    /**
     * 初始化Item视图
     *
     * @param holder
     */
    public abstract void initItemView(ViewHolder holder);

    /**
     * 设置普通Item视图
     *
     * @param holder
     */
    public abstract void setNormalViewData(ViewHolder holder, int position);

    public interface NumberEditedListener {
        void onTextChanged(int position, String text);
    }

    public interface ButtonClickListener {
        void onClick(int position, View v);
    }

    /**
     * Field names don't follow the layout ids: l4 uses label7, l5 uses label4, l6 uses label5 and
     * edLabel uses label6.
     */
    public class ViewHolder extends Holder {
        public TextView l2Label, l3Label, edLabel, l4Label, l5Label, l6Label, l2Content,
                l3Content, l4Content, l5Content, l6Content;
        public EditText edContent;
        public TextView btnCopyNum;

        public ViewHolder(View layout) {
            super(layout, true);
            l2Label = layout.findViewById(R.id.item_tv_goods_label2);
            l2Content = (TextView) layout.findViewById(R.id.item_tv_goods_label20);

            l3Label = (TextView) layout.findViewById(R.id.item_tv_goods_label3);
            l3Content = (TextView) layout.findViewById(R.id.item_tv_goods_label30);

            l4Label = (TextView) layout.findViewById(R.id.item_tv_goods_label7);
            l4Content = (TextView) layout.findViewById(R.id.item_tv_goods_label70);

            l5Label = (TextView) layout.findViewById(R.id.item_tv_goods_label4);
            l5Content = (TextView) layout.findViewById(R.id.item_tv_goods_label40);

            l6Label = (TextView) layout.findViewById(R.id.item_tv_goods_label5);
            l6Content = (TextView) layout.findViewById(R.id.item_tv_goods_label50);

            edLabel = (TextView) layout.findViewById(R.id.item_tv_goods_label6);
            edContent = layout.findViewById(R.id.item_et_goods);

            btnCopyNum = layout.findViewById(R.id.item_bt_goods);

            // Runs once per new holder after every view is looked up, so the subclass can rely on
            // all fields being set; per-row values belong in setNormalViewData.
            initItemView(this);
        }

        /**
         * Left empty; row content is written by setView and the subclass hooks.
         */
        @Override
        public void bindData(Goods data) {
        }
    }
}
