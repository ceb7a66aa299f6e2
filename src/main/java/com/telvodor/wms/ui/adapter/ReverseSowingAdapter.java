/*
 * Binds a list of Goods into item_goods_show rows where row 0 is the active entry. Row 0 is
 * highlighted, shows an editable quantity prefilled from num, and takes keyboard focus; every
 * other row shows the same quantity as read-only text. Edits in row 0 go to a NumberEditedListener
 * together with the row position. When edit mode is on, each bound row also shows a button whose
 * caption can be replaced through setEditAction, and whose clicks go to a ButtonClickListener with
 * the row position.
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
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class ReverseSowingAdapter extends BaseGoodsAdapter {
    private static final String TAG = "test-adapter";
    public static final int NORMAL_MODE = 1;

    /**
     * Holder most recently bound at position 0; setView uses it to focus the quantity field and
     * select its text.
     */
    private ItemViewHolder1 firstHolder = null;
    /**
     * Passed to every ItemViewHolder1 built by getHolder, where the constructor receives it as
     * fromWhich.
     */
    private int mode = NORMAL_MODE;

    private NumberEditedListener mListener;
    private ButtonClickListener mButtonListener;
    /**
     * Optional button caption; when TextUtils.empty reports it empty, setView leaves the button's
     * existing text as it is.
     */
    private String editAction;

    /**
     * Only setView reads this flag, so a change shows on rows as they are next bound.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setEditAction(String action) {
        this.editAction = action;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    private boolean isEditMode = false;

    public ReverseSowingAdapter(List data) {
        super(data);
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.mButtonListener = listener;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        // Each row view gets one holder, and its constructor puts the row in the read-only state:
        // edit field hidden, quantity text shown.
        return new ItemViewHolder1(view, mode);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) hd;
        Goods goods = mData.get(position);

        // Shared goods details are filled first; the branch below then decides which quantity
        // widgets are visible and how the row is coloured.
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);

        //第一项 显示数量设置，背景变色
        if (position == 0) {
            firstHolder = holder;
            //背景颜色
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            // The watcher is cached in the EditText's tag, so a recycled view reuses one instance
            // instead of gaining another watcher on each bind.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            // The captured position is always 0, because this watcher is only
                            // created in the row-0 branch. The raw text is passed on, so it may be
                            // empty or non-numeric.
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }
                };
            } else {
                // Detaching before showEditView calls setText keeps this programmatic refill from
                // firing onTextChanged; the watcher is attached again only after the text is set.
                holder.etNum.removeTextChangedListener(observer);
            }

            String editNumber = getEditNumber(position);
            showEditView(holder, true, editNumber);

            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focus plus full selection lets typing replace the prefilled quantity straight away.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {//背景不变色
            setNormalViewData(holder, goods, position);
        }

        if (isEditMode) {
            holder.btnCopyNum.setVisibility(View.VISIBLE);
            if (!TextUtils.empty(editAction)) {
                holder.btnCopyNum.setText(editAction);

            }
            // The click listener is replaced on every bind, so the position it reports matches the
            // row that now uses this recycled view.
            holder.btnCopyNum.setOnClickListener(v -> {
                if (mButtonListener != null) {
                    mButtonListener.onClick(position, v);
                }
            });
        } else {
            holder.btnCopyNum.setVisibility(View.GONE);
        }

    }

    /**
     * Read-only rows put the quantity in tvLabel50 and pass -1 instead of the highlight colour, so
     * a recycled view that was row 0 loses its colour.
     */
    private void setNormalViewData(ItemViewHolder1 holder, Goods goods, int position) {
        String editNumber = getEditNumber(position);
        showEditView(holder, false, editNumber);

        holder.setItemViewColor(-1);
    }

    private String getEditNumber(int position) {
        // Whatever FloatToInt.FtoI returns for num is cast to int before formatting. For example,
        // a result of 5 gives "5".
        int inum = (int) FloatToInt.FtoI(mData.get(position).num);
        return String.valueOf(inum);
    }

    /**
     * When flag is true, the edit field and tvLabel6 are shown, tvLabel5 and tvLabel50 are hidden,
     * and the number goes into the EditText. When flag is false, the layout is reversed and the
     * number is written into tvLabel50.
     */
    private void showEditView(ItemViewHolder1 holder, boolean flag, String editNumber) {
        if (flag) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel5.setVisibility(View.GONE);
            holder.tvLabel50.setVisibility(View.GONE);
            holder.etNum.setText(editNumber);//显示数量
        } else {
            holder.setItemViewColor(-1);
            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel5.setVisibility(View.VISIBLE);
            holder.tvLabel50.setVisibility(View.VISIBLE);
            holder.tvLabel50.setText(editNumber);//显示数量
        }
    }

    public interface NumberEditedListener {
        void onTextChanged(int position, String numberText);
    }

    public interface ButtonClickListener {
        void onClick(int position, View view);
    }

    /**
     * Looks up the row widgets once per view and sets the fixed label texts, leaving the edit
     * field hidden as the default state.
     */
    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public TextView tvLabel2;
        public TextView tvLabel20;
        public TextView tvLabel3; //"筐号:"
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

        public ItemViewHolder1(View view, int fromWhich) {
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

            tvLabel3.setText("筐号:");
            tvLabel4.setText("可用量:");
            tvLabel5.setText("数量:");
            tvLabel5.setVisibility(View.VISIBLE);
            tvLabel50.setVisibility(View.VISIBLE);
            tvLabel6.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {

            tvLabel30.setText(data.pick_seq);
            // The available amount is stock_num minus reserve_num. For example, stock 10 and
            // reserve 3 pass 7 to FtoI.
            tvLabel40.setText("" + FloatToInt.FtoI(data.stock_num - data.reserve_num));
            // tvLabel50 is also rewritten by showEditView from the same num field, so both paths
            // show the same quantity.
            tvLabel50.setText("" + FloatToInt.FtoI(data.num));
            tvLabel20.setText(data.position_no);
        }

    }
}
