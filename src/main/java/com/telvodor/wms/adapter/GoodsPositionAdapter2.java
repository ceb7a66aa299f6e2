/*
 * Renders a list of Goods as stock-location rows in which only the row at position 0 is editable.
 * bindViewHolder first sets visibility and input mode from the adapter's flags and passes the item
 * to GoodsDisplayUtils.bindGoodsFields. It then wires taps and splits into the editable first-row
 * path or the read-only bindExtra path. PositionViewHolder is an inner class that reads the same
 * flags and fills location, available quantity, dates and batch in bindData. Flags and listeners
 * are plain fields read at bind time, so a setter affects only rows bound after it.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * 商品库位列表适配器。
 *
 * 主要特点：
 * 1. 第一条可编辑数量，其余只读显示
 * 2. 可配置显示生产/有效日期和批次
 * 3. 支持显示/隐藏提示文本和操作按钮
 * 4. 支持行点击、长按等交互
 */
public class GoodsPositionAdapter2 extends GoodsListAdapter2 {
    /**
     * When true, every row shows tipView, plus secondaryButton if dates or batches are enabled;
     * the default false hides both.
     */
    private boolean showExtra = false; // 是否显示额外信息
    /**
     * Applied to tipView only when non-empty; otherwise tipView keeps the text it already has.
     */
    private String tipText;
    private OnTextChangeListener textChangeListener;
    private OnRowClickListener rowClickListener;
    private OnRowLongClickListener rowLongClickListener;
    private OnPrimaryClickListener primaryClickListener;
    private OnSecondaryClickListener secondaryClickListener;
    private OnNameClickListener nameClickListener;
    /**
     * When true, the first row's EditText takes decimal input through DecimalInputFilter, and the
     * flag is passed to NumberFormatUtil.formatDecimal for every quantity shown.
     */
    private boolean numericInput = false;
    /**
     * True hides the expected and shipped views and picks the plain location label; false shows
     * them and makes bindData parse expect_num.
     */
    private boolean showLocation = true;
    /**
     * Adapter-level switches: a row shows batch or date views only if the matching switch is on
     * and the item's is_use_batch or uncheck_expire_date is 0.
     */
    private boolean showBatch = true;
    private boolean showExpire = true;
    /**
     * Receives field codes rather than row indexes, and only from the first row: 0 for the
     * production date, 1 for the expiry date, 2 for the batch.
     */
    private OnBatchClickListener batchClickListener;

    /**
     * 构造函数
     * @param items 商品列表
     */
    public GoodsPositionAdapter2(List items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_position_list;
    }

    /**
     * Sets both switches at once. Besides visibility, they decide whether the first row forwards
     * date and batch taps to batchClickListener and whether secondaryButton can show.
     */
    public void setActionFlags(boolean showBatch, boolean showExpire) {
        this.showBatch = showBatch;
        this.showExpire = showExpire;
    }

    public void setSecondaryClickListener(OnSecondaryClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
    }

    public void setPrimaryClickListener(OnPrimaryClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    public void setRowClickListener(OnRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    public void setRowLongClickListener(OnRowLongClickListener rowLongClickListener) {
        this.rowLongClickListener = rowLongClickListener;
    }

    public void setTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setNumericInput(boolean numericInput) {
        this.numericInput = numericInput;
    }

    public void setNameClickListener(OnNameClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    /**
     * The holder picks its location label when it is created, so call this before holders exist if
     * that label must match.
     */
    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setBatchClickListener(OnBatchClickListener batchClickListener) {
        this.batchClickListener = batchClickListener;
    }

    /**
     * The date and batch text views call this directly, so their taps reach rowClickListener with
     * the adapter position; nothing happens when no listener is set.
     */
    @Override
    public void onItemClick(int position) {
        if (rowClickListener != null) {
            rowClickListener.onRowClick(position);
        }
    }

    /**
     * Long presses on the dates, batch and location text all land here and go to
     * rowLongClickListener when one is set.
     */
    @Override
    public void onItemLongClick(int position) {
        if (rowLongClickListener != null) {
            rowLongClickListener.onRowLongClick(position);
        }
    }

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    public interface OnNameClickListener {
        void onNameClick(int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClick(int position);
    }

    /**
     * 文本变化监听器
     */
    public interface OnTextChangeListener {
        void onTextChange(int position, String text);
    }

    /**
     * Fired from tipView when showExtra is on, with the row position and the tapped view.
     */
    public interface OnPrimaryClickListener {
        void onPrimaryClick(int position, View v);
    }

    /**
     * Fired from secondaryButton when showExtra is on; the button is visible only if showExpire or
     * showBatch is set.
     */
    public interface OnSecondaryClickListener {
        void onSecondaryClick(int position, View v);
    }

    /**
     * posi carries one of the first row's field codes (0, 1 or 2), not a row position.
     */
    public interface OnBatchClickListener {
        void onBatchClick(int posi);
    }

    /**
     * Every holder is a PositionViewHolder and bindViewHolder casts to it, so another holder type
     * here would fail with ClassCastException.
     */
    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new PositionViewHolder(v);
    }

    /**
     * 绑定非第一条的只读数量视图
     */
    private void bindExtra(PositionViewHolder holder, Goods goods, final int position) {
        String numValue = formatQuantity(position);
        bindRowMode(holder, false, numValue);
        holder.setRowColor(Color.WHITE);
    }

    /**
     * 绑定并处理点击事件
     */
    @Override
    public void bindViewHolder(BaseViewHolder vh, final int position) {
        final GoodsPositionAdapter2.PositionViewHolder holder = (GoodsPositionAdapter2.PositionViewHolder) vh;
        // These are set on every bind because holders are recycled; showLocation true hides the
        // shipped and expected pairs.
        holder.shippedLabel.setVisibility(showLocation ? View.GONE : View.VISIBLE);
        holder.adjustText.setVisibility(showLocation ? View.GONE : View.VISIBLE);
        holder.expectLabel.setVisibility(showLocation ? View.GONE : View.VISIBLE);
        holder.expectText.setVisibility(showLocation ? View.GONE : View.VISIBLE);


        // Input type and filter are applied on each bind while the flag is on, so every recycled
        // EditText gets decimal input.
        if (numericInput) {
            holder.quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = {new DecimalInputFilter()};
            holder.quantityInput.setFilters(filters);
        }

        // The shared goods fields are filled with the adapter's tags before this class attaches
        // its own listeners.
        final Goods goods = items.get(position);
        GoodsDisplayUtils.bindGoodsFields(holder, tags, goods);
        holder.bindClick(position);
        holder.bindLongClick(position);

        // 生产日期：点击、长按
        holder.productionDateText.setOnClickListener(v -> onItemClick(position));
        // Returning true consumes the long press, so no click is delivered after it.
        holder.productionDateText.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });
        // 有效日期：点击、长按
        holder.expireDateText.setOnClickListener(v -> onItemClick(position));
        holder.expireDateText.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });
        // 批次编号：点击、长按
        holder.batchText5.setOnClickListener(v -> onItemClick(position));
        holder.batchText5.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });
        // 批次编号：点击、长按
        holder.batchText5.setOnClickListener(v -> onItemClick(position));
        holder.batchText5.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });
        // 库位信息：点击、长按
        holder.positionInfoText.setOnClickListener(v -> {
            if (nameClickListener != null) {
                nameClickListener.onNameClick(position);
            }
        });
        holder.positionInfoText.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });

        // Only position 0 is editable. Its date and batch click handlers are replaced below, and a
        // view holds one click listener, so for that row those taps no longer reach onItemClick.
        if (position == 0) {
            // 第一条可编辑
            holder.setRowColor(context.getResources().getColor(R.color.calendarText));

            if (showExpire) {
                // Taps are redirected only when the dates are actually shown (uncheck_expire_date
                // is 0, as in bindData); they then send code 0 or 1.
                if (items.get(0).uncheck_expire_date == 0) {
                    holder.productionDateText.setOnClickListener(v -> {
                        if (batchClickListener != null) {
                            batchClickListener.onBatchClick(0);
                        }
                    });
                    holder.expireDateText.setOnClickListener(v -> {
                        if (batchClickListener != null) {
                            batchClickListener.onBatchClick(1);
                        }
                    });
                }
            }

            if (showBatch) {
                // Same rule for the batch: shown only when is_use_batch is 0, and a tap then sends
                // code 2.
                if (items.get(0).is_use_batch == 0) {
                    holder.batchText5.setOnClickListener(v -> {
                        if (batchClickListener != null) {
                            batchClickListener.onBatchClick(2);
                        }
                    });
                }
            }
            // The watcher is cached in the EditText's tag so a recycled view reuses one instance
            // instead of stacking watchers. It is created only inside this branch, so the position
            // it captures is always 0, and the holder it captures owns this EditText.
            SimpleTextWatcher semTailWatcher = (SimpleTextWatcher) holder.quantityInput.getTag();
            if (semTailWatcher == null) {
                semTailWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (textChangeListener != null) {
                            String value = holder.quantityInput.getText().toString();
                            textChangeListener.onTextChange(position, value);
                        }
                    }
                };
            } else {
                // Detaching before setText keeps the value filled in by bindRowMode from being
                // reported to textChangeListener as an edit.
                holder.quantityInput.removeTextChangedListener(semTailWatcher);
            }
            String numValue = formatQuantity(position);
            bindRowMode(holder, true, numValue);
            // The tag and listener are restored after setText, so only the user's own edits
            // trigger onTextChange(0, text).
            holder.quantityInput.setTag(semTailWatcher);
            holder.quantityInput.addTextChangedListener(semTailWatcher);
            // With the value selected, the first typed key replaces the whole quantity.
            holder.quantityInput.requestFocus();
            holder.quantityInput.selectAll();
        } else {
            // 非第一条只读
            bindExtra(holder, goods, position);
        }
        // 显示或隐藏提示和操作按钮
        if (showExtra) {
            holder.tipView.setVisibility(View.VISIBLE);
            // Uses only the adapter-level switches; the item's is_use_batch and
            // uncheck_expire_date are not checked for this button.
            holder.secondaryButton.setVisibility((showExpire || showBatch) ? View.VISIBLE : View.GONE);
            // 设置指定的提示文本
            if (!StringUtil.isEmpty(tipText)) {
                holder.tipView.setText(tipText);
            }
            // 设置按钮点击事件
            holder.tipView.setOnClickListener(v -> {
                if (primaryClickListener != null) {
                    primaryClickListener.onPrimaryClick(position, v);
                }
            });
            holder.secondaryButton.setOnClickListener(v -> {
                if (secondaryClickListener != null) {
                    secondaryClickListener.onSecondaryClick(position, v);
                }
            });
        } else {
            // 隐藏提示信息和按钮
            holder.tipView.setVisibility(View.GONE);
            holder.secondaryButton.setVisibility(View.GONE);
        }
    }

    public boolean isShowExtra() {
        return showExtra;
    }


    /*
     * 得到格式化数量
     */
    private String formatQuantity(int position) {
        return NumberFormatUtil.formatDecimal(items.get(position).num, numericInput);
    }

    /**
     * Exactly one pair is visible after the call: the EditText with its label, or the read-only
     * label and text. The editable branch returns before the white reset, so the first row keeps
     * the color its caller set.
     */
    private void bindRowMode(PositionViewHolder holder, boolean editable, String quantityValue) {
        if (editable) {
            holder.quantityInput.setVisibility(View.VISIBLE);
            holder.editQuantityLabel.setVisibility(View.VISIBLE);
            holder.quantityLabel.setVisibility(View.GONE);
            holder.quantityText.setVisibility(View.GONE);
            holder.quantityInput.setText(quantityValue);
            return;
        }
        holder.setRowColor(Color.WHITE);
        holder.quantityInput.setVisibility(View.GONE);
        holder.editQuantityLabel.setVisibility(View.GONE);
        holder.quantityLabel.setVisibility(View.VISIBLE);
        holder.quantityText.setVisibility(View.VISIBLE);
        holder.quantityText.setText(quantityValue);
    }

    /**
     * 商品库位视图持有者类，继承自BaseViewHolder
     */
    public class PositionViewHolder extends BaseViewHolder {
        public TextView locationText;
        public TextView positionInfoText;
        public TextView productionDateLabel;
        public TextView productionDateText;
        public TextView expireDateLabel;
        public TextView expireDateText;
        public TextView batchLabel;
        public TextView batchText5;
        public TextView availableLabel;
        public TextView availableText;
        public TextView expectLabel;
        public TextView expectText;
        public TextView shippedLabel;
        public TextView adjustText;
        public TextView editQuantityLabel;
        public EditText quantityInput;
        public TextView quantityLabel;
        public TextView quantityText;
        public TextView tipView;
        public TextView secondaryButton;

        /**
         * Labels are set once here through translateLabel. The location label follows showLocation
         * as it is at creation, so a later setShowLocation does not relabel existing holders; the
         * available pair is always visible.
         */
        public PositionViewHolder(View view) {
            super(view, true);
            locationText = view.findViewById(R.id.locationText);
            positionInfoText = view.findViewById(R.id.positionInfoText);
            productionDateLabel = view.findViewById(R.id.productionDateLabel);
            productionDateText = view.findViewById(R.id.productionDateText);
            expireDateLabel = view.findViewById(R.id.expireDateLabel);
            expireDateText = view.findViewById(R.id.expireDateText);
            batchLabel = view.findViewById(R.id.batchLabel);
            batchText5 = view.findViewById(R.id.batchText5);
            availableLabel = view.findViewById(R.id.availableLabel);
            availableText = view.findViewById(R.id.availableText);
            expectLabel = view.findViewById(R.id.expectLabel);
            expectText = view.findViewById(R.id.expectText);
            shippedLabel = view.findViewById(R.id.shippedLabel);
            adjustText = view.findViewById(R.id.adjustText);
            editQuantityLabel = view.findViewById(R.id.editQuantityLabel);
            quantityInput = view.findViewById(R.id.quantityInput);
            tipView = view.findViewById(R.id.tipView);
            quantityLabel = view.findViewById(R.id.quantityLabel);
            quantityText = view.findViewById(R.id.quantityText);
            secondaryButton = view.findViewById(R.id.secondaryButton);

            availableLabel.setVisibility(View.VISIBLE);
            availableText.setVisibility(View.VISIBLE);
            shippedLabel.setText(translateLabel("已出数量"));
            locationText.setText(translateLabel(showLocation ? "货位" : "推荐货位"));
            productionDateLabel.setText(translateLabel("生产日期"));
            expireDateLabel.setText(translateLabel("有效日期"));
            batchLabel.setText(translateLabel("批次"));
            availableLabel.setText(translateLabel("可用量"));
            expectLabel.setText(translateLabel("预期数量"));
            quantityLabel.setText(translateLabel("数量"));
            editQuantityLabel.setText(translateLabel("数量"));
        }

        /**
         * 重写绑定方法，添加库位、数量、日期和批次信息
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods goods) {
            // A null position_no is replaced by an empty string on the item itself, so the span
            // start below is a valid index; the change stays in the list.
            if (goods.position_no == null) {
                goods.position_no = "";
            }
            // Example: position_no "A01" gives "A01(" + translated text + ")", and the span from
            // index 3 to the end colors only the parenthesised part dark cyan.
            String text1 = goods.position_no + "(" + translate("库存详情") + ")";
            SpannableString spannableString = new SpannableString(text1);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.darkcyan));
            spannableString.setSpan(span, goods.position_no.length(), text1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            positionInfoText.setText(spannableString);

            // Available quantity is DecimalUtil.subtract of stock_num and reserve_num, formatted
            // with the same numericInput rule as the other quantities.
            double availableValue = DecimalUtil.subtract(goods.stock_num, goods.reserve_num);
            availableText.setText(NumberFormatUtil.formatDecimal(availableValue, numericInput));

            // Filled only when showLocation is false, matching the views made visible in
            // bindViewHolder. Double.parseDouble throws NullPointerException for a null expect_num
            // and NumberFormatException for non-numeric text.
            if (!showLocation) {
                double expectValue = Double.parseDouble(goods.expect_num);
                expectText.setText(StringUtil.formatGoodsQuantity(goods, expectValue, numericInput));
                adjustText.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, numericInput));
            }

            // The trimmed dates are written back to the item, so later binds and any reader of the
            // list see the trimmed values.
            goods.production_date = DateUtil.trimDate(goods.production_date);
            goods.expire_date = DateUtil.trimDate(goods.expire_date);

            // GONE rather than INVISIBLE, so hidden date rows take no space.
            productionDateLabel.setVisibility(showExpire && goods.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            productionDateText.setVisibility(showExpire && goods.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            expireDateLabel.setVisibility(showExpire && goods.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            expireDateText.setVisibility(showExpire && goods.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);

            batchLabel.setVisibility(showBatch && goods.is_use_batch == 0 ? View.VISIBLE : View.GONE);
            batchText5.setVisibility(showBatch && goods.is_use_batch == 0 ? View.VISIBLE : View.GONE);

            productionDateText.setText(goods.production_date);
            expireDateText.setText(goods.expire_date);
            batchText5.setText(goods.batch_no);
        }
    }
}
