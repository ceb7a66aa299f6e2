/*
 * Binds Goods items to stocktake rows, and each row uses one of two layouts. The plain layout
 * holds just a count. The batch/date layout is used when the goods track a batch (is_check_batch
 * with is_use_batch 0) or a date (is_check_date with uncheck_expire_date 0). bindEditState,
 * bindVisibility and bindListeners each recompute that same test, so the layout shown, the count
 * input filled and the click routing always agree. The row at position 0 is treated as the one
 * being edited: it gets a highlighted background and a focused count input instead of read-only
 * text. Typed counts and taps are not written into Goods here but passed out through three
 * callback interfaces set by chained setters, while selectMode, checkMode, showStock and
 * multiSelect decide what is shown and how quantities are formatted.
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

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class StocktakeAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * When true, each row shows its selection layout and the checkbox reports taps to
     * selectListener2; setSelectMode(false) also clears every item's select flag.
     */
    private boolean selectMode = false;
    /**
     * Receives checkbox taps in select mode only; kept separate from selectListener, which handles
     * taps on the batch and date values of goods that do not track them.
     */
    private StocktakeAdapter.SelectListener selectListener2;
    private BatchActionListener batchActionListener;
    private TextChangedListener textChangedListener;
    /**
     * Value 2 makes bindDetail fill the batch and date text for every goods, whatever its own
     * flags, and lets defect == 1 raise the display flag passed to GoodsDisplayUtils.
     */
    private int checkMode = 1;
    /**
     * Together with is_ClosePd decides which stock and reserve rows the summary methods show.
     */
    private boolean showStock = true;

    /**
     * Editable values (check false) get a trailing " >" and empty ones are replaced by a localized
     * prompt, so "B01" becomes "B01 >"; when check is true the batch is returned unchanged.
     */
    private String batchText(String batch, boolean check) {
        if (!check) {
            if (StringUtil.isEmpty(batch)) {
                batch = localize("输入批次") + " >";
            }
            else {
                batch += " >";
            }
        }
        return batch;
    }

    /**
     * Same marking as batchText for dates, except that the empty value it replaces with a prompt
     * is the literal "0000-00-00" rather than an empty string.
     */
    private String dateText(String dateText, boolean check) {
        if (!check) {
            if ("0000-00-00".equals(dateText)) {
                dateText = localize("选择日期") + " >";
            }
            else {
                dateText += " >";
            }
        }
        return dateText;
    }

    // type 0 reads the plain count input, type 1 the one shown for batch/date goods
    private SimpleTextWatcher createTextWatcher(StocktakeViewHolder holder, int type) {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (textChangedListener != null) {
                    String text = "";
                    switch (type) {
                        case 0:
                            text = holder.countInput.getText().toString();
                            break;
                        case 1:
                            text = holder.countInputAlt.getText().toString();
                    }
                    textChangedListener.onTextChanged(type, text);
                }

            }
        };
    }

    /**
     * Fills the batch/date layout's countInputAlt with pd_num and makes it the focused input; the
     * plain layout's twin is bindQuantityInput.
     */
    private void bindCheckedInput(StocktakeViewHolder holder, Goods goods) {
        // Decimal input and the decimal filter are only applied when multiSelect is set; otherwise
        // the input type and filters are left as they are.
        if (multiSelect) {
            holder.countInputAlt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] inputFilters = new InputFilter[]{new DecimalInputFilter()};
            holder.countInputAlt.setFilters(inputFilters);
        }

        // The watcher is stored in the view's tag, so a recycled holder reuses one watcher instead
        // of stacking a new one on every bind.
        SimpleTextWatcher countTextWatcher = (SimpleTextWatcher) holder.countInputAlt.getTag();
        if (countTextWatcher == null) {
            countTextWatcher = this.createTextWatcher(holder, 1);
        }
        else {
            // Detaching before setText keeps the value written by the adapter from being reported
            // as a user edit; the watcher is attached again after the text is set.
            holder.countInputAlt.removeTextChangedListener(countTextWatcher);
        }

        holder.countInputAlt.setText(NumberFormatUtil.formatDecimal(goods.pd_num, multiSelect));
        holder.countInputAlt.setTag(countTextWatcher);
        holder.countInputAlt.addTextChangedListener(countTextWatcher);
        // Focus plus selectAll lets the user type over the current count instead of appending to
        // it.
        holder.countInputAlt.requestFocus();
        holder.countInputAlt.selectAll();
    }

    /**
     * Same steps as bindCheckedInput, for the plain layout's countInput with watcher type 0;
     * changes to one usually belong in both.
     */
    private void bindQuantityInput(StocktakeViewHolder holder, Goods goods) {
        if (multiSelect) {
            holder.countInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] inputFilters = new InputFilter[]{new DecimalInputFilter()};
            holder.countInput.setFilters(inputFilters);
        }

        SimpleTextWatcher countTextWatcher = (SimpleTextWatcher) holder.countInput.getTag();
        if (countTextWatcher == null) {
            countTextWatcher = this.createTextWatcher(holder, 0);
        }
        else {
            holder.countInput.removeTextChangedListener(countTextWatcher);
        }

        holder.countInput.setText(NumberFormatUtil.formatDecimal(goods.pd_num, multiSelect));
        holder.countInput.setTag(countTextWatcher);
        holder.countInput.addTextChangedListener(countTextWatcher);
        holder.countInput.requestFocus();
        holder.countInput.selectAll();
    }



    /**
     * Stock summary for the batch/date layout. Both rows are hidden first because holders are
     * recycled. With is_ClosePd and showStock both true, separate stock and reserve rows are
     * shown. With only one of them true, a single row shows reserve if is_ClosePd, otherwise
     * stock. With neither, nothing is shown.
     */
    private void bindStockSummary(StocktakeViewHolder holder, Goods goods) {
        holder.stockRowA.setVisibility(GONE);
        holder.batchAltRow.setVisibility(GONE);
        if (goods.is_ClosePd || showStock) {

            // Stock goes through formatQuantity, so it may carry a unit breakdown, while reserve
            // is only number-formatted.
            if (goods.is_ClosePd && showStock) {
                holder.stockRowA.setVisibility(VISIBLE);
                holder.stockRowB.setVisibility(VISIBLE);
                holder.stockRowC.setVisibility(VISIBLE);
                holder.stockLabelB.setText(translateLabel("库存量"));
                holder.stockValueB.setText(formatQuantity(goods, goods.stock_num));
                holder.reserveLabelB.setText(translateLabel("占用量"));
                holder.reserveValueB.setText(NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect));

            }
            else {
                holder.batchAltRow.setVisibility(VISIBLE);
                holder.altLabelB.setText(goods.is_ClosePd ? translateLabel("占用量") : translateLabel("库存量"));
                holder.altValueB.setText(goods.is_ClosePd ? NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect) : formatQuantity(goods, goods.stock_num));
            }

        }
    }

    /**
     * Plain-layout twin of bindStockSummary, using stockRow1 and altRow; the choice of rows
     * follows the same rules.
     */
    private void bindStockSummaryAlt(StocktakeViewHolder holder, Goods goods) {
        holder.stockRow1.setVisibility(GONE);
        holder.altRow.setVisibility(GONE);
        if (goods.is_ClosePd || showStock) {

            if (goods.is_ClosePd && showStock) {
                holder.stockRow1.setVisibility(VISIBLE);
                holder.stockRow2.setVisibility(VISIBLE);
                holder.stockRow3.setVisibility(VISIBLE);
                holder.stockLabel1.setText(translateLabel("库存量"));
                holder.stockValue1.setText(formatQuantity(goods, goods.stock_num));
                holder.reserveLabel1.setText(translateLabel("占用量"));
                holder.reserveValue1.setText(NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect));

            }
            else {
                holder.altRow.setVisibility(VISIBLE);
                holder.altLabel.setText(translateLabel(goods.is_ClosePd ? "占用量" : "库存量"));
                holder.altValue.setText(goods.is_ClosePd ? NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect) : formatQuantity(goods, goods.stock_num));
            }

        }
    }

    @Override
    protected void bindEditState(int pos, BaseItemHolder baseHolder) {
        StocktakeViewHolder holder = (StocktakeViewHolder) baseHolder;
        Goods goods = this.items.get(pos);
        boolean hasBatch = goods.is_check_batch && goods.is_use_batch == 0;
        boolean hasDate = goods.is_check_date && goods.uncheck_expire_date == 0;
        if (hasBatch || hasDate) {
            this.bindCheckedInput(holder, goods);
        }
        else {
            this.bindQuantityInput(holder, goods);
        }
    }

    @Override
    protected void bindStatusRow(int pos, BaseItemHolder baseHolder) {
        StocktakeViewHolder holder = (StocktakeViewHolder) baseHolder;
        Goods goods = this.items.get(pos);
        // Only position 0 counts as the row being edited; bindVisibility uses the same test to
        // swap read-only text for an input.
        boolean isEdit = pos == 0;
        // Colours and the surplus label are reset on every bind, because a recycled holder still
        // carries the last item's styling.
        holder.applyBackgroundColor(Color.WHITE);
        holder.batchDateLayout.setBackgroundColor(Color.argb(255, 246, 246, 248));
        holder.surplusLabel.setVisibility(GONE);
        if (isEdit) {
            holder.rootView.setBackgroundResource(R.drawable.current_row_bg);
            holder.batchDateLayout.setBackgroundColor(Color.WHITE);
            holder.surplusLabel.setVisibility(GONE);
            // The edit row returns early, so finished or surplus styling never shows on it.
            return;
        }

        // Finished items turn green and show the surplus label when the counted amount is above
        // stock, e.g. pd_num 12 against stock_num 10; an equal count of 10 leaves it hidden.
        if (goods.check_finshed == 1) {
            holder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            holder.batchDateLayout.setBackgroundColor(Color.WHITE);
            if (goods.pd_num > goods.stock_num) {
                holder.surplusLabel.setVisibility(VISIBLE);
                holder.surplusLabel.setText(localize("盘盈"));
            }
        }
        else if (selectMode) {
            holder.surplusLabel.setVisibility(GONE);
        }
    }

    @Override
    protected void bindDetail(int pos, BaseItemHolder baseHolder) {
        StocktakeViewHolder holder = (StocktakeViewHolder) baseHolder;
        Goods goods = this.items.get(pos);
        // && binds tighter than ||, so the flag is zone_type == 4 OR (checkMode 2 AND defect 1):
        // zone type 4 sets it in any mode.
        GoodsDisplayUtils.bindGoodsInfoWithFlags(this.context, holder, this.tags, goods, true, goods.zone_type == 4 || checkMode==2 && goods.defect == 1);
        holder.positionLabel.setText(translateLabel("货位"));
        holder.positionValue.setText(goods.position_no);
        holder.ownerName.setText(goods.owner_name);

        holder.diffLabel.setText(translateLabel("盘点量"));
        // Both diffValue and countValue get pd_num because only one of the two layouts is visible
        // at a time.
        holder.diffValue.setText(NumberFormatUtil.formatDecimal(goods.pd_num, multiSelect));

        holder.countLabel.setText(translateLabel("盘点量"));
        holder.countValue.setText(NumberFormatUtil.formatDecimal(goods.pd_num, multiSelect));

        if (this.selectMode) {
            holder.selectCheckBox.setChecked(goods.select);
        }

        // Unlike bindVisibility, checkMode 2 fills the batch text even for goods that do not track
        // a batch; whether the row is visible still depends on the goods' own flags.
        if (goods.is_check_batch && goods.is_use_batch == 0 || checkMode==2) {
            if (goods.batch_no == null) {
                // Null is replaced in the item itself, not only for display.
                goods.batch_no = "";
            }

            holder.batchLabel.setText(translateLabel("货品批次"));
            // getOriginal() picks plain text for original rows and the " >" editable marker for
            // the rest.
            holder.batchValue.setText(this.batchText(goods.batch_no, goods.getOriginal()));
        }

        if (goods.is_check_date && goods.uncheck_expire_date == 0 || checkMode==2) {
            holder.productionDateLabel.setText(translateLabel("生产日期"));
            holder.productionDateValue.setText(this.dateText(goods.production_date, goods.getOriginal()));
            holder.expireDateLabel.setText(translateLabel("有效日期"));
            holder.expireDateValue.setText(this.dateText(goods.expire_date, goods.getOriginal()));
        }
    }

    @Override
    protected void bindVisibility(int pos, BaseItemHolder baseHolder) {
        StocktakeViewHolder holder = (StocktakeViewHolder) baseHolder;
        Goods goods = this.items.get(pos);
        // The checkbox area is shown only in select mode; bindListeners wires or clears its click
        // handler to match.
        boolean hideSelect = !this.selectMode;
        holder.selectLayout.setVisibility(hideSelect ? GONE : VISIBLE);
        boolean hasBatch = goods.is_check_batch && goods.is_use_batch == 0;
        boolean hasDate = goods.is_check_date && goods.uncheck_expire_date == 0;
        boolean isEdit = pos == 0;
        // Plain layout: hides the batch/date block and both of its stock rows, then shows either
        // the read-only count or the input depending on the edit row.
        if (!hasDate && !hasBatch) {
            holder.stockRowA.setVisibility(GONE);
            holder.batchAltRow.setVisibility(GONE);
            holder.batchDateLayout.setVisibility(GONE);
            holder.checkRow1.setVisibility(VISIBLE);
            holder.checkRow2.setVisibility(VISIBLE);
            holder.countValue.setVisibility(isEdit ? GONE : VISIBLE);
            holder.countInput.setVisibility(isEdit ? VISIBLE : GONE);
            this.bindStockSummaryAlt(holder, goods);

        }
        else {
            // Batch/date layout: the plain layout's rows are hidden, and the date rows and batch
            // row appear only for what the goods actually track.
            holder.altRow.setVisibility(GONE);
            holder.stockRow1.setVisibility(GONE);
            holder.checkRow1.setVisibility(GONE);
            holder.batchDateLayout.setVisibility(VISIBLE);
            holder.dateRow1.setVisibility(hasDate ? VISIBLE : GONE);
            holder.dateRow2.setVisibility(hasDate ? VISIBLE : GONE);
            holder.batchRow.setVisibility(hasBatch ? VISIBLE : GONE);
            holder.batchStockRow.setVisibility(VISIBLE);
            holder.batchCountRow.setVisibility(VISIBLE);
            holder.diffValue.setVisibility(isEdit ? GONE : VISIBLE);
            holder.countInputAlt.setVisibility(isEdit ? VISIBLE : GONE);
            this.bindStockSummary(holder, goods);
        }

    }

    @Override
    public void bindListeners(final int pos, BaseItemHolder baseHolder) {
        super.bindListeners(pos, baseHolder);
        final StocktakeViewHolder holder = (StocktakeViewHolder) baseHolder;
        final Goods goods = this.items.get(pos);
        // These three handlers send a generic selection with code 0; for goods that track dates or
        // a batch they are replaced further down, since setOnClickListener keeps only the last
        // handler.
        holder.expireDateValue.setOnClickListener(view -> {
            if (this.selectListener != null) {
                this.selectListener.onItemSelected(pos, 0);
            }

        });
        holder.productionDateValue.setOnClickListener(view -> {
            if (this.selectListener != null) {
                this.selectListener.onItemSelected(pos, 0);
            }

        });
        holder.batchValue.setOnClickListener(view -> {
            if (this.selectListener != null) {
                this.selectListener.onItemSelected(pos, 0);
            }

        });
        // Each lambda keeps pos as of this bind, so a tap reports the position from the latest
        // bind of that holder.
        if (this.selectMode) {
            holder.selectCheckBox.setOnClickListener(view -> {
                if (this.selectListener2 != null) {
                    this.selectListener2.onSelect(pos);
                }

            });
        }
        else {
            // Cleared outside select mode so a recycled holder does not keep a previous item's
            // handler.
            holder.selectCheckBox.setOnClickListener(null);
        }

        boolean checkBatch = goods.is_check_batch && goods.is_use_batch == 0;
        boolean checkDate = goods.is_check_date && goods.uncheck_expire_date == 0;
        // Action codes sent to BatchActionListener: 0 production date, 1 expire date, 2 batch.
        if (checkDate) {
            holder.expireDateValue.setOnClickListener(view -> {
                if (this.batchActionListener != null) {
                    this.batchActionListener.onBatchAction(1, pos);
                }

            });
            holder.productionDateValue.setOnClickListener(view -> {
                if (this.batchActionListener != null) {
                    this.batchActionListener.onBatchAction(0, pos);
                }

            });
        }

        if (checkBatch) {
            holder.batchValue.setOnClickListener(view -> {
                if (this.batchActionListener != null) {
                    this.batchActionListener.onBatchAction(2, pos);
                }

            });
        }

    }

    @Override
    public void bindExtra(BaseItemHolder baseHolder, int pos) {
    }

    // Appends a breakdown into boxes, auxiliary units and base units, e.g. "25(2箱1个)"
    String formatQuantity(Goods goods, double stock) {
        // The result starts with the formatted total, and a breakdown in parentheses is added when
        // any unit part is non-zero. Ratios are floored to ints and a ratio of 0 skips that level.
        // With stock 30, unit_ratio 12 and aux_unit_ratio 5 the integer path gives 2 boxes,
        // remainder 6, then 1 aux unit, remainder 1, then 1 base unit. Stock 0 gives no
        // parentheses.
        String text = NumberFormatUtil.formatDecimal(stock, this.multiSelect);
        int boxRatio = (int) Math.floor(goods.unit_ratio);
        int auxRatio = (int) Math.floor(goods.aux_unit_ratio);
        String boxUnit = "";
        if (this.multiSelect) {
            if (boxRatio != 0) {
                // The cast applies to stock before the division, so 25.5 with ratio 12 gives
                // (int)25.5 / 12 = 2 boxes.
                int box = (int) stock / boxRatio;
                // The remainder keeps its fraction (25.5 - 24 = 1.5), and a non-zero fraction ends
                // up in the base-unit part.
                stock = DecimalUtil.subtract(stock, DecimalUtil.multiply(box, boxRatio));
                if (box != 0) {
                    boxUnit = box + this.localize("箱");
                }
            }

            if (auxRatio != 0) {
                // The aux ratio divides what is left after whole boxes, so it is counted in base
                // units per aux unit, and boxes must be taken first.
                int sale = (int) stock / auxRatio;
                stock = DecimalUtil.subtract(stock, DecimalUtil.multiply(sale, auxRatio));
                if (sale != 0) {
                    boxUnit = boxUnit + sale + (StringUtil.isEmpty(goods.aux_unit) ? this.localize("包") : goods.aux_unit);
                }
            }

            // Exact comparison with 0.0 after the DecimalUtil subtractions decides whether a
            // base-unit part is added.
            if (stock != 0.0D) {
                String unit = StringUtil.isEmpty(goods.base_unit) ? this.localize("个") : goods.base_unit;
                boxUnit = boxUnit + NumberFormatUtil.formatDecimal(stock, true) + unit;
            }
        }
        else {
            // The integer path floors the stock, so fractions are dropped from the breakdown but
            // still appear in the leading total.
            int stockInt = (int) Math.floor(stock);
            if (boxRatio != 0) {
                int box = stockInt / boxRatio;
                // Stock below the box ratio still yields a base-unit part: stock 7 with ratio 12
                // and no aux ratio gives 0 boxes and a breakdown holding only 7 base units.
                stockInt %= boxRatio;
                if (box != 0) {
                    boxUnit = box + this.localize("箱");
                }
            }

            if (auxRatio != 0) {
                int sale = stockInt / auxRatio;
                stockInt %= auxRatio;
                if (sale != 0) {
                    boxUnit = boxUnit + sale + (StringUtil.isEmpty(goods.aux_unit) ? this.localize("包") : goods.aux_unit);
                }
            }

            if (stockInt != 0) {
                boxUnit = boxUnit + stockInt + (StringUtil.isEmpty(goods.base_unit) ? this.localize("个") : goods.base_unit);
            }
        }

        // Parentheses are added only when at least one unit part was produced.
        if (!boxUnit.isEmpty()) {
            text = text + "(" + boxUnit + ")";
        }

        return text;
    }

    public StocktakeAdapter(List<Goods> goods, Context context) {
        super(goods, context);
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Leaving select mode resets select on every item so a later selection starts empty; returns
     * this for chaining like the other setters.
     */
    public StocktakeAdapter setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            Iterator<Goods> iterator = this.items.iterator();

            while (iterator.hasNext()) {
                Goods goods = iterator.next();
                goods.select = false;
            }
        }

        return this;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new StocktakeViewHolder(view, viewType);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_stocktake;
    }

    public StocktakeAdapter setBatchActionListener(BatchActionListener batchActionListener) {
        this.batchActionListener = batchActionListener;
        return this;
    }

    public StocktakeAdapter setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
        return this;
    }

    public StocktakeAdapter setCheckMode(int checkMode) {
        this.checkMode = checkMode;
        return this;
    }

    public StocktakeAdapter setSelectListener(SelectListener listener) {
        this.selectListener2 = listener;
        return this;
    }


    public StocktakeAdapter setShowStock(boolean show) {

        this.showStock = show;
        return this;
    }

    /**
     * type is 0 for production date, 1 for expire date and 2 for batch, as sent from
     * bindListeners; position is the adapter position at bind time.
     */
    public interface BatchActionListener {
        void onBatchAction(int type, int position);
    }

    /**
     * Called with the row position when its checkbox is tapped in select mode.
     */
    public interface SelectListener {
        void onSelect(int position);
    }

    /**
     * type is 0 for the plain layout's input and 1 for the batch/date layout's; text is the
     * input's full current content.
     */
    public interface TextChangedListener {
        void onTextChanged(int type, String text);
    }

    /**
     * Fields with suffix 1 and the plain check rows belong to the plain layout; fields with suffix
     * B, the batch/date rows and countInputAlt belong to the batch/date layout. bindVisibility
     * shows only one of the two sets per row.
     */
    class StocktakeViewHolder extends BaseItemHolder {
        RadioButton selectCheckBox;
        TextView surplusLabel;
        LinearLayout selectLayout;
        LinearLayout stockRow1;
        LinearLayout stockRow2;
        LinearLayout stockRow3;
        TextView stockLabel1;
        TextView stockValue1;
        TextView reserveLabel1;
        TextView reserveValue1;
        LinearLayout checkRow1;
        LinearLayout altRow;
        TextView altLabel;
        TextView altValue;
        LinearLayout checkRow2;
        TextView countLabel;
        TextView countValue;
        EditText countInput;
        LinearLayout batchDateLayout;
        LinearLayout dateRow1;
        TextView productionDateLabel;
        TextView productionDateValue;
        LinearLayout dateRow2;
        TextView expireDateLabel;
        TextView expireDateValue;
        LinearLayout batchRow;
        TextView batchLabel;
        TextView batchValue;
        LinearLayout stockRowA;
        LinearLayout stockRowB;
        TextView stockLabelB;
        TextView stockValueB;
        LinearLayout stockRowC;
        TextView reserveLabelB;
        TextView reserveValueB;
        LinearLayout batchStockRow;
        LinearLayout batchAltRow;
        TextView altLabelB;
        TextView altValueB;
        LinearLayout batchCountRow;
        TextView diffLabel;
        TextView diffValue;
        EditText countInputAlt;
        TextView ownerName;
        TextView positionLabel;
        TextView positionValue;

        public StocktakeViewHolder(View view, int viewType) {
            super(view, viewType);
            // The numbered base text views are looked up here from this layout's ids and assigned
            // to fields the holder does not declare itself.
            this.baseText1 = view.findViewById(R.id.stocktake_base_text1);
            this.baseText2 = view.findViewById(R.id.stocktake_base_text2);
            this.baseText3 = view.findViewById(R.id.stocktake_base_text3);
            this.baseText4 = view.findViewById(R.id.stocktake_base_text4);
            this.baseText5 = view.findViewById(R.id.stocktake_base_text5);
            this.baseText6 = view.findViewById(R.id.stocktake_base_text6);
            this.baseText7 = view.findViewById(R.id.stocktake_base_text7);
            this.baseText8 = view.findViewById(R.id.stocktake_base_text8);
            this.baseText9 = view.findViewById(R.id.stocktake_base_text9);
            this.baseText10 = view.findViewById(R.id.stocktake_base_text10);
            this.baseText11 = view.findViewById(R.id.stocktake_base_text11);
            this.baseText12 = view.findViewById(R.id.stocktake_base_text12);
            this.baseText13 = view.findViewById(R.id.stocktake_base_text13);
            this.baseText14 = view.findViewById(R.id.stocktake_base_text14);
            this.baseText15 = view.findViewById(R.id.stocktake_base_text15);
            this.baseText16 = view.findViewById(R.id.stocktake_base_text16);
            this.baseText17 = view.findViewById(R.id.stocktake_base_text17);
            this.baseText18 = view.findViewById(R.id.stocktake_base_text18);
            this.positionLabel = view.findViewById(R.id.stocktake_position_label);
            this.positionValue = view.findViewById(R.id.stocktake_position_value);
            this.selectCheckBox = view.findViewById(R.id.stocktake_select_check_box);
            this.surplusLabel = view.findViewById(R.id.stocktake_surplus_label);
            this.selectLayout = view.findViewById(R.id.stocktake_select_layout);
            this.stockRow1 = view.findViewById(R.id.stocktake_stock_row1);
            this.stockRow2 = view.findViewById(R.id.stocktake_stock_row2);
            this.stockLabel1 = view.findViewById(R.id.stocktake_stock_label1);
            this.stockValue1 = view.findViewById(R.id.stocktake_stock_value1);
            this.stockRow3 = view.findViewById(R.id.stocktake_stock_row3);
            this.reserveLabel1 = view.findViewById(R.id.stocktake_reserve_label1);
            this.reserveValue1 = view.findViewById(R.id.stocktake_reserve_value1);
            this.checkRow1 = view.findViewById(R.id.stocktake_check_row1);
            this.altRow = view.findViewById(R.id.stocktake_alt_row);
            this.altLabel = view.findViewById(R.id.stocktake_alt_label);
            this.altValue = view.findViewById(R.id.stocktake_alt_value);
            this.checkRow2 = view.findViewById(R.id.stocktake_check_row2);
            this.countLabel = view.findViewById(R.id.stocktake_count_label);
            this.countValue = view.findViewById(R.id.stocktake_count_value);
            this.countInput = view.findViewById(R.id.stocktake_count_input);
            this.batchDateLayout = view.findViewById(R.id.stocktake_batch_date_layout);
            this.dateRow1 = view.findViewById(R.id.stocktake_date_row1);
            this.productionDateLabel = view.findViewById(R.id.stocktake_production_date_label);
            this.productionDateValue = view.findViewById(R.id.stocktake_production_date_value);
            this.dateRow2 = view.findViewById(R.id.stocktake_date_row2);
            this.expireDateLabel = view.findViewById(R.id.stocktake_expire_date_label);
            this.expireDateValue = view.findViewById(R.id.stocktake_expire_date_value);
            this.batchRow = view.findViewById(R.id.stocktake_batch_row);
            this.batchLabel = view.findViewById(R.id.stocktake_batch_label);
            this.batchValue = view.findViewById(R.id.stocktake_batch_value);
            this.stockRowA = view.findViewById(R.id.stocktake_stock_row_a);
            this.stockRowB = view.findViewById(R.id.stocktake_stock_row_b);
            this.stockLabelB = view.findViewById(R.id.stocktake_stock_label_b);
            this.stockValueB = view.findViewById(R.id.stocktake_stock_value_b);
            this.stockRowC = view.findViewById(R.id.stocktake_stock_row_c);
            this.reserveLabelB = view.findViewById(R.id.stocktake_reserve_label_b);
            this.reserveValueB = view.findViewById(R.id.stocktake_reserve_value_b);
            this.batchStockRow = view.findViewById(R.id.stocktake_batch_stock_row);
            this.batchAltRow = view.findViewById(R.id.stocktake_batch_alt_row);
            this.altLabelB = view.findViewById(R.id.stocktake_alt_label_b);
            this.altValueB = view.findViewById(R.id.stocktake_alt_value_b);
            this.batchCountRow = view.findViewById(R.id.stocktake_batch_count_row);
            this.diffLabel = view.findViewById(R.id.stocktake_diff_label);
            this.diffValue = view.findViewById(R.id.stocktake_diff_value);
            this.countInputAlt = view.findViewById(R.id.stocktake_count_input_alt);
            this.ownerName = view.findViewById(R.id.stocktake_owner_name);
        }
    }
}
