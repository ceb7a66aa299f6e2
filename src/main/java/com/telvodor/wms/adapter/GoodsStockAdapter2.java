/*
 * Binds Goods stock rows through the BaseRecyclerAdapter hooks. bindVisibility chooses which views
 * show, bindDetail fills labels and values, bindStatusRow sets backgrounds, bindEditState prepares
 * the quantity EditText and bindListeners wires taps. Row 0 is the editable one: only its
 * radioInput is shown, and only it sends date and batch taps to batchListener with a field code.
 * When selectable is set, each row shows a radio button that reports through checkListener4. Flags
 * are set through setters that return the adapter, so calls can be chained.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * 库存列表适配器。
 *
 * 主要功能：
 * 1. 显示商品库存信息
 * 2. 支持显示/隐藏预期数量和已出数量
 * 3. 支持多种输入模式
 * 4. 支持批次和有效期管理
 * 5. 支持商品选择
 */
public class GoodsStockAdapter2 extends BaseRecyclerAdapter<Goods> {
    /**
     * True hides the expected and shipped views and uses the plain location label; false shows
     * them and makes bindDetail parse expect_num.
     */
    private boolean showNumbers = true; // 显示预期数和出库数
    private boolean showBatch = true;   // 显示批次信息
    private boolean showExpire = true;  // 显示有效期信息
    /**
     * Defaults to true here: decimal input in radioInput and decimal formatting of every quantity.
     */
    private boolean numericInput = true; // 是否为数字输入
    /**
     * Controls the radio column, the radio-button listener and which background scheme
     * bindStatusRow uses.
     */
    private boolean selectable = false; // 是否可选择
    private OnDetailClickListener detailListener;
    /**
     * Receives field codes from row 0 only: 0 for the production date, 1 for the expiry date, 3
     * for the batch.
     */
    private OnFieldClickListener batchListener;
    /**
     * Separate from the inherited checkListener: this one gets radio-button taps, while long
     * presses go to checkListener through fireCheckToggle.
     */
    private OnCheckChangeListener checkListener4;

    /*
     * 构造函数
     * @param items 数据列表
     * @param context 上下文
     */
    public GoodsStockAdapter2(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dialog_supplier_stock;
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder vh) {
        Goods item = items.get(position);
        RadioItemHolder holder = (RadioItemHolder) vh;
        // 设置输入类型
        if (numericInput) {
            holder.radioInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = {new DecimalInputFilter()};
            holder.radioInput.setFilters(filters);
        }
        // 处理文本变化监听
        SimpleTextWatcher semTailWatcher = (SimpleTextWatcher) holder.radioInput.getTag();
        if (semTailWatcher == null) {
            semTailWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        String value = holder.radioInput.getText().toString();
                        textListener.onTextChanged(position, value, 0);
                    }
                }
            };
        } else {
            holder.radioInput.removeTextChangedListener(semTailWatcher);
        }

        // 格式化显示数量（根据是否需要小数点）
        String numValue = NumberFormatUtil.formatDecimal(item.num, numericInput);
        holder.radioInput.setText(numValue);
        holder.radioInput.setTag(semTailWatcher);
        holder.radioInput.addTextChangedListener(semTailWatcher);
        holder.radioInput.requestFocus();
        holder.radioInput.selectAll();
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder vh) {
        RadioItemHolder holder = (RadioItemHolder) vh;
        // 根据可选择状态和位置设置背景色
        if (selectable) {
            holder.applyBackgroundColor(Color.WHITE);
            holder.radioRelative.setBackgroundColor(Color.argb(255, 246, 246, 248));
            holder.radioText19.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.rootView.setBackgroundResource(R.drawable.selector_gray_top);
                holder.radioRelative.setBackgroundColor(Color.WHITE);
            } else {
                holder.applyBackgroundColor(Color.WHITE);
                holder.radioRelative.setBackgroundColor(Color.argb(255, 246, 246, 248));
            }
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder vh) {
        Goods item = items.get(position);
        RadioItemHolder holder = (RadioItemHolder) vh;
        // The shared goods fields are filled first; the rest of this method adds the location
        // link, quantities, dates and batch.
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, holder, tags, item, false);

        // 设置选择状态
        if (selectable) {
            // The checked state is pushed only when selectable; otherwise the radio column is
            // hidden by bindVisibility.
            holder.radioButton.setChecked(item.select);
        }
        holder.radioText4.setText(translateLabel(showNumbers ? "货位" : "推荐货位"));
        holder.radioText6.setText(translateLabel("可用量"));
        holder.radioText2.setText(translateLabel("预期数量"));
        holder.radioText10.setText(translateLabel("已出数量"));
        // 设置标签
        holder.radioText12.setText(translateLabel("数量"));
        holder.radioText14.setText(translateLabel("数量"));
        // Normalised on the item itself so the span start is a valid index; "A01" gives a
        // dark-cyan span from index 3 to the end.
        if(item.position_no == null){
            item.position_no = "";
        }
        String text1 = item.position_no + "(" + localize("库存详情") + ")";
        SpannableString spannableString = new SpannableString(text1);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.darkcyan));
        spannableString.setSpan(span, item.position_no.length(), text1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.radioText5.setText(spannableString);
        // Every row gets the read-only value, but bindVisibility shows radioText13 only for rows
        // after the first.
        String numValue = NumberFormatUtil.formatDecimal(item.num, numericInput);
        holder.radioText13.setText(numValue);
        // 格式化可用量（根据是否需要小数点）
        double availableValue = DecimalUtil.subtract(item.stock_num, item.reserve_num);
        holder.radioText7.setText(NumberFormatUtil.formatDecimal(availableValue, numericInput));

        // 格式化预期数量和出库数量（根据是否需要小数点）
        if (!showNumbers) {
            // Double.parseDouble throws NullPointerException for a null expect_num and
            // NumberFormatException for non-numeric text.
            double expectValue = Double.parseDouble(item.expect_num);
            holder.radioText3.setText(NumberFormatUtil.formatDecimal(expectValue, numericInput));
            holder.radioText11.setText(NumberFormatUtil.formatDecimal(item.adjust_num, numericInput));
        }

        // 检查是否需要显示日期和批次
        final boolean boolExpire = showExpire && item.uncheck_expire_date == 0;
        final boolean boolBatch = showBatch && item.is_use_batch == 0;

        if (boolExpire) {
            holder.radioText20.setText(translateLabel("生产日期"));
            holder.radioText22.setText(translateLabel("有效日期"));
            holder.radioText21.setText(formatArrowText(item.production_date));
            holder.radioText23.setText(formatArrowText(item.expire_date));
        }

        // 设置批次信息
        if (boolBatch) {
            holder.radioText24.setText(translateLabel("货品批次"));
            holder.radioText25.setText(formatBatchText(item.batch_no));
        }
    }

    /*
     * 设置批次文本样式
     */
    private String formatBatchText(String text) {
        return text + " >";
    }

    /*
     * 设置箭头文本样式
     */
    private String formatArrowText(String text) {
        return text + " >";
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder vh) {
        Goods item = items.get(position);
        RadioItemHolder holder = (RadioItemHolder) vh;
        // 设置基本信息可见性
        holder.radioText4.setVisibility(View.VISIBLE);
        holder.radioText5.setVisibility(View.VISIBLE);
        holder.radioText6.setVisibility(View.VISIBLE);
        holder.radioText7.setVisibility(View.VISIBLE);

        // 设置预期/已出数量可见性（基于showNumbers标志）
        holder.radioText10.setVisibility(showNumbers ? View.GONE : View.VISIBLE);
        holder.radioText11.setVisibility(showNumbers ? View.GONE : View.VISIBLE);
        holder.radioText2.setVisibility(showNumbers ? View.GONE : View.VISIBLE);
        holder.radioText3.setVisibility(showNumbers ? View.GONE : View.VISIBLE);
        // 检查是否需要显示日期和批次
        boolean boolExpire = showExpire && item.uncheck_expire_date == 0;
        boolean boolBatch = showBatch && item.is_use_batch == 0;

        // 设置日期和批次区域的可见性
        holder.radioRelative.setVisibility(boolExpire || boolBatch ? View.VISIBLE : View.GONE);
        holder.radioText20.setVisibility(boolExpire ? View.VISIBLE : View.GONE);
        holder.radioText21.setVisibility(boolExpire ? View.VISIBLE : View.GONE);
        holder.radioText22.setVisibility(boolExpire ? View.VISIBLE : View.GONE);
        holder.radioText23.setVisibility(boolExpire ? View.VISIBLE : View.GONE);
        holder.radioText24.setVisibility(boolBatch ? View.VISIBLE : View.GONE);
        holder.radioText25.setVisibility(boolBatch ? View.VISIBLE : View.GONE);
        // Row 0 shows the editable pair (radioInput, radioText14) and other rows the read-only
        // pair (radioText12, radioText13), so one quantity pair is visible.
        holder.radioInput.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.radioText14.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        holder.radioText12.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.radioText13.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.radioLayout2.setVisibility(selectable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindListeners(int position, BaseItemHolder vh) {
        super.bindListeners(position, vh);
        Goods item = items.get(position);
        RadioItemHolder holder = (RadioItemHolder) vh;

        // 计算显示条件
        final boolean boolExpire = showExpire && item.uncheck_expire_date == 0;
        final boolean boolBatch = showBatch && item.is_use_batch == 0;

        // 设置选择框监听
        if (selectable) {
            holder.radioButton.setOnClickListener(v -> {
                if (checkListener4 != null) {
                    checkListener4.onCheckChange(position);
                }
            });
        } else {
            // Cleared so a recycled holder keeps no radio handler from an earlier selectable bind.
            holder.radioButton.setOnClickListener(null);
        }

        // 设置日期点击事件
        if (boolExpire) {
            holder.radioText23.setOnClickListener(v -> fireEditClick(position));
            holder.radioText21.setOnClickListener(v -> fireEditClick(position));
            holder.radioText23.setOnLongClickListener(v -> {
                fireCheckToggle(position);
                return true;
            });
            holder.radioText21.setOnLongClickListener(v -> {
                fireCheckToggle(position);
                return true;
            });
        }

        // 设置批次点击事件
        if (boolBatch) {
            holder.radioText25.setOnClickListener(v -> fireEditClick(position));
            holder.radioText25.setOnLongClickListener(v -> {
                fireCheckToggle(position);
                return true;
            });
        }

        // 设置详情点击事件
        holder.radioText5.setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.onDetailClick(position);
            }
        });
        holder.radioText5.setOnLongClickListener(v -> {
            fireCheckToggle(position);
            return true;
        });

        // 第一项特殊处理
        if (position == 0) {
            if (boolExpire) {
                holder.radioText21.setOnClickListener(v -> {
                    if (batchListener != null) {
                        batchListener.onFieldClick(0);
                    }
                });
                holder.radioText23.setOnClickListener(v -> {
                    if (batchListener != null) {
                        batchListener.onFieldClick(1);
                    }
                });
            }
            if (boolBatch) {
                holder.radioText25.setOnClickListener(v -> {
                    if (batchListener != null) {
                        batchListener.onFieldClick(3);
                    }
                });
            }
        }
    }

    /**
     * Reports an edit as onItemSelected(position, 0) to the inherited selectListener; nothing
     * happens when none is set.
     */
    public void fireEditClick(int position) {
        if (selectListener != null) {
            selectListener.onItemSelected(position, 0);
        }
    }

    /**
     * Reports a toggle as onItemToggled(position, 0) to the inherited checkListener, not to
     * checkListener4.
     */
    public void fireCheckToggle(int position) {
        if (checkListener != null) {
            checkListener.onItemToggled(position, 0);
        }
    }

    /*
     * 详情点击监听器接口
     */
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }

    /*
     * 字段点击监听器接口
     */
    public interface OnFieldClickListener {
        void onFieldClick(int position);
    }

    /*
     * 选择状态变化监听器接口
     */
    public interface OnCheckChangeListener {
        void onCheckChange(final int position);
    }

    @Override
    public BaseItemHolder createViewHolder(View v, int position) {
        // Each bind hook casts to RadioItemHolder, so the holder type here must match.
        return new RadioItemHolder(v, position, true);
    }

    @Override
    public void bindExtra(BaseItemHolder vh, int position) {
        // 该方法为空实现
    }

    // Getter for selectable property
    public boolean isSelectable() {
        return selectable;
    }

    // Builder methods
    public GoodsStockAdapter2 setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
        return this;
    }

    public GoodsStockAdapter2 setShowExpire(boolean showExpire) {
        this.showExpire = showExpire;
        return this;
    }

    public GoodsStockAdapter2 setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public GoodsStockAdapter2 setBatchListener(OnFieldClickListener listener) {
        this.batchListener = listener;
        return this;
    }

    public GoodsStockAdapter2 setCheckListener(OnCheckChangeListener listener) {
        this.checkListener4 = listener;
        return this;
    }

    public GoodsStockAdapter2 setNumericInput(boolean numericInput) {
        this.numericInput = numericInput;
        return this;
    }

    public GoodsStockAdapter2 setDetailListener(OnDetailClickListener listener) {
        this.detailListener = listener;
        return this;
    }

    public GoodsStockAdapter2 setShowNumbers(boolean showNumbers) {
        this.showNumbers = showNumbers;
        return this;
    }
}
