/*
 * Binds a list of Goods to rows of a stock-count screen and sends the user's edits and taps back
 * through three listener interfaces. Each row uses one of two view groups in the same layout: a
 * first group when neither batch nor expiry tracking applies to the goods, otherwise a second
 * group with batch and date rows. The row at position 0 shows EditText inputs and the other rows
 * show read-only TextViews. The chained setters set the flags that bindVisibility, bindEditState,
 * bindDetail, bindStatusRow and bindListeners read, so they should be called before the rows are
 * bound. formatStockQty turns a stock quantity into box, auxiliary-unit and base-unit counts.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter whose per-row binding is split into bindVisibility, bindEditState, bindDetail,
 * bindStatusRow and bindListeners. Each of these recomputes the batch and expiry conditions from
 * the goods and the useBatch and useExpire flags, so the chosen view group stays the same across
 * all of them.
 */
public class CheckGoodsAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * Shows the select row and wires selectBox to selectListener3; turning it off through
     * setSelectMode also clears every item's select flag.
     */
    private boolean selectMode = false;
    /**
     * Together with showStockRow this picks which stock row, if any, bindStockRowsA and
     * bindStockRowsB show.
     */
    private boolean showReserve = false;
    private boolean showStockRow = true;
    /**
     * Expiry dates apply to a goods only when this is true and its uncheck_expire_date is 0.
     */
    private boolean useExpire = false;
    /**
     * Batch numbers apply to a goods only when this is true and its is_use_batch is 0.
     */
    private boolean useBatch = false;
    private CheckGoodsAdapter.OnCellActionListener batchListener;
    private OnTextInputListener textListener2;
    /**
     * Mode 2 makes bindDetail fill the batch and date texts whatever useBatch and useExpire are.
     * It also lets a goods with defect 1 set the last flag passed to GoodsDisplayUtils.
     */
    private int mode = 1;
    private OnSelectListener selectListener3;
    /**
     * Switches the editable row between a single piece field and a pair of box and count fields,
     * in both view groups.
     */
    private boolean boxMode = false;

    public CheckGoodsAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_check_goods;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new CheckGoodsAdapter.ItemHolder(view, viewType);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    /**
     * When areAllFalse is true the batch number comes back unchanged. Otherwise " >" is appended,
     * and an empty batch number is replaced by a localized prompt. For example, "B01" with false
     * gives "B01 >". bindDetail passes goods.getOriginal() as areAllFalse.
     */
    private String withBatchPrompt(String batchNo, boolean areAllFalse) {
        String result = batchNo;
        if (!areAllFalse) {
            if (StringUtil.isEmpty(batchNo)) {
                result = this.localize("输入批次") + " >";
            } else {
                result = batchNo + " >";
            }
        }

        return result;
    }

    /**
     * Same rule as withBatchPrompt, but the all-zero date string counts as no date chosen and is
     * replaced by a localized prompt before the " >" suffix.
     */
    private String withDatePrompt(String dateText, boolean areAllFalse) {
        String result = dateText;
        if (!areAllFalse) {
            if ("0000-00-00".equals(dateText)) {
                result = this.localize("选择日期") + " >";
            } else {
                result = dateText + " >";
            }
        }
        return result;
    }

    // type selects which input field's text is reported to the listener
    private SimpleTextWatcher createQtyWatcher(ItemHolder holder,int type) {
        // The watcher reads the field chosen by type instead of using the Editable it receives. It
        // looks up textListener2 on every change, so a listener set after binding still receives
        // later edits.
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (CheckGoodsAdapter.this.textListener2 != null) {
                    String inputStr;
                    // Type codes: 0 pieceInputAlt, 1 pieceInput, 2 boxInputAlt, 3 countInputAlt, 4
                    // boxInput, 5 countInput. Any other value reports an empty string.
                    switch (type){
                        case 0:
                            inputStr = holder.pieceInputAlt.getText().toString();
                            break;
                        case 1:
                            inputStr = holder.pieceInput.getText().toString();
                            break;
                        case 2:
                            inputStr = holder.boxInputAlt.getText().toString();
                            break;
                        case 3:
                            inputStr = holder.countInputAlt.getText().toString();
                            break;
                        case 4:
                            inputStr = holder.boxInput.getText().toString();
                            break;
                        case 5:
                            inputStr = holder.countInput.getText().toString();
                            break;
                        default:
                            inputStr = "";
                    }
                    // The type is passed on so one listener can tell which of the six fields
                    // changed.
                    CheckGoodsAdapter.this.textListener2.onTextInput(type, inputStr);
                }
            }
        };
    }
    /**
     * Binds the editable inputs of the second view group, which bindEditState uses when batch or
     * expiry tracking applies. Box mode binds boxInput and countInput with types 4 and 5;
     * otherwise pieceInput is bound with type 1.
     */
    private void bindSecondRowInputs(ItemHolder holder, Goods goods) {
        if (this.multiSelect) {
            // Number class with InputType.TYPE_NUMBER_FLAG_DECIMAL. Fractional quantities are accepted only
            // when multiSelect is set, together with DecimalInputFilter.
            holder.pieceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.countInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = new InputFilter[] { new DecimalInputFilter() };
            holder.pieceInput.setFilters(filters);
            holder.countInput.setFilters(filters);
        }
        // Only the fields that bindVisibility shows for the current boxMode get a value and a
        // watcher here.
        if (!boxMode) {
            // The watcher is kept in the EditText's tag so each rebind reuses one instance. It is
            // removed before setText so that filling in the stored value does not report a change
            // to textListener2. It is added back afterwards so the user's own edits are reported.
            SimpleTextWatcher countWatcher = (SimpleTextWatcher) holder.pieceInput.getTag();
            if (countWatcher == null) {
                countWatcher = this.createQtyWatcher(holder,1);
            } else {
                holder.pieceInput.removeTextChangedListener(countWatcher);
            }

            holder.pieceInput.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
            holder.pieceInput.setTag(countWatcher);
            holder.pieceInput.addTextChangedListener(countWatcher);
            // Focus and select-all let the first keystroke replace the shown quantity instead of
            // appending to it.
            holder.pieceInput.requestFocus();
            holder.pieceInput.selectAll();
        }else{
            SimpleTextWatcher boxCountWatcher = (SimpleTextWatcher) holder.boxInput.getTag();
            if (boxCountWatcher == null) {
                boxCountWatcher = this.createQtyWatcher(holder,4);
            } else {
                holder.boxInput.removeTextChangedListener(boxCountWatcher);
            }
            SimpleTextWatcher countWatcher = (SimpleTextWatcher) holder.countInput.getTag();
            if (countWatcher == null) {
                countWatcher = this.createQtyWatcher(holder,5);
            } else {
                holder.countInput.removeTextChangedListener(countWatcher);
            }

            // Boxes are always shown as an integer. The count follows the multiSelect flag, so it
            // can show a fraction.
            holder.boxInput.setText(NumberFormatUtil.formatInteger(goods.box_num));
            holder.countInput.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
            holder.boxInput.setTag(boxCountWatcher);
            holder.boxInput.addTextChangedListener(boxCountWatcher);
            holder.countInput.setTag(countWatcher);
            holder.countInput.addTextChangedListener(countWatcher);
            // The count field requests focus after the box field is filled, so the count field is
            // the one selected for typing.
            holder.countInput.requestFocus();
            holder.countInput.selectAll();
        }
    }

    /**
     * Mirror of bindSecondRowInputs for the first view group's Alt fields: type 0 for the piece
     * field, and types 2 and 3 for the box and count fields in box mode. The same tag rule keeps
     * one watcher per field and stops setText from reporting the stored value.
     */
    private void bindFirstRowInputs(ItemHolder holder, Goods goods) {
        if (this.multiSelect) {
            holder.pieceInputAlt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.countInputAlt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = new InputFilter[] { new DecimalInputFilter() };
            holder.pieceInputAlt.setFilters(filters);
            holder.countInputAlt.setFilters(filters);
        }
        if (!boxMode) {
            SimpleTextWatcher countWatcher = (SimpleTextWatcher) holder.pieceInputAlt.getTag();
            if (countWatcher == null) {
                countWatcher = this.createQtyWatcher(holder,0);
            } else {
                holder.pieceInputAlt.removeTextChangedListener(countWatcher);
            }

            holder.pieceInputAlt.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
            holder.pieceInputAlt.setTag(countWatcher);
            holder.pieceInputAlt.addTextChangedListener(countWatcher);
            holder.pieceInputAlt.requestFocus();
            holder.pieceInputAlt.selectAll();
        }else{
            SimpleTextWatcher boxCountWatcher = (SimpleTextWatcher) holder.boxInputAlt.getTag();
            if (boxCountWatcher == null) {
                boxCountWatcher = this.createQtyWatcher(holder,2);
            } else {
                holder.boxInputAlt.removeTextChangedListener(boxCountWatcher);
            }
            SimpleTextWatcher countWatcher = (SimpleTextWatcher) holder.countInputAlt.getTag();
            if (countWatcher == null) {
                countWatcher = this.createQtyWatcher(holder,3);
            } else {
                holder.countInputAlt.removeTextChangedListener(countWatcher);
            }

            holder.boxInputAlt.setText(NumberFormatUtil.formatInteger(goods.box_num));
            holder.countInputAlt.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
            holder.boxInputAlt.setTag(boxCountWatcher);
            holder.boxInputAlt.addTextChangedListener(boxCountWatcher);
            holder.countInputAlt.setTag(countWatcher);
            holder.countInputAlt.addTextChangedListener(countWatcher);
            holder.countInputAlt.requestFocus();
            holder.countInputAlt.selectAll();
        }

    }

    /**
     * Both rows are hidden first so a recycled view does not keep the previous row's choice. Both
     * flags show row B with stock and reserve side by side, one flag shows row C alone, and
     * neither flag leaves both hidden.
     */
    private void bindStockRowsA(ItemHolder holder, Goods goods) {
        holder.stockRowB.setVisibility(View.GONE);
        holder.stockRowC.setVisibility(View.GONE);

        if (this.showReserve || this.showStockRow) {
            if (this.showReserve && this.showStockRow) {
                holder.stockRowB.setVisibility(View.VISIBLE);
                holder.stockCellB1.setVisibility(View.VISIBLE);
                holder.stockCellB2.setVisibility(View.VISIBLE);
                holder.stockLabelB.setText(this.translateLabel("库存量"));
                holder.stockValueB.setText(this.formatStockQty(goods, goods.stock_num));
                holder.reserveLabelB.setText(this.translateLabel("占用量"));
                holder.reserveValueB.setText(NumberFormatUtil.formatDecimal(goods.reserve_num, this.multiSelect));
            } else {
                holder.stockRowC.setVisibility(View.VISIBLE);
                // The single row shows stock unless showReserve is set. For example, showReserve
                // true with showStockRow false labels row C as reserve and shows reserve_num.
                holder.stockLabelC.setText(!this.showReserve ? this.translateLabel("库存量") : this.translateLabel("占用量"));
                holder.stockValueC.setText(this.showReserve ? NumberFormatUtil.formatDecimal(goods.reserve_num, this.multiSelect) : this.formatStockQty(goods, goods.stock_num));
            }
        }

    }

    /**
     * Same selection as bindStockRowsA, applied to the first view group: both flags show
     * primaryStockRow, one flag shows secondaryStockRow, and neither flag shows nothing.
     */
    private void bindStockRowsB(ItemHolder holder, Goods goods) {
        holder.primaryStockRow.setVisibility(View.GONE);
        holder.secondaryStockRow.setVisibility(View.GONE);

        if (this.showReserve || this.showStockRow) {
            if (this.showReserve && this.showStockRow) {
                holder.primaryStockRow.setVisibility(View.VISIBLE);
                holder.primaryStockCellA.setVisibility(View.VISIBLE);
                holder.primaryStockCellB.setVisibility(View.VISIBLE);
                holder.primaryStockLabel.setText(this.translateLabel("库存量"));
                holder.primaryStockValue.setText(this.formatStockQty(goods, goods.stock_num));
                holder.primaryReserveLabel.setText(this.translateLabel("占用量"));
                holder.primaryReserveValue.setText(NumberFormatUtil.formatDecimal(goods.reserve_num, this.multiSelect));
            } else {
                holder.secondaryStockRow.setVisibility(View.VISIBLE);
                holder.secondaryStockLabel.setText(!this.showReserve ? this.translateLabel("库存量") : this.translateLabel("占用量"));
                holder.secondaryStockValue.setText(this.showReserve ? NumberFormatUtil.formatDecimal(goods.reserve_num, this.multiSelect) : this.formatStockQty(goods, goods.stock_num));
            }
        }

    }

    @Override
    protected void bindEditState(int position, BaseItemHolder baseHolder) {
        // A goods uses the first group's inputs only when neither batch nor expiry mode holds. For
        // example, is_use_batch 0 with useBatch true selects the second group even when expiry
        // mode is off.
        ItemHolder holder = (ItemHolder)baseHolder;
        Goods goods = this.items.get(position);
        boolean useBatchMode = goods.is_use_batch == 0 && this.useBatch;
        boolean useExpireMode = goods.uncheck_expire_date == 0 && this.useExpire;
        if (!useBatchMode && !useExpireMode) {
            this.bindFirstRowInputs(holder, goods);
        } else {
            this.bindSecondRowInputs(holder, goods);
        }
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder baseHolder) {
        ItemHolder holder = (ItemHolder)baseHolder;
        Goods goods = this.items.get(position);
        // Position 0 is the row bindVisibility makes editable, and it gets a drawable background
        // instead of a color.
        boolean isFirst = position == 0;
        // Hidden up front so a recycled row keeps the label only when the finished-check branch
        // below shows it again.
        holder.surplusLabel.setVisibility(View.GONE);
        if (isFirst) {
            holder.rootView.setBackgroundResource(R.drawable.item_bg_warning);
            holder.stockRowA.setBackgroundColor(Color.WHITE);
            holder.surplusLabel.setVisibility(View.GONE);
        } else {
            holder.applyBackgroundColor(Color.WHITE);
            holder.stockRowA.setBackgroundColor(Color.argb(255, 246, 246, 248));
            // A finished row gets a green background. The label appears only when the counted
            // pd_num is strictly greater than stock_num: 12 against 10 shows it, and 10 against 10
            // does not.
            if (goods.check_finshed == 1) {
                holder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
                holder.stockRowA.setBackgroundColor(Color.WHITE);
                if (goods.pd_num > goods.stock_num){
                    holder.surplusLabel.setVisibility(View.VISIBLE);
                    holder.surplusLabel.setText(localize("盘盈"));
                }
            } else if (this.selectMode) {
                holder.surplusLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder baseHolder) {
        ItemHolder holder = (ItemHolder)baseHolder;
        // Labels and values for both view groups are filled on every bind, whichever group is
        // visible. So bindVisibility alone decides what the user sees.
        Goods goods = this.items.get(position);

        GoodsDisplayUtils.bindGoodsInfoWithFlags(
                this.context,
                holder,
                this.tags,
                goods,
                true,
                goods.zone_type == 4 || this.mode == 2 && goods.defect == 1
        );

        holder.locationLabel.setText(this.translateLabel("货位"));
        holder.locationValue.setText(goods.position_no);

        holder.countLabelB.setText(this.translateLabel("盘点量"));
        // Every count, piece and box text shows pd_num or box_num. Only the visible one of each
        // pair is seen.
        holder.countValueB.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));

        holder.pieceLabel.setText(this.translateLabel("散件"));
        holder.pieceValue.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
        holder.countLabel.setText(this.translateLabel("盘点量"));
        holder.countValue.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));

        holder.boxLabel.setText(this.translateLabel("整箱"));
        holder.boxValue.setText(NumberFormatUtil.formatInteger(goods.box_num));
        holder.pieceLabelB.setText(this.translateLabel("散件"));
        holder.pieceValueB.setText(NumberFormatUtil.formatDecimal(goods.pd_num, this.multiSelect));
        holder.boxLabelB.setText(this.translateLabel("整箱"));
        holder.boxValueB.setText(NumberFormatUtil.formatInteger(goods.box_num));

        if (this.selectMode) {
            holder.selectBox.setChecked(goods.select);
        }

        // Read as (useBatch && is_use_batch == 0) || mode == 2. A null batch_no is replaced by ""
        // on the goods itself before it is shown.
        if (this.useBatch && goods.is_use_batch == 0 || this.mode == 2) {
            if (goods.batch_no == null) {
                goods.batch_no = "";
            }

            holder.batchLabel.setText(this.translateLabel("货品批次"));
            holder.batchValue.setText(this.withBatchPrompt(goods.batch_no, goods.getOriginal()));
        }

        // Same precedence as the batch check. Both dates share the same getOriginal() flag, which
        // decides whether the " >" prompt is added.
        if (this.useExpire && goods.uncheck_expire_date == 0 || this.mode == 2) {
            holder.productionDateLabel.setText(this.translateLabel("生产日期"));
            holder.productionDateValue.setText(this.withDatePrompt(goods.production_date, goods.getOriginal()));
            holder.expireDateLabel.setText(this.translateLabel("有效日期"));
            holder.expireDateValue.setText(this.withDatePrompt(goods.expire_date, goods.getOriginal()));
        }

    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder baseHolder) {
        ItemHolder holder = (ItemHolder)baseHolder;
        Goods goods = this.items.get(position);
        // The select row follows selectMode for every position, whichever view group is used.
        holder.selectRow.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
        boolean useBatchMode = goods.is_use_batch == 0 && this.useBatch;
        boolean useExpireMode = goods.uncheck_expire_date == 0 && this.useExpire;

        boolean isFirst = position == 0;
        // The conditions match bindEditState, so the inputs bound there are the ones made visible
        // here.
        if (!useExpireMode && !useBatchMode) {
            holder.stockRowB.setVisibility(View.GONE);
            holder.stockRowC.setVisibility(View.GONE);
            holder.stockRowA.setVisibility(View.GONE);
            // The second group's rows are hidden first, then the first group shows. firstSubRow
            // holds the single piece entry and boxRow holds the box pair, and boxMode decides
            // which one shows.
            holder.firstRow.setVisibility(View.VISIBLE);
            holder.firstSubRow.setVisibility(this.boxMode?View.GONE:View.VISIBLE);

            // Each pair swaps on position 0: pieceInputAlt replaces countValue, boxInputAlt
            // replaces boxValue, and countInputAlt replaces pieceValueB.
            holder.countValue.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            holder.pieceInputAlt.setVisibility(isFirst ? View.VISIBLE: View.GONE);
            holder.boxRow.setVisibility(this.boxMode?View.VISIBLE:View.GONE);
            holder.boxValue.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            holder.boxInputAlt.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            holder.pieceValueB.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            holder.countInputAlt.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            // Runs after the first group is shown and decides on its own which of the two stock
            // rows appear.
            this.bindStockRowsB(holder, goods);
        } else {
            // The first group's rows are hidden. stockRowA then holds the second group, and the
            // date and batch rows each follow their own mode.
            holder.secondaryStockRow.setVisibility(View.GONE);
            holder.primaryStockRow.setVisibility(View.GONE);
            holder.firstRow.setVisibility(View.GONE);
            holder.boxRow.setVisibility(View.GONE);
            holder.stockRowA.setVisibility(View.VISIBLE);
            holder.expireRowA.setVisibility(useExpireMode ? View.VISIBLE : View.GONE);
            holder.expireRowB.setVisibility(useExpireMode ? View.VISIBLE : View.GONE);
            holder.batchRow.setVisibility(useBatchMode ? View.VISIBLE : View.GONE);
            holder.stockRowE.setVisibility(View.VISIBLE);
            holder.pieceRow.setVisibility(boxMode?View.GONE:View.VISIBLE);
            holder.boxRowA.setVisibility(boxMode?View.VISIBLE:View.GONE);
            // On position 0, boxInput replaces boxValueB, countInput replaces countValueB, and
            // pieceInput replaces pieceValue. Other positions show the values.
            holder.boxInput.setVisibility(isFirst?View.VISIBLE:View.GONE);
            holder.boxValueB.setVisibility(isFirst?View.GONE:View.VISIBLE);
            holder.countInput.setVisibility(isFirst?View.VISIBLE:View.GONE);
            holder.pieceValue.setVisibility(isFirst?View.GONE:View.VISIBLE);
            holder.countValueB.setVisibility(isFirst?View.GONE:View.VISIBLE);
            holder.pieceInput.setVisibility(isFirst?View.VISIBLE:View.GONE);
            // Hides stockRowB and stockRowC before showing the one the flags ask for. The
            // assignments made earlier in this branch do not decide their final state.
            this.bindStockRowsA(holder, goods);
        }
    }

    @Override
    public void bindListeners(int position, BaseItemHolder baseHolder) {
        // Calls the base class's listener binding first, then adds this adapter's cell listeners
        // on top.
        super.bindListeners(position, baseHolder);
        CheckGoodsAdapter.ItemHolder holder = (CheckGoodsAdapter.ItemHolder)baseHolder;
        Goods goods = this.items.get(position);

        // All three cells first report onItemSelected(position, 0). The expiry and batch blocks
        // below replace these handlers, because a view keeps only its last click listener. So the
        // order of these two steps decides which callback a tap reaches.
        holder.expireDateValue.setOnClickListener(view -> {
            OnItemSelectListener listener = this.selectListener;
            // The listener is read when the tap happens, not when the row is bound, so changing it
            // later needs no rebind. Position is the index the row had at its last bind.
            if (listener != null) {
                listener.onItemSelected(position, 0);
            }

        });
        holder.productionDateValue.setOnClickListener(view -> {
            OnItemSelectListener listener = this.selectListener;
            if (listener != null) {
                listener.onItemSelected(position, 0);
            }

        });
        holder.batchValue.setOnClickListener(view -> {
            OnItemSelectListener listener = this.selectListener;
            if (listener != null) {
                listener.onItemSelected(position, 0);
            }

        });
        // Outside select mode the handler is cleared, so a recycled row does not keep calling
        // onSelect.
        if (this.selectMode) {
            holder.selectBox.setOnClickListener(view -> {
                OnSelectListener listener = this.selectListener3;
                if (listener != null) {
                    listener.onSelect(position);
                }

            });
        } else {
            holder.selectBox.setOnClickListener(null);
        }

        boolean useBatchMode = goods.is_use_batch == 0 && this.useBatch;
        boolean useExpireMode = goods.uncheck_expire_date == 0 && this.useExpire;


        // In expiry mode the date cells report to batchListener instead, with code 1 for the
        // expiry date and 0 for the production date.
        if (useExpireMode) {
            holder.expireDateValue.setOnClickListener(view -> {
                if (this.batchListener != null) {
                    this.batchListener.onCellAction(1, position);
                }

            });
            holder.productionDateValue.setOnClickListener(view -> {
                if (this.batchListener != null) {
                    this.batchListener.onCellAction(0, position);
                }

            });
        }

        // In batch mode the batch cell reports code 2 to batchListener. Without this mode it keeps
        // the onItemSelected handler set above.
        if (useBatchMode) {
            holder.batchValue.setOnClickListener(view -> {
                if (this.batchListener != null) {
                    this.batchListener.onCellAction(2, position);
                }

            });
        }

    }

    /**
     * Returns the formatted quantity, followed in parentheses by its split into boxes, auxiliary
     * units and base units. Both ratios are floored to int, and a ratio of 0 skips that level; for
     * example, a unit_ratio of 0.5 floors to 0. Levels with a count of zero are left out, and if
     * every level is zero only the formatted quantity is returned.
     */
    String formatStockQty(Goods goods, double qty) {
        String rawStr = NumberFormatUtil.formatDecimal(qty, this.multiSelect);
        int rawBoxRatio = (int)Math.floor(goods.unit_ratio);
        int rawAuxRatio = (int)Math.floor(goods.aux_unit_ratio);
        String formattedStr = "";
        // Here the fractional part is kept. For example, qty 27.5 with unit_ratio 12 and aux ratio
        // 0 gives boxCount 27 / 12 = 2 and a remainder of 3.5. The result is the formatted
        // quantity followed by (2 boxes, 3.5 base units).
        if (this.multiSelect) {
            if (rawBoxRatio != 0) {
                // The cast applies to qty before the division, so this is integer division on the
                // whole part of qty.
                int boxCount = (int)qty / rawBoxRatio;
                // The remainder goes through DecimalUtil instead of plain double arithmetic.
                qty = DecimalUtil.subtract(qty, DecimalUtil.multiply(boxCount, rawBoxRatio));
                if (boxCount != 0) {
                    formattedStr = formattedStr + boxCount + this.localize("箱");
                }
            }

            if (rawAuxRatio != 0) {
                int auxUnitCount = (int)qty / rawAuxRatio;
                qty = DecimalUtil.subtract(qty, DecimalUtil.multiply(auxUnitCount, rawAuxRatio));
                if (auxUnitCount != 0) {
                    // An empty aux_unit falls back to a localized default unit name. Base units
                    // get the same fallback below.
                    formattedStr = formattedStr + auxUnitCount + (StringUtil.isEmpty(goods.aux_unit) ? this.localize("包") : goods.aux_unit);
                }
            }

            // An exact zero remainder adds no base-unit part, so 24 with ratio 12 shows only the
            // box count.
            if (qty != 0.0D) {
                String baseUnitName = StringUtil.isEmpty(goods.base_unit) ? this.localize("个") : goods.base_unit;
                formattedStr = formattedStr + NumberFormatUtil.formatDecimal(qty, true) + baseUnitName;
            }

            if (!formattedStr.isEmpty()) {
                formattedStr = rawStr + "(" + formattedStr + ")";
            } else {
                formattedStr = rawStr;
            }
        } else {
            // The fraction is dropped by flooring. For example, qty 27 with unit_ratio 12 and aux
            // ratio 5 gives 2 boxes with 3 left over, then 0 auxiliary units, then 3 base units.
            int integerPart = (int)Math.floor(qty);
            if (rawBoxRatio != 0) {
                int boxCount = integerPart / rawBoxRatio;
                integerPart %= rawBoxRatio;
                if (boxCount != 0) {
                    formattedStr = formattedStr + boxCount + this.localize("箱");
                }
            }

            if (rawAuxRatio != 0) {
                int auxUnitCount = integerPart / rawAuxRatio;
                integerPart %= rawAuxRatio;
                if (auxUnitCount != 0) {
                    formattedStr = formattedStr + auxUnitCount + (StringUtil.isEmpty(goods.aux_unit) ? this.localize("包") : goods.aux_unit);
                }
            }

            if (integerPart != 0) {
                String baseUnitName = StringUtil.isEmpty(goods.base_unit) ? this.localize("个") : goods.base_unit;
                formattedStr = formattedStr + integerPart + baseUnitName;
            }

            if (!formattedStr.isEmpty()) {
                formattedStr = rawStr + "(" + formattedStr + ")";
            } else {
                formattedStr = rawStr;
            }
        }

        return formattedStr;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public CheckGoodsAdapter setShowReserve(boolean showReserve) {
        this.showReserve = showReserve;
        return this;
    }

    /**
     * Clearing every item's select flag when leaving select mode means the checkboxes start
     * unchecked the next time select mode is turned on.
     */
    public CheckGoodsAdapter setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            Iterator<Goods> it = this.items.iterator();

            while(it.hasNext()) {
                Goods goods = it.next();
                goods.select = false;
            }
        }

        return this;
    }

    public CheckGoodsAdapter setBatchListener(OnCellActionListener listener) {
        this.batchListener = listener;
        return this;
    }

    public CheckGoodsAdapter setTextListener(OnTextInputListener listener) {
        this.textListener2 = listener;
        return this;
    }

    public CheckGoodsAdapter setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CheckGoodsAdapter setSelectListener(OnSelectListener listener) {
        this.selectListener3 = listener;
        return this;
    }

    public CheckGoodsAdapter setUseBatch(boolean useBatch) {
        this.useBatch = useBatch;
        return this;
    }

    public CheckGoodsAdapter setUseExpire(boolean useExpire) {
        this.useExpire = useExpire;
        return this;
    }

    public CheckGoodsAdapter setShowStockRow(boolean showStockRow) {
        this.showStockRow = showStockRow;
        return this;
    }

    public CheckGoodsAdapter setBoxMode(boolean boxMode) {
        this.boxMode = boxMode;
        return this;
    }

    /**
     * Receives the position of a row whose selectBox was tapped in select mode.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * The type is 0 for production date, 1 for expiry date and 2 for batch, sent from
     * bindListeners with the row position.
     */
    public interface OnCellActionListener {
        void onCellAction(int type, int position);
    }

    /**
     * The type is one of the codes from createQtyWatcher, and the text is that field's current
     * content.
     */
    public interface OnTextInputListener {
        void onTextInput(int type, String text);
    }

    /**
     * Holds the views of both view groups in item_check_goods. The bind methods switch between the
     * groups by visibility, not by creating separate holders.
     */
    class ItemHolder extends BaseItemHolder {
        RadioButton selectBox;
        TextView surplusLabel;
        TextView productionDateValue;
        TextView productionDateLabel;
        TextView expireDateValue;
        TextView expireDateLabel;
        TextView batchValue;
        TextView batchLabel;
        TextView primaryStockValue;
        TextView boxValueB;
        TextView locationValue;
        TextView stockLabelB;
        TextView stockValueB;
        TextView reserveLabelB;
        TextView reserveValueB;
        TextView stockLabelC;
        TextView stockValueC;
        TextView pieceValueB;
        TextView pieceLabelB;
        TextView secondaryStockLabel;
        TextView secondaryStockValue;
        TextView countLabel;
        TextView countValue;
        TextView countLabelB;
        TextView countValueB;
        TextView boxLabel;
        TextView pieceLabel;
        TextView pieceValue;
        TextView boxLabelB;
        TextView boxValue;
        TextView primaryStockLabel;
        TextView primaryReserveLabel;
        TextView primaryReserveValue;
        TextView locationLabel;
        LinearLayout primaryStockRow;
        LinearLayout primaryStockCellA;
        LinearLayout primaryStockCellB;
        LinearLayout secondaryStockRow;
        LinearLayout firstRow;
        LinearLayout firstSubRow;
        EditText pieceInputAlt;
        LinearLayout boxRow;
        EditText boxInputAlt;
        EditText countInputAlt;
        LinearLayout stockRowA;
        LinearLayout expireRowB;
        LinearLayout batchRow;
        LinearLayout stockRowB;
        LinearLayout stockCellB1;
        LinearLayout stockCellB2;
        LinearLayout stockRowC;
        LinearLayout pieceRow;
        LinearLayout boxRowA;
        EditText pieceInput;
        EditText boxInput;
        EditText countInput;
        LinearLayout stockRowE;
        LinearLayout expireRowA;
        LinearLayout selectRow;

        public ItemHolder(View view, int viewType) {
            super(view, viewType);
            // Fills the baseText fields declared on BaseItemHolder. The findViewById calls below
            // fill this holder's own fields. findViewById returns null for an id missing from the
            // layout, and the bind methods call such fields without a null check.
            this.baseText1 = (TextView)view.findViewById(R.id.text_1);
            this.baseText2 = (TextView)view.findViewById(R.id.text_2);
            this.baseText3 = (TextView)view.findViewById(R.id.text_3);
            this.baseText4 = (TextView)view.findViewById(R.id.text_4);
            this.baseText5 = (TextView)view.findViewById(R.id.text_5);
            this.baseText6 = (TextView)view.findViewById(R.id.text_6);
            this.baseText7 = (TextView)view.findViewById(R.id.text_7);
            this.baseText8 = (TextView)view.findViewById(R.id.text_8);
            this.baseText9 = (TextView)view.findViewById(R.id.text_9);
            this.baseText10 = (TextView)view.findViewById(R.id.text_10);
            this.baseText11 = (TextView)view.findViewById(R.id.text_11);
            this.baseText12 = (TextView)view.findViewById(R.id.text_12);
            this.baseText13 = (TextView)view.findViewById(R.id.text_13);
            this.baseText14 = (TextView)view.findViewById(R.id.text_14);
            this.baseText15 = (TextView)view.findViewById(R.id.text_15);
            this.baseText16 = (TextView)view.findViewById(R.id.text_16);
            this.baseText17 = (TextView)view.findViewById(R.id.text_17);
            this.baseText18 = (TextView)view.findViewById(R.id.text_18);
            this.locationLabel = view.findViewById(R.id.location_label);
            this.locationValue = view.findViewById(R.id.location_value);
            this.selectBox = view.findViewById(R.id.select_box);
            this.surplusLabel = view.findViewById(R.id.surplus_label);
            this.selectRow = view.findViewById(R.id.select_row);
            this.primaryStockRow = view.findViewById(R.id.primary_stock_row);
            this.primaryStockCellA = view.findViewById(R.id.primary_stock_cell_a);
            this.primaryStockLabel = view.findViewById(R.id.primary_stock_label);
            this.primaryStockValue = view.findViewById(R.id.primary_stock_value);
            this.primaryStockCellB = view.findViewById(R.id.primary_stock_cell_b);
            this.primaryReserveLabel = view.findViewById(R.id.primary_reserve_label);
            this.primaryReserveValue = view.findViewById(R.id.primary_reserve_value);
            this.firstRow = view.findViewById(R.id.first_row);
            this.secondaryStockRow = view.findViewById(R.id.secondary_stock_row);
            this.secondaryStockLabel = view.findViewById(R.id.secondary_stock_label);
            this.secondaryStockValue = view.findViewById(R.id.secondary_stock_value);
            this.firstSubRow = view.findViewById(R.id.first_sub_row);
            this.countLabel = view.findViewById(R.id.count_label);
            this.countValue = view.findViewById(R.id.count_value);
            this.pieceInputAlt = view.findViewById(R.id.piece_input_alt);
            this.boxRow = view.findViewById(R.id.box_row);
            this.boxLabel = view.findViewById(R.id.box_label);
            this.boxValue = view.findViewById(R.id.box_value);
            this.boxInputAlt = view.findViewById(R.id.box_input_alt);
            this.pieceValueB = view.findViewById(R.id.piece_value_b);
            this.pieceLabelB = view.findViewById(R.id.piece_label_b);
            this.countInputAlt = view.findViewById(R.id.count_input_alt);
            this.stockRowA = view.findViewById(R.id.stock_row_a);
            this.expireRowA = view.findViewById(R.id.expire_row_a);
            this.productionDateLabel = view.findViewById(R.id.production_date_label);
            this.productionDateValue = view.findViewById(R.id.production_date_value);
            this.expireRowB = view.findViewById(R.id.expire_row_b);
            this.expireDateValue = view.findViewById(R.id.expire_date_value);
            this.expireDateLabel = view.findViewById(R.id.expire_date_label);
            this.batchRow = view.findViewById(R.id.batch_row);
            this.batchValue = view.findViewById(R.id.batch_value);
            this.batchLabel = view.findViewById(R.id.batch_label);
            this.stockRowB = view.findViewById(R.id.stock_row_b);
            this.stockCellB1 = view.findViewById(R.id.stock_cell_b_1);
            this.stockLabelB = view.findViewById(R.id.stock_label_b);
            this.stockValueB = view.findViewById(R.id.stock_value_b);
            this.stockCellB2 = view.findViewById(R.id.stock_cell_b_2);
            this.reserveLabelB = view.findViewById(R.id.reserve_label_b);
            this.reserveValueB = view.findViewById(R.id.reserve_value_b);
            this.stockRowE = view.findViewById(R.id.stock_row_e);
            this.stockRowC = view.findViewById(R.id.stock_row_c);
            this.stockLabelC = view.findViewById(R.id.stock_label_c);
            this.stockValueC = view.findViewById(R.id.stock_value_c);
            this.pieceRow = view.findViewById(R.id.piece_row);
            this.countLabelB = view.findViewById(R.id.count_label_b);
            this.countValueB = view.findViewById(R.id.count_value_b);
            this.pieceInput = view.findViewById(R.id.piece_input);
            this.boxRowA = view.findViewById(R.id.box_row_a);
            this.boxLabelB = view.findViewById(R.id.box_label_b);
            this.boxValueB = view.findViewById(R.id.box_value_b);
            this.boxInput = view.findViewById(R.id.box_input);
            this.pieceLabel = view.findViewById(R.id.piece_label_a);
            this.pieceValue = view.findViewById(R.id.piece_value_a);
            this.countInput = view.findViewById(R.id.count_input);
        }
    }
}
