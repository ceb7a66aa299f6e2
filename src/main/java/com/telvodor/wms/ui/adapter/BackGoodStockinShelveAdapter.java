/*
 * Binds Goods rows for a RecyclerView list, drawing each row from item_backgood_stockin_shelve and
 * turning taps into callbacks. Rows differ by index: row 0 carries an editable quantity box and a
 * blue background, while later rows show the expected count and turn green when it matches the
 * received count. Four flags (edit mode, unit ratio, expiry, batch) are set from outside and read
 * while rows bind, deciding which optional fields appear. The overridden bind steps fill
 * visibility, text, colour, the first row and listeners. User actions are reported by position to
 * listener fields that are null-checked before each call.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class BackGoodStockinShelveAdapter extends BaseRecyclerViewAdapter<Goods> {

    /**
     * When true, rows show the copy and delete buttons. Like the three flags below, it is read
     * only in setItemVisable, so a change appears once rows are bound again.
     */
    private boolean isEditMode = false;
    /**
     * Shows the unit-ratio label and value pair on every row.
     */
    private boolean mShowUnitRatio = false;
    /**
     * Shows the three date pairs, but only for goods whose uncheck_expire_date is 0.
     */
    private boolean mManageExpire = false;
    /**
     * Shows the batch number pair, but only for goods whose is_use_batch is 0.
     */
    private boolean mManageBatch = false;


    public BackGoodStockinShelveAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }

    public void setOnItemCheckBoxListener(OnItemCheckBoxListener onItemCheckBoxListener) {
        this.onItemCheckBoxListener = onItemCheckBoxListener;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;

    }

    public boolean getEditMode() {
        return isEditMode;
    }

    public void setmShowUnitRatio(boolean showUnitRatio) {
        this.mShowUnitRatio = showUnitRatio;
    }

    public void setmManageBatch(boolean manageBatch) {
        this.mManageBatch = manageBatch;
    }

    public void setmManageExpire(boolean manageExpire) {
        this.mManageExpire = manageExpire;
    }

    /**
     * Every view type gets the same holder and, below, the same layout.
     */
    @Override
    public BaseRecycleViewHolder getHolder(View view, int viewType) {
        return new BackGoodStockinHolder(view, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_backgood_stockin_shelve;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder baseHolder) {
        BackGoodStockinHolder holder = (BackGoodStockinHolder) baseHolder;
        Goods good = mData.get(position);
        holder.tvLabel7.setVisibility(mShowUnitRatio ? View.VISIBLE : View.GONE);
        holder.tvLabel70.setVisibility(mShowUnitRatio ? View.VISIBLE : View.GONE);
        holder.tvCopy.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.tvDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // Row 0 swaps the expected-count pair for the editable quantity box and its label; every
        // other row shows the count pair instead.
        holder.etNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.tvLabel6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.tvLabel4.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.tvLabel40.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Expiry pairs appear only when the flag is on and the good's uncheck_expire_date is 0.
        // For example, the flag on with a value of 1 hides all six views.
        holder.tvLabel9.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel90.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel11.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel110.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel12.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel120.setVisibility(good.uncheck_expire_date == 0 && mManageExpire ? View.VISIBLE : View.GONE);
        holder.tvLabel13.setVisibility(good.is_use_batch == 0 && mManageBatch ? View.VISIBLE : View.GONE);
        // This is the same condition as the line above, written in negated form: the view is
        // hidden when is_use_batch is non-zero or batch management is off.
        holder.tvLabel130.setVisibility(good.is_use_batch != 0 || !mManageBatch ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder baseHolder) {
        BackGoodStockinHolder holder = (BackGoodStockinHolder) baseHolder;
        Goods good = mData.get(position);
        // Identity fields of the good are filled by the shared helper, using the superclass's
        // mShowInfo.
        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, good);
        holder.tvPositionContent.setText(good.position_no);
        // Quantities pass through FloatToInt.FtoI before display; the received count fills
        // tvLabel30 and the expected count fills tvLabel40.
        holder.tvLabel30.setText(FloatToInt.FtoI(good.actual_num) + "");//已收(件)

        holder.tvLabel40.setText(String.valueOf(FloatToInt.FtoI(good.num)));//应收(件)
        holder.tvLabel7.setText("箱规");
        String unitRatio = FloatToInt.FtoI(good.unit_ratio) + "";
        // A ratio that prints as 0 is shown as 无 rather than 0/箱. For example, a printed ratio of
        // 12 shows 12/箱.
        if (unitRatio.equals("0")) {
            holder.tvLabel70.setText("无");
        } else {
            holder.tvLabel70.setText(unitRatio + "/箱");
        }
        holder.tvLabel90.setText(good.production_date);//生产日期
        holder.tvLabel110.setText(good.validity_days);//保质期
        holder.tvLabel120.setText(good.expire_date);//到期日期
        holder.tvLabel130.setText(good.batch_no);//批次号

    }


    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder baseHolder) {
        Goods good = mData.get(position);
        BackGoodStockinHolder holder = (BackGoodStockinHolder) baseHolder;
        // Row 0 is always blue; for other rows the branch below sets the final colour.
        holder.setItemViewColor(position == 0 ? Color.parseColor("#95C8DD") : Color.WHITE);
        if (position != 0) {
            // Green marks a row whose expected count equals its received count. For example, num 6
            // with actual_num 6 turns green, while num 6 with actual_num 4 stays white.
            if (good.num == good.actual_num) {
                holder.setItemViewColor(Color.parseColor("#C1FA9B"));
            } else {
                holder.setItemViewColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder baseHolder) {
        BackGoodStockinHolder holder = (BackGoodStockinHolder) baseHolder;
        Goods good = mData.get(position);

        // The quantity box's watcher is kept in the box's tag, so a rebound view reuses one
        // watcher instead of stacking a new one on each bind.
        SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
        if (observer == null) {
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        // Reports the box's current text with the holder's type; the position is
                        // the one captured when this watcher was created.
                        onItemNumChangeListener.onTextChanged(position, holder.etNum.getText().toString(), holder.type);
                    }
                }
            };
        } else {
            // The watcher is detached before setText, so loading the model value does not fire
            // afterTextChanged and get reported as user input.
            holder.etNum.removeTextChangedListener(observer);
        }

        // The box is refilled from good.num on each bind, so typed text survives a rebind only if
        // the listener writes it back into the good.
        holder.etNum.setText(String.valueOf(FloatToInt.FtoI(good.num)));
        holder.etNum.setTag(observer);
        // The watcher is reattached only after the text is set, so only later edits reach the
        // listener.
        holder.etNum.addTextChangedListener(observer);
        // Focus and full selection let the next typed digits replace the shown number.
        holder.etNum.requestFocus();
        holder.etNum.selectAll();
    }


    @Override
    public void setListener(int position, BaseRecycleViewHolder baseHolder) {
        // Runs the superclass's listeners first, then adds this row's checkbox, click and
        // long-click handlers.
        super.setListener(position, baseHolder);
        BackGoodStockinHolder holder = (BackGoodStockinHolder) baseHolder;
        Goods good = mData.get(position);

        setOnCheck(position, holder, good);
        setOnClick(position, holder);

        setOnLongClick(position, holder);
    }

    private void setOnCheck(int position, BackGoodStockinHolder holder, Goods good) {

        // The old listener is cleared before setChecked, so a recycled checkbox does not report a
        // state change for the new position while binding.
        holder.tvLabel20.setOnCheckedChangeListener(null);
        // The box is checked only when defect is exactly 1.
        holder.tvLabel20.setChecked(good.defect == 1);
        holder.tvLabel20.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (onItemCheckBoxListener != null)
                onItemCheckBoxListener.onCheckChange(position, isChecked);
        });

    }

    private void setOnLongClick(int position, BackGoodStockinHolder holder) {
        // Long presses on the fields filled from production_date, expire_date and batch_no (not
        // validity_days) report the position and holder type. Returning true consumes the press,
        // so the plain click set in setOnClick does not also run.
        holder.tvLabel90.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onLongClick(position, holder.type);
            }
            return true;
        });

        holder.tvLabel120.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onLongClick(position, holder.type);
            }
            return true;
        });

        holder.tvLabel130.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onLongClick(position, holder.type);
            }
            return true;
        });
    }

    private void setOnClick(int position, BackGoodStockinHolder holder) {
        // Copy and delete report only the position; their buttons are visible only in edit mode.
        holder.tvCopy.setOnClickListener(v -> {
            if (onItemCopyListener != null)
                onItemCopyListener.onCopy(position);
        });

        holder.tvDelete.setOnClickListener(v -> {
            if (onItemDeleteListener != null)
                onItemDeleteListener.onDelete(position);
        });

        // The three date fields pass type codes 0, 1 and 2, matching the fields filled from
        // production_date, validity_days and expire_date.
        holder.tvLabel90.setOnClickListener(view -> {
            if (onItemDateClickListener != null) {
                onItemDateClickListener.onDateClick(position, 0);
            }
        });

        holder.tvLabel110.setOnClickListener(view -> {
            if (onItemDateClickListener != null) {
                onItemDateClickListener.onDateClick(position, 1);
            }
        });

        holder.tvLabel120.setOnClickListener(view -> {
            if (onItemDateClickListener != null) {
                onItemDateClickListener.onDateClick(position, 2);
            }
        });

        // A tap on the field filled from batch_no reports only the position.
        holder.tvLabel130.setOnClickListener(view -> {
            if (onItemBatchClickListener != null) {
                onItemBatchClickListener.onBatchClick(position);
            }
        });

    }

    /**
     * Looks up the row views once. tvLabel20 is a CheckBox bound to defect, and etNum is the
     * quantity box that is shown only on row 0.
     */
    class BackGoodStockinHolder extends BaseRecycleViewHolder {
        TextView goodInfo1, text1;
        TextView tvLabel1, tvLabel2, tvLabel3, tvLabel4, tvLabel5, tvLabel6, tvLabel7, tvPositionTitle, tvPositionContent;
        TextView tvLabel10, tvLabel9, tvLabel11, tvLabel12, tvLabel13;
        TextView tvLabel30, tvLabel40, tvLabel50, tvLabel70,
                tvLabel90, tvLabel110, tvLabel120, tvLabel130;
        TextView tvDelete, tvCopy;
        public EditText etNum;
        public CheckBox tvLabel20;


        BackGoodStockinHolder(View itemView, int viewType) {
            super(itemView, viewType, true);
            init(itemView);
        }

        private void init(View itemView) {
            tvLabel2 = (TextView) itemView.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = itemView.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) itemView.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = itemView.findViewById(R.id.item_tv_goods_label30);
            tvLabel7 = (TextView) itemView.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = (TextView) itemView.findViewById(R.id.item_tv_goods_label70);
            tvLabel4 = (TextView) itemView.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) itemView.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = (TextView) itemView.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = (TextView) itemView.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = (TextView) itemView.findViewById(R.id.item_tv_goods_label6);
            etNum = itemView.findViewById(R.id.item_et_goods);
            tvDelete = itemView.findViewById(R.id.item_bt_goods);
            tvPositionTitle = (TextView) itemView.findViewById(R.id.tv_positionTitle);
            tvPositionContent = (TextView) itemView.findViewById(R.id.tv_positionContent);
            tvCopy = (TextView) itemView.findViewById(R.id.item_copy);
            tvLabel9 = (TextView) itemView.findViewById(R.id.item_tv_goods_label9);
            tvLabel90 = (TextView) itemView.findViewById(R.id.item_tv_goods_label90);
            tvLabel11 = (TextView) itemView.findViewById(R.id.item_tv_goods_label11);
            tvLabel110 = (TextView) itemView.findViewById(R.id.item_tv_goods_label110);
            tvLabel12 = (TextView) itemView.findViewById(R.id.item_tv_goods_label12);
            tvLabel120 = (TextView) itemView.findViewById(R.id.item_tv_goods_label120);
            tvLabel13 = (TextView) itemView.findViewById(R.id.item_tv_goods_label13);
            tvLabel130 = (TextView) itemView.findViewById(R.id.item_tv_goods_label130);
        }
    }


    /**
     * Receives a row's position and new checked state when the user toggles that row's checkbox.
     */
    public interface OnItemCheckBoxListener {
        void onCheckChange(int position, boolean isChecked);
    }

    private OnItemCheckBoxListener onItemCheckBoxListener;


    public interface OnItemDateClickListener {
        /**
         * @param position 位置
         * @param type     类型 0-- 生产日期 1-- 保质期 2-- 到期日期
         */
        void onDateClick(int position, int type);
    }

    /**
     * Stays null until it is set; date clicks are ignored while it is null.
     */
    private OnItemDateClickListener onItemDateClickListener;

    public void setOnItemDateClickListener(OnItemDateClickListener onItemDateClickListener) {
        this.onItemDateClickListener = onItemDateClickListener;
    }

    /**
     * Fired when a row's batch-number field is clicked.
     */
    public interface OnItemBatchClickListener {
        void onBatchClick(int position);
    }

    private OnItemBatchClickListener onItemBatchClickListener;

    public void setOnItemBatchClickListener(OnItemBatchClickListener onItemBatchClickListener) {
        this.onItemBatchClickListener = onItemBatchClickListener;
    }
}
