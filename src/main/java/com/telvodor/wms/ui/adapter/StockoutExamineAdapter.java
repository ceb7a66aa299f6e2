/*
 * Drives a list of goods shown while an outbound order is examined, one row per Goods entry in the
 * adapter's list. setView handles each row in a fixed order. It first decides whether the row
 * shows a checkbox, from funType, is_sn_enable and exchageCheck. It then paints the row and picks
 * its count mode: only the first row can switch to an editable count, and every other row goes
 * through setNormalViewData. Last, it fills the shared goods info and the required quantity. The
 * setters only store flags and listeners, so a change shows up the next time rows are bound.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据验货的适配器.
 *
 */

public class StockoutExamineAdapter extends BaseListViewAdapter<Goods> {

    /**
     * Called with the row position whenever a row's checkbox changes, including the automatic
     * check that setView applies to fully examined rows.
     */
    private CheckBoxListener mChecklistener;
    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo to choose which goods details are
     * displayed.
     */
    private int whichShow = 2;
    /**
     * When true, the first row can show an editable count instead of the read-only one.
     */
    private boolean changeNum = false;
    /**
     * When false, no row shows a checkbox, whatever funType and is_sn_enable are.
     */
    private boolean exchageCheck = true;
    private NumberEditedListener mListener;
    /**
     * 功能类型, 影响序列号商品是否显示勾选框
     */
    private int funType = 1;

    public void setChangeNum(boolean change) {
        changeNum = change;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public void setExchageCheck(boolean exchageCheck) {
        this.exchageCheck = exchageCheck;
    }

    /**
     * index is the position captured when the watcher was created, which is 0 because the watcher
     * is only built for the first row.
     */
    public interface NumberEditedListener {
        void onTextChanged(int index,String s);
    }

    public interface CheckBoxListener {

        public void onCheckChange(int position, boolean isCheck);

    }

    public void setNumberEditListener(NumberEditedListener listener) {
        mListener = listener;
    }

    public void setCheckBoxListener(CheckBoxListener mChecklistener) {
        this.mChecklistener = mChecklistener;
    }

    public void setShowWhich(int which) {
        whichShow = which;
    }


    /**
     * Looks up every row view once, so setView can reuse them when the row is rebound.
     */
    public class StockExamineHolder extends BaseListViewAdapter<Goods>.Holder {

        public TextView tvLabel2, tvLabel20, tvLabel3, tvLabel30, tvLabel4, tvLabel40;

        public TextView tvLabel5, tvLabel50, tvLabel6;
        public EditText etNum;
        public TextView btnCopyNum;
        public CheckBox checkBox;
        public View goodsShow;

        public StockExamineHolder(View view) {
            super(view, true);

            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = (TextView) view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = (TextView) view.findViewById(R.id.item_tv_goods_label30);
            tvLabel4 = (TextView) view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) view.findViewById(R.id.item_tv_goods_label40);

            tvLabel5 = view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = (TextView) view.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = (TextView) view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);
            btnCopyNum = view.findViewById(R.id.item_bt_goods);
            checkBox = view.findViewById(R.id.check_select);
            goodsShow = view.findViewById(R.id.goods_show);
        }

        /**
         * Both count captions get the same text, so the row reads alike in edit mode and read-only
         * mode.
         */
        @Override
        public void bindData(Goods data) {
            tvLabel2.setVisibility(View.GONE);
            tvLabel20.setVisibility(View.GONE);

            tvLabel6.setText("已验数量:");
            tvLabel4.setText("已验数量:");
        }
    }


    public StockoutExamineAdapter(List<Goods> data) {
        super(data);
    }

    /**
     * Later checks overwrite earlier colors, so the order sets priority: sign_error red, then
     * not-need-examine purple, then complete green, else white. For example, num 5, adjust_num 5
     * and is_not_need_examine 1 end up purple.
     */
    private void setNormalViewData(StockExamineHolder holder, Goods goods, int position) {
        // showEditView(false) paints the row white first, so any earlier highlight such as the
        // first row's blue is replaced here.
        showEditView(holder, false, getEditNumber(position));
        if (goods.num == goods.adjust_num) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
            holder.goodsShow.setBackgroundColor(Color.parseColor("#C1FA9B"));
        } else {
            holder.setItemViewColor(Color.WHITE);
            holder.goodsShow.setBackgroundColor(Color.WHITE);
        }
        if (goods.is_not_need_examine == 1) {
            holder.setItemViewColor(Color.parseColor("#C513F0"));
            holder.goodsShow.setBackgroundColor(Color.parseColor("#C513F0"));
        }

        if (goods.sign_error) {
            holder.setItemViewColor(Color.parseColor("#E37469"));
            holder.goodsShow.setBackgroundColor(Color.parseColor("#E37469"));
        }

    }

    /**
     * The examined count (adjust_num) passed through FtoI and turned into text, used for both the
     * edit field and the read-only label.
     */
    private String getEditNumber(int position) {
        return String.valueOf(FloatToInt.FtoI(mData.get(position).adjust_num));
    }

    /**
     * Switches between two display pairs: the EditText with tvLabel6, or tvLabel4 with tvLabel40.
     * Only the read-only branch resets the color, so the edit branch keeps whatever highlight the
     * caller set.
     */
    private void showEditView(StockExamineHolder holder, boolean show, String value) {
        if (show) {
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

    /**
     * The list is cast to ArrayList and kept by reference, so callers must pass an ArrayList. Null
     * keeps the current list but still refreshes the view.
     */
    @Override
    public void setData(List<Goods> list) {
        if (list != null) {
            mData = (ArrayList<Goods>) list;
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Goods> getData() {
        return mData;
    }


    @Override
    public Holder getHolder(View view) {
        return new StockExamineHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_examine;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(Holder hd, final int position) {

        Goods data = mData.get(position);
        final StockExamineHolder mHolder = (StockExamineHolder) hd;

        boolean isSn;
        if (funType == 1) {
            isSn = data.is_sn_enable != 1;
        } else {
            isSn = data.is_sn_enable == 0;
        }

        // Detach the old listener before resetting, so clearing a recycled row does not report a
        // change for the position it showed before.
        if (exchageCheck && isSn) {
            mHolder.checkBox.setVisibility(View.VISIBLE);
            mHolder.checkBox.setOnCheckedChangeListener(null);
            mHolder.checkBox.setChecked(false);
            mHolder.checkBox.setEnabled(true);
            // The lambda captures this binding's position, so the callback reports the row
            // currently shown.
            mHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (mChecklistener != null) {
                    mChecklistener.onCheckChange(position, isChecked);
                }
            });

            // Fully examined rows are locked as checked. The listener is already attached, so this
            // setChecked(true) calls onCheckChange(position, true) during binding.
            if (data.num == data.adjust_num) {
                mHolder.checkBox.setChecked(true);
                mHolder.checkBox.setEnabled(false);
            }
        } else {
            mHolder.checkBox.setVisibility(View.GONE);
        }


        // The first row is highlighted blue, but this color survives only in edit mode, because
        // setNormalViewData repaints it.
        if (position == 0) {
            hd.setItemViewColor(Color.parseColor("#95C8DD"));
            ((StockExamineHolder) hd).goodsShow.setBackgroundColor(Color.parseColor("#95C8DD"));

            // Edit mode needs changeNum on, no sign_error, and an unfinished count. For example,
            // row 0 with num 3 and adjust_num 3 goes to setNormalViewData and turns green.
            if (changeNum && !data.sign_error && data.adjust_num != data.num) {

                String value = getEditNumber(position);

                // One watcher per EditText is kept in its tag. It is removed before showEditView
                // sets the text, so that programmatic value is not reported to mListener, and it
                // is re-added afterwards.
                SimpleTextWatcher observer = (SimpleTextWatcher) mHolder.etNum.getTag();
                if (observer == null) {
                    observer = new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            if (mListener != null) {
                                mListener.onTextChanged(position, mHolder.etNum.getText().toString());
                            }
                        }
                    };
                } else {
                    mHolder.etNum.removeTextChangedListener(observer);
                }
                showEditView(mHolder, true, value);
                mHolder.etNum.setTag(observer);
                mHolder.etNum.addTextChangedListener(observer);

            } else {
                setNormalViewData(mHolder, data, position);
            }

        } else {
            setNormalViewData(mHolder, data, position);
        }

        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, data);

        // tvLabel30 shows the required quantity (num), while the examined quantity goes to
        // tvLabel40 or the edit field.
        mHolder.tvLabel30.setText(FloatToInt.FtoI(data.num) + "");

    }


}
