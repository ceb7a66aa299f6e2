/*
 * Binds the goods lines of an incoming order into list rows, where row 0 is the editing row and
 * every other row is read-only. Row 0 is highlighted and shows an EditText for the quantity, and
 * each edit is reported through NumberEditedListener. Other rows show the quantity as text and are
 * tinted by comparing num with expect_num. The flags whichShow, ismanage, showUnitRadio and
 * isEditMode, and the listeners, are read when setView runs, so changes show on the next bind. Row
 * taps and long taps, including taps on the two date values, go through afterOnClick and
 * afterOnLongClick to the registered item listeners.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class IncomingOrderDownAdapter extends
        BaseListViewAdapter<DaoGoods> {

    public IncomingOrderDownAdapter(List<DaoGoods> data) {
        super(data);
    }

    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo for every row; defaults to 2.
     */
    private int whichShow = 2;

    public void setWhichShow(int whichShow) {
        this.whichShow = whichShow;
    }

    /**
     * When true, the date rows are shown unless a line has uncheck_expire_date == 1, taps on row
     * 0's dates go to FirstCliclListener, and the copy button appears in edit mode.
     */
    private boolean ismanage=false; //里面有无效期等信息
    /**
     * When true, bindData shows the unit_ratio row.
     */
    private boolean showUnitRadio = false;

    public void setIsmanage(boolean ismanage) {
        this.ismanage = ismanage;
    }

    private FirstCliclListener mFirstCliclListener;

    public void setUnitRadio(boolean showUnitRadio) {
        this.showUnitRadio = showUnitRadio;
    }

    public void setmFirstCliclListener(FirstCliclListener mFirstCliclListener) {
        this.mFirstCliclListener = mFirstCliclListener;
    }

    /**
     * Receives 0 when row 0's production-date value is tapped and 1 when its expiry-date value is
     * tapped.
     */
    public interface FirstCliclListener{
        public void firstClick(int position);
    }

    private DeleteClickListener mDeleteClickListener;
    private CopyClickListener mCopyClickListener;
    private NumberEditedListener mListener;
    private onItemClickListner itemClickListner;
    private onItemLongClickListner itemlongClickListner;

    public void setItemClickListner(
            onItemClickListner itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    public void setItemlongClickListner(
            onItemLongClickListner itemlongClickListner) {
        this.itemlongClickListner = itemlongClickListner;
    }

    private boolean isEditMode = false;

    public void setEditMode(boolean mode) {
        isEditMode = mode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        mListener = listener;
    }

    public void setDeleteListener(DeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    public void setCopyListener(CopyClickListener listener) {
        mCopyClickListener = listener;
    }

    @Override
    public Holder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_incoming_good;
    }

    /**
     * With no item listener registered, a tap does nothing.
     */
    @Override
    public void afterOnClick(int position) {
        if(itemClickListner!=null){
            itemClickListner.itemClick(position);
        }
    }

    @Override
    public void afterOnLongClick(int position) {
        if(itemlongClickListner!=null){
            itemlongClickListner.itemlongClick(position);
        }
    }

    public interface NumberEditedListener {
        public void onTextChanged(int position, String text);
    }

    public interface DeleteClickListener {
        public void onClick(int position, View btn);
    }

    public interface CopyClickListener {
        public void onClick(int position, View btn);
    }

    /**
     * Holder last bound at position 0; it is read only inside that same bind to give the quantity
     * field focus.
     */
    private ItemViewHolder firstHolder = null;

    @Override
    public void setView(Holder hd,
                        final int position) {
        // This cast matches getHolder, which creates an ItemViewHolder for every row.
        final IncomingOrderDownAdapter.ItemViewHolder holder = (IncomingOrderDownAdapter.ItemViewHolder) hd;
        DaoGoods item = mData.get(position);

        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, item,true);
        holder.setItemOnClickListenter(position);//条目的点击监听事件
        holder.setItemOnLongClickListenter(position);
        // The date values get their own listeners so that tapping them behaves like tapping the
        // row.
        holder.tvLabel20.setOnClickListener(v->{
            afterOnClick(position);
        });
        holder.tvLabel30.setOnClickListener(v->{
            afterOnClick(position);
        });

        holder.tvLabel20.setOnLongClickListener(v->{
            afterOnLongClick(position);
            return true;
        });
        holder.tvLabel30.setOnLongClickListener(v->{
            afterOnLongClick(position);
            return true;
        });


        // Row 0 is the one the user edits: it is highlighted, shows etNum in place of the quantity
        // text, and is not tinted against expect_num.
        if (position == 0) {
            firstHolder = holder;

            holder.setItemViewColor(Color.parseColor("#95C8DD"));

            // These listeners replace the ones set just above, so in managed mode a tap on row 0's
            // dates goes to FirstCliclListener and not to the item listener; long taps still reach
            // afterOnLongClick.
            if (ismanage){//点击进行编辑
                holder.tvLabel20.setOnClickListener(v->{
                    if (mFirstCliclListener!=null){
                        mFirstCliclListener.firstClick(0);
                    }
                });

                holder.tvLabel30.setOnClickListener(v->{
                    if (mFirstCliclListener!=null){
                        mFirstCliclListener.firstClick(1);
                    }
                });
            }

            // The watcher is kept in etNum's tag so that a reused view removes its old watcher
            // before setText. Without this, the setText below would fire the listener, and each
            // rebind would add one more watcher.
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
                holder.etNum.removeTextChangedListener(observer);
            }
            // The value is set while no watcher is attached, so the listener is not told about
            // this value set by code.
            String etNumValue = getEditNumber(position);
            showEditView(holder, true, etNumValue);

            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);

            // Focus and selectAll mean the next typed input replaces the whole quantity.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();

        } else {
            setNormalViewData(holder, item, position);
            // In rows other than 0 the tint comes from num against expect_num. With expect_num 10:
            // num 10 gives #C1FA9B, num 12 gives #E37469, and num 8 keeps the white set by
            // setNormalViewData.
            if (item.num==item.expect_num){
                holder.setItemViewColor(Color.parseColor("#C1FA9B"));
            }else if (item.num>item.expect_num){
                holder.setItemViewColor(Color.parseColor("#E37469"));
            }
        }



        // These click listeners are set again on every bind so that they report this row's current
        // position.
        if (isEditMode) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnCopy.setVisibility(ismanage?View.VISIBLE:View.GONE);//是否显示复制

            holder.btnDelete.setOnClickListener(v->{
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onClick(position, v);
                }
            });

            holder.btnCopy.setOnClickListener((v)-> {
                    if (mCopyClickListener != null) {
                        mCopyClickListener.onClick(position, v);
                    }
            });

        } else {
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnCopy.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the quantity as text and resets the color to white, which the tint step above then
     * overrides.
     */
    private void setNormalViewData(ItemViewHolder holder, DaoGoods item, int position) {
        String etNumValue = getEditNumber(position);
        showEditView(holder, false, etNumValue);
        holder.setItemViewColor(Color.WHITE);
    }

    /**
     * num is cast to int before it is turned into text.
     */
    private String getEditNumber(int position) {
        return String.valueOf((int) mData.get(position).num);
    }

    /**
     * With show true, etNum and tvLabel6 are shown, tvLabel5 and tvLabel50 are hidden, and the
     * number goes into etNum. With show false, the reverse happens, the number goes into
     * tvLabel50, and the row is also set to white.
     */
    private void showEditView(ItemViewHolder holder, boolean show, String number) {
        if (show) {
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvLabel50.setVisibility(View.GONE);
            holder.tvLabel5.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.VISIBLE);

            holder.etNum.setText(number);
        } else {
            holder.setItemViewColor(Color.WHITE);

            holder.etNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);

            holder.tvLabel50.setVisibility(View.VISIBLE);
            holder.tvLabel5.setVisibility(View.VISIBLE);

            holder.tvLabel50.setText(number);
        }
    }


    /**
     * The constructor sets the fixed label texts and the default visibility, and bindData fills in
     * the per-item values.
     */
    public class ItemViewHolder extends
            Holder {

        public TextView tvLabel2,tvLabel20;
        public TextView tvLabel3,tvLabel30;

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
            tvLabel20 = (TextView) view.findViewById(R.id.item_tv_goods_label20);

            tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = (TextView) view.findViewById(R.id.item_tv_goods_label30);

            tvLabel7 = view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = view.findViewById(R.id.item_tv_goods_label70);

            tvLabel4 = view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);

            tvLabel5 = view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = view.findViewById(R.id.item_tv_goods_label50);

            tvLabel6 = view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);

            btnDelete = view.findViewById(R.id.item_delete);
            btnCopy =  view.findViewById(R.id.item_copy);

            tvLabel4.setText("预期数量:");
            tvLabel5.setText("数量:");

            tvLabel2.setText("生产日期:");
            tvLabel3.setText("有效日期:");

            tvLabel4.setVisibility(View.VISIBLE);
            tvLabel40.setVisibility(View.VISIBLE);

            tvLabel5.setVisibility(View.VISIBLE);
            tvLabel50.setVisibility(View.GONE);

            tvLabel6.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);

            tvLabel7.setVisibility(View.GONE);
            tvLabel70.setVisibility(View.GONE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(DaoGoods data) {

            // If the cast of expect_num throws, the expected count falls back to 0.
            int expect;
            try {
                expect = (int) data.expect_num;
            } catch (Exception e) {
                expect = 0;
            }

            tvLabel40.setText(expect+"");
            tvLabel50.setText(((int)data.num)+"");

            // Empty dates are replaced with "0000-00-00" in the DaoGoods object itself, so later
            // reads of that item see the placeholder.
            if (TextUtils.empty(data.production_date)){
                data.production_date="0000-00-00";
            }
            if (TextUtils.empty(data.expire_date)){
                data.expire_date="0000-00-00";
            }

            if (ismanage) {//有无效期、生产日期
                tvLabel2.setVisibility(View.VISIBLE);
                tvLabel20.setVisibility(View.VISIBLE);
                tvLabel3.setVisibility(View.VISIBLE);
                tvLabel30.setVisibility(View.VISIBLE);

                tvLabel20.setText(data.production_date);
                tvLabel30.setText(data.expire_date);
            }
            // This runs after the block above, so a line with uncheck_expire_date == 1 hides its
            // dates even in managed mode.
            if (!ismanage||data.uncheck_expire_date==1){
                tvLabel2.setVisibility(View.GONE);
                tvLabel20.setVisibility(View.GONE);
                tvLabel3.setVisibility(View.GONE);
                tvLabel30.setVisibility(View.GONE);
            }

            // The ratio is cast to int first. For example, 0 shows "无" and 12 shows "12/箱".
            if (showUnitRadio) {
                tvLabel7.setVisibility(View.VISIBLE);
                tvLabel70.setVisibility(View.VISIBLE);
                tvLabel7.setText("箱规:");
                String unitRatio = ((int) data.unit_ratio) + "";
                if ("0".equals(unitRatio)) {
                    tvLabel70.setText("无");
                } else {
                    tvLabel70.setText(unitRatio + "/箱");
                }
            }

        }

    }

    /**
     * Registered through setItemClickListner and called by afterOnClick with the row position.
     */
    public interface onItemClickListner {
        public void itemClick(int position);
    }
    public interface onItemLongClickListner {
        public void itemlongClick(int position);
    }



}
