/*
 * Binds a list of DaoGoods into counting rows for a RecyclerView through BaseRecyclerAdapter's
 * separate bind hooks. bindStatusRow tints each row by comparing counted and expected quantity,
 * bindDetail fills in text, bindEditState wires the input fields, bindVisibility picks between a
 * plain quantity layout and a batch/date layout, and bindListeners routes clicks. The mode flags
 * set by the chained setters are read inside these hooks, so a change takes effect on rows the
 * next time they are bound. Row 0 shows editable inputs and every other row shows read-only text.
 * Edits go out through QuantityChangeListener with a code that names the field that changed.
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
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsCheckAdapter2 extends BaseRecyclerAdapter<DaoGoods> {
    /**
     * When true, each row shows a check radio, status tints are neutralised, and turning it off
     * clears every item's is_check.
     */
    private boolean checkable = false;
    /**
     * Controls whether quantities are formatted and entered with decimals, and which branch of
     * formatExpectText runs.
     */
    private boolean decimalMode = false;
    /**
     * Combined with an item's is_use_batch == 0 to choose the batch layout and the batch-number
     * row.
     */
    private boolean batchEnabled = false;
    /**
     * Combined with an item's uncheck_expire_date == 0 to choose the batch layout and the
     * production/expiry date rows.
     */
    private boolean expireDateEnabled = false;
    private boolean showBoxSpec = false;
    /**
     * In pick mode, quantity is split into separate box and piece fields instead of one quantity
     * field.
     */
    private boolean pickMode = false;

    /**
     * Receives a type code from 0 to 5 and the raw text of the input field that changed; see
     * createQuantityWatcher for the mapping.
     */
    private QuantityChangeListener quantityListener;
    private CheckListener checkListener2;
    private BatchSelectListener batchListener;
    private ItemClickListener itemClickListener;

    public GoodsCheckAdapter2(List<DaoGoods> items, Context context) {
        super(items, context);
    }

    /**
     * Applies the background and status label in stages, and each later stage overrides the
     * earlier one. Row 0 always gets the unchecked drawable and no label. Other rows are first
     * tinted by comparing num with expect_num using exact double equality, so 9.999 against 10
     * falls into the "below" branch. The is_num_less_salver_and_box_num flag then forces a white
     * background while keeping the label. Finally, check mode resets every non-zero row to the
     * neutral look.
     */
    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        DaoGoods goods = items.get(position);
        boolean isUncheckedItem = position == 0;

        if (isUncheckedItem) {
            vh.rootView.setBackgroundResource(R.drawable.bg_goods_unchecked);
            vh.itemRootLayout.setBackgroundColor(Color.WHITE);
            vh.statusText.setVisibility(View.GONE);
        } else {
            double qty = goods.num;
            double target = goods.expect_num;

            // Equal quantities get one tint and the "full" label drawable, more than expected gets
            // another tint and the "over" drawable, and less than expected shows no label with a
            // grey inner layout.
            if (qty == target) {
                vh.applyBackgroundColor(Color.parseColor("#D6F5DA"));
                vh.itemRootLayout.setBackgroundColor(Color.WHITE);
                vh.statusText.setVisibility(View.VISIBLE);
                vh.statusText.setText(localize("符合预期"));
                vh.statusText.setBackgroundResource(R.drawable.check_label_full);
            } else if (qty > target) {
                vh.applyBackgroundColor(Color.parseColor("#FBE6E5"));
                vh.itemRootLayout.setBackgroundColor(Color.WHITE);
                vh.statusText.setVisibility(View.VISIBLE);
                vh.statusText.setText(localize("超预期"));
                vh.statusText.setBackgroundResource(R.drawable.check_label_over);
            } else {
                vh.applyBackgroundColor(Color.WHITE);
                vh.itemRootLayout.setBackgroundColor(Color.argb(0xFF, 0xF6, 0xF6, 0xF8));
                vh.statusText.setVisibility(View.GONE);
            }

            if (goods.is_num_less_salver_and_box_num == 1) {
                vh.applyBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Placed last so that while checking, no row keeps an over/full tint or label left
            // from the branches above.
            if (isChecking()) {
                vh.applyBackgroundColor(Color.WHITE);
                vh.itemRootLayout.setBackgroundColor(Color.argb(0xFF, 0xF6, 0xF6, 0xF8));
                vh.statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the shared goods fields, the expected-quantity summary, the localized labels, and the
     * pick-zone stock, then writes the quantities into whichever layout bindVisibility will show.
     * Row 0 leaves its quantity text views untouched because that row shows EditTexts instead.
     */
    @Override
    protected void bindDetail(final int position, BaseItemHolder holder) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        DaoGoods goods = items.get(position);

        GoodsDisplayUtils.bindDaoGoodsInfo(context, vh, tags, goods, true);

        // Any exception while building the expected-quantity breakdown falls back to showing "0"
        // rather than failing the bind.
        try {
            String formatted = formatExpectText(goods);
            vh.expectNumText.setText(formatted);
        } catch (Exception e) {
            vh.expectNumText.setText("0");
        }

        // Set labels
        vh.expectLabel.setText(translateLabel("预期数量"));
        vh.quantityLabel.setText(translateLabel("数量"));
        vh.boxLabel.setText(translateLabel("整箱"));
        vh.pieceLabel.setText(translateLabel("散件"));
        vh.productionDateLabel.setText(translateLabel("生产日期"));
        vh.expireDateLabel.setText(translateLabel("有效日期"));
        vh.batchNoLabel.setText(translateLabel("货品批次"));
        vh.uncheckQuantityLabel.setText(translateLabel("数量"));
        vh.batchBoxLabel.setText(translateLabel("整箱"));
        vh.batchPieceLabel.setText(translateLabel("散件"));
        vh.pickStockLabel.setText(translateLabel("拣货区库存"));

        // Set stock info
        vh.pickStockNumText.setText(NumberFormatUtil.formatDecimal(goods.pick_stock_num, decimalMode));
        vh.stockDetailText.setText("(" + localize("库存详情") + ")");

        // Must match the same condition in bindEditState, bindVisibility and bindListeners, so the
        // fields filled here are the ones made visible and wired there.
        boolean useSpecialMode = (goods.is_use_batch == 0 && this.batchEnabled) ||
                (goods.uncheck_expire_date == 0 && this.expireDateEnabled);
        boolean isUncheckedItem = position == 0;

        // The radio state is only synced while checkable, because the check container is hidden
        // otherwise.
        if (checkable) {
            vh.checkRadio.setChecked(goods.is_check == 1);
        }

        if (useSpecialMode) {
            vh.batchNoText.setText(batchLabel(goods.batch_no));
            // Writes the "0000-00-00" placeholder back into the item itself when a date is empty,
            // so dateLabel can recognise it and show the select-date prompt; later readers of
            // these fields see the placeholder instead of an empty value.
            goods.expire_date = StringUtil.isEmpty(goods.expire_date) ? "0000-00-00" : goods.expire_date;
            goods.production_date = StringUtil.isEmpty(goods.production_date) ? "0000-00-00" : goods.production_date;

            vh.batchNoText.setText(batchLabel(goods.batch_no));
            vh.productionDateText.setText(dateLabel(goods.production_date));
            vh.expireDateText.setText(dateLabel(goods.expire_date));

            if (!isUncheckedItem) {
                vh.uncheckNumText.setText(
                        NumberFormatUtil.formatDecimal(goods.num, decimalMode));
                vh.batchBoxNumText.setText(NumberFormatUtil.formatInteger(goods.box_num));
                vh.batchPieceNumText.setText(
                        NumberFormatUtil.formatDecimal(goods.adjust_num, decimalMode));
            }
        } else {
            if (!isUncheckedItem) {
                vh.normalNumText.setText(
                        NumberFormatUtil.formatDecimal(goods.num, decimalMode));
                vh.boxNumText.setText(NumberFormatUtil.formatInteger(goods.box_num));
                vh.pieceNumText.setText(
                        NumberFormatUtil.formatDecimal(goods.adjust_num, decimalMode));
            }
        }
    }

    /**
     * Switches the four quantity inputs that can hold pieces to decimal entry when decimalMode is
     * on. Box-count inputs keep whatever type the layout gives them. It then binds either the
     * batch-layout inputs or the plain-layout inputs, depending on the same special-mode condition
     * used elsewhere.
     */
    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        DaoGoods goods = items.get(position);

        if (decimalMode) {
            vh.normalNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            vh.uncheckNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            vh.pieceNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            vh.batchPieceNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // One filter array is shared by all four fields; it is only applied in decimal mode,
            // and this code does not remove it when decimal mode is off.
            InputFilter[] decimalFilters = new InputFilter[]{new DecimalInputFilter()};
            vh.normalNumInput.setFilters(decimalFilters);
            vh.uncheckNumInput.setFilters(decimalFilters);
            vh.pieceNumInput.setFilters(decimalFilters);
            vh.batchPieceNumInput.setFilters(decimalFilters);
        }

        boolean useSpecialMode = (goods.is_use_batch == 0 && this.batchEnabled) ||
                (goods.uncheck_expire_date == 0 && this.expireDateEnabled);

        if (useSpecialMode) {
            bindBatchInputs(vh, goods);
        } else {
            bindNormalInputs(vh, goods);
        }
    }

    /**
     * Every input here follows the same order: detach the watcher stored in the view's tag, set
     * the text from the item, then reattach. Detaching first stops the programmatic setText from
     * reporting a quantity change, and keeping the watcher in the tag stops a recycled view from
     * piling up duplicate watchers. A watcher is created only the first time a view is bound and
     * captures this holder, so it reads the holder's current field text.
     */
    private void bindBatchInputs(GoodsViewHolder vh, DaoGoods goods) {
        if (pickMode) {
            // Remove old listeners
            SimpleTextWatcher boxWatcher = (SimpleTextWatcher) vh.batchBoxNumInput.getTag();
            if (boxWatcher == null) {
                boxWatcher = createQuantityWatcher(vh, 4);
            } else {
                vh.batchBoxNumInput.removeTextChangedListener(boxWatcher);
            }

            SimpleTextWatcher pieceWatcher = (SimpleTextWatcher) vh.batchPieceNumInput.getTag();
            if (pieceWatcher == null) {
                pieceWatcher = createQuantityWatcher(vh, 5);
            } else {
                vh.batchPieceNumInput.removeTextChangedListener(pieceWatcher);
            }

            vh.batchBoxNumInput.setText(NumberFormatUtil.formatInteger(goods.box_num));
            vh.batchPieceNumInput.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalMode));

            vh.batchBoxNumInput.setTag(boxWatcher);
            vh.batchBoxNumInput.addTextChangedListener(boxWatcher);
            vh.batchPieceNumInput.setTag(pieceWatcher);
            vh.batchPieceNumInput.addTextChangedListener(pieceWatcher);

            // Focus and select-all go to the piece field so the next typed value replaces it; this
            // runs for every bound row, and the row bound last keeps the focus.
            vh.batchPieceNumInput.requestFocus();
            vh.batchPieceNumInput.selectAll();
        } else {
            SimpleTextWatcher quantityWatcher = (SimpleTextWatcher) vh.uncheckNumInput.getTag();
            if (quantityWatcher == null) {
                quantityWatcher = createQuantityWatcher(vh, 1);
            } else {
                vh.uncheckNumInput.removeTextChangedListener(quantityWatcher);
            }

            vh.uncheckNumInput.setText(NumberFormatUtil.formatDecimal(goods.num, decimalMode));
            vh.uncheckNumInput.setTag(quantityWatcher);
            vh.uncheckNumInput.addTextChangedListener(quantityWatcher);

            vh.uncheckNumInput.requestFocus();
            vh.uncheckNumInput.selectAll();
        }
    }

    /**
     * Same detach/set/reattach pattern as bindBatchInputs, applied to the plain-layout fields with
     * watcher codes 2 and 3 in pick mode or 0 otherwise.
     */
    private void bindNormalInputs(GoodsViewHolder vh, DaoGoods goods) {
        if (pickMode) {
            // Remove old listeners
            SimpleTextWatcher boxWatcher = (SimpleTextWatcher) vh.boxNumInput.getTag();
            if (boxWatcher == null) {
                boxWatcher = createQuantityWatcher(vh, 2);
            } else {
                vh.boxNumInput.removeTextChangedListener(boxWatcher);
            }

            SimpleTextWatcher pieceWatcher = (SimpleTextWatcher) vh.pieceNumInput.getTag();
            if (pieceWatcher == null) {
                pieceWatcher = createQuantityWatcher(vh, 3);
            } else {
                vh.pieceNumInput.removeTextChangedListener(pieceWatcher);
            }

            vh.boxNumInput.setText(NumberFormatUtil.formatInteger(goods.box_num));
            vh.pieceNumInput.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalMode));

            vh.boxNumInput.setTag(boxWatcher);
            vh.boxNumInput.addTextChangedListener(boxWatcher);
            vh.pieceNumInput.setTag(pieceWatcher);
            vh.pieceNumInput.addTextChangedListener(pieceWatcher);

            vh.pieceNumInput.requestFocus();
            vh.pieceNumInput.selectAll();
        } else {
            SimpleTextWatcher quantityWatcher = (SimpleTextWatcher) vh.normalNumInput.getTag();
            if (quantityWatcher == null) {
                quantityWatcher = createQuantityWatcher(vh, 0);
            } else {
                vh.normalNumInput.removeTextChangedListener(quantityWatcher);
            }

            vh.normalNumInput.setText(NumberFormatUtil.formatDecimal(goods.num, decimalMode));
            vh.normalNumInput.setTag(quantityWatcher);
            vh.normalNumInput.addTextChangedListener(quantityWatcher);

            vh.normalNumInput.requestFocus();
            vh.normalNumInput.selectAll();
        }
    }

    /**
     * Shows exactly one of two quantity layouts: the plain layout (box row or pick row) or the
     * batch layout with optional date and batch-number rows. In each layout, pick mode swaps the
     * single-quantity row for a box+piece row, and row 0 shows EditTexts while other rows show
     * TextViews.
     */
    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        DaoGoods goods = items.get(position);

        boolean useBatch = goods.is_use_batch == 0 && batchEnabled;
        boolean useExpire = goods.uncheck_expire_date == 0 && expireDateEnabled;
        boolean isUncheckedItem = position == 0;
        // When tags contain "8", the box-spec label and value stay hidden even if showBoxSpec is
        // on.
        boolean hideStockDetail = tags.contains("8");

        // Show/hide box spec
        if (showBoxSpec && !hideStockDetail) {
            vh.boxSpecValueText.setVisibility(View.VISIBLE);
            vh.boxSpecLabelText.setVisibility(View.VISIBLE);
            vh.boxSpecLabelText.setText(translateLabel("箱规"));

            // unit_ratio is shown as an integer per box; for example, a ratio of 12 produces "12/"
            // followed by the localized box unit.
            String boxSpec = NumberFormatUtil.formatInteger(goods.unit_ratio);
            vh.boxSpecValueText.setText(boxSpec + "/" + localize("箱"));
        } else {
            vh.boxSpecValueText.setVisibility(View.GONE);
            vh.boxSpecLabelText.setVisibility(View.GONE);
        }

        vh.detailLayout.setVisibility(View.VISIBLE);

        // Determine which layout to show
        boolean useBatchLayout = useBatch || useExpire;

        if (!useBatchLayout) {
            // itemRootLayout is the batch-layout container here; it is hidden for plain items and
            // shown in the else branch.
            vh.itemRootLayout.setVisibility(View.GONE);
            vh.boxRowLayout.setVisibility(pickMode ? View.GONE : View.VISIBLE);
            vh.normalNumText.setVisibility((pickMode || isUncheckedItem) ? View.GONE : View.VISIBLE);
            vh.normalNumInput.setVisibility((pickMode || !isUncheckedItem) ? View.GONE : View.VISIBLE);

            vh.pickNormalRowLayout.setVisibility(pickMode ? View.VISIBLE : View.GONE);
            vh.boxNumText.setVisibility((pickMode && !isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.pieceNumText.setVisibility((pickMode && !isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.boxNumInput.setVisibility((pickMode && isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.pieceNumInput.setVisibility((pickMode && isUncheckedItem) ? View.VISIBLE : View.GONE);
        } else {
            vh.boxRowLayout.setVisibility(View.GONE);
            vh.pickNormalRowLayout.setVisibility(View.GONE);
            vh.itemRootLayout.setVisibility(View.VISIBLE);

            // Within the batch layout, the date rows depend only on the expiry condition and the
            // batch-number row only on the batch condition, so an item can show either set or
            // both.
            vh.productionRowLayout.setVisibility(useExpire ? View.VISIBLE : View.GONE);
            vh.expireRowLayout.setVisibility(useExpire ? View.VISIBLE : View.GONE);
            vh.batchNoRowLayout.setVisibility(useBatch ? View.VISIBLE : View.GONE);
            vh.uncheckRowLayout.setVisibility(pickMode ? View.GONE : View.VISIBLE);
            vh.uncheckNumText.setVisibility((pickMode || isUncheckedItem) ? View.GONE : View.VISIBLE);
            vh.uncheckNumInput.setVisibility((pickMode || !isUncheckedItem) ? View.GONE : View.VISIBLE);

            vh.pickBatchRowLayout.setVisibility(pickMode ? View.VISIBLE : View.GONE);
            vh.batchBoxNumText.setVisibility((pickMode && !isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.batchPieceNumText.setVisibility((pickMode && !isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.batchBoxNumInput.setVisibility((pickMode && isUncheckedItem) ? View.VISIBLE : View.GONE);
            vh.batchPieceNumInput.setVisibility((pickMode && isUncheckedItem) ? View.VISIBLE : View.GONE);
        }

        vh.checkContainerLayout.setVisibility(checkable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        return new GoodsViewHolder(itemView, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods_check2;
    }

    /**
     * Calls the base listeners first, then sets this adapter's click handlers. Date and
     * batch-number taps report selectListener.onItemSelected(position, 0) by default, and for row
     * 0 those taps are then overridden to call batchListener instead. The position captured at
     * bind time is what each handler reports.
     */
    @Override
    public void bindListeners(final int position, BaseItemHolder holder) {
        super.bindListeners(position, holder);

        final GoodsViewHolder vh = (GoodsViewHolder) holder;
        final DaoGoods goods = items.get(position);

        vh.detailLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });

        vh.expireDateText.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(position, 0);
            }
        });

        vh.productionDateText.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(position, 0);
            }
        });

        vh.batchNoText.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(position, 0);
            }
        });

        // The listener is cleared when not checkable so that a recycled view does not keep
        // reporting checks from an earlier bind.
        if (checkable) {
            vh.checkRadio.setOnClickListener(v -> {
                if (checkListener2 != null) {
                    checkListener2.onCheck(position);
                }
            });
        } else {
            vh.checkRadio.setOnClickListener(null);
        }

        boolean useBatch = goods.is_use_batch == 0 && this.batchEnabled;
        boolean useExpire = goods.uncheck_expire_date == 0 && this.expireDateEnabled;
        boolean isUncheckedItem = position == 0;

        // Must come after the default handlers above, because setOnClickListener replaces the
        // previous listener; on row 0, date taps then report batch type 1 for expiry and 0 for
        // production instead of a select event.
        if (isUncheckedItem && useExpire) {
            vh.expireDateText.setOnClickListener(v -> {
                if (batchListener != null) {
                    batchListener.onBatchSelect(1);
                }
            });

            vh.productionDateText.setOnClickListener(v -> {
                if (batchListener != null) {
                    batchListener.onBatchSelect(0);
                }
            });
        }

        // Same replacement for the batch-number tap on row 0, which reports batch type 2.
        if (isUncheckedItem && useBatch) {
            vh.batchNoText.setOnClickListener(v -> {
                if (batchListener != null) {
                    batchListener.onBatchSelect(2);
                }
            });
        }
    }

    /**
     * The type code passed to onQuantityChanged names the field: 0 plain quantity, 1 batch-layout
     * quantity, 2 plain box, 3 plain piece, 4 batch box, 5 batch piece. The value is read from the
     * holder's field on each change rather than from the Editable argument. Nothing is sent if no
     * listener is set when the text changes.
     */
    private SimpleTextWatcher createQuantityWatcher(GoodsViewHolder vh, int inputType) {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (quantityListener != null) {
                    String value = "";
                    switch (inputType) {
                        case 0:
                            value = vh.normalNumInput.getText().toString();
                            break;
                        case 1:
                            value = vh.uncheckNumInput.getText().toString();
                            break;
                        case 2:
                            value = vh.boxNumInput.getText().toString();
                            break;
                        case 3:
                            value = vh.pieceNumInput.getText().toString();
                            break;
                        case 4:
                            value = vh.batchBoxNumInput.getText().toString();
                            break;
                        case 5:
                            value = vh.batchPieceNumInput.getText().toString();
                            break;
                    }
                    quantityListener.onQuantityChanged(inputType, value);
                }
            }
        };
    }

    /**
     * Builds the expected-quantity text as the formatted expect_num, optionally followed by a
     * breakdown in boxes, then packages, then base units, each using the floored unit_ratio and
     * aux_unit_ratio. A ratio that floors to 0 (including any value below 1) skips that level.
     * Zero counts are left out, and when every part is zero no parentheses are added. Integer
     * example: expect_num 25, unit_ratio 12, aux_unit_ratio 5 gives 25/12 = 2 boxes with 1 left,
     * 1/5 = 0 packages (omitted), and 1 base unit left, so the formatted number is followed by
     * "(2<box>1<base unit>)".
     */
    String formatExpectText(DaoGoods goods) {
        String baseText = NumberFormatUtil.formatDecimal(goods.expect_num, decimalMode);
        int boxRatio = (int) Math.floor(goods.unit_ratio);
        int pkgRatio = (int) Math.floor(goods.aux_unit_ratio);

        String details = "";

        if (decimalMode) {
            double remaining = goods.expect_num;
            int count;

            if (boxRatio != 0) {
                // The cast applies to remaining before the division, so 25.5 with a ratio of 12
                // gives (int)25.5 / 12 = 2 boxes, and the subtraction leaves 1.5 to carry on
                // through the decimal helpers.
                count = (int) remaining / boxRatio;
                remaining = DecimalUtil.subtract(remaining, DecimalUtil.multiply(count, boxRatio));
                if (count != 0) {
                    details += count + localize("箱");
                }
            }

            if (pkgRatio != 0) {
                count = (int) remaining / pkgRatio;
                remaining = DecimalUtil.subtract(remaining, DecimalUtil.multiply(count, pkgRatio));
                if (count != 0) {
                    // Falls back to a localized default package unit when aux_unit is empty; the
                    // base unit below uses the same fallback pattern.
                    String pkgUnit = StringUtil.isEmpty(goods.aux_unit)
                            ? localize("包") : goods.aux_unit;
                    details += count + pkgUnit;
                }
            }

            if (remaining != 0) {
                String baseUnit = StringUtil.isEmpty(goods.base_unit)
                        ? localize("个") : goods.base_unit;
                details += NumberFormatUtil.formatDecimal(remaining, true) + baseUnit;
            }
        } else {
            // Non-decimal mode floors expect_num first, so any fraction is dropped from the
            // breakdown, while baseText still comes from the unfloored value.
            int remaining = (int) Math.floor(goods.expect_num);
            int count;

            if (boxRatio != 0) {
                count = remaining / boxRatio;
                remaining = remaining % boxRatio;
                if (count != 0) {
                    details += count + localize("箱");
                }
            }

            if (pkgRatio != 0) {
                count = remaining / pkgRatio;
                remaining = remaining % pkgRatio;
                if (count != 0) {
                    String pkgUnit = StringUtil.isEmpty(goods.aux_unit)
                            ? localize("包") : goods.aux_unit;
                    details += count + pkgUnit;
                }
            }

            if (remaining != 0) {
                String baseUnit = StringUtil.isEmpty(goods.base_unit)
                        ? localize("个") : goods.base_unit;
                details += remaining + baseUnit;
            }
        }

        if (!details.isEmpty()) {
            baseText += "(" + details + ")";
        }

        return baseText;
    }

    /**
     * Appends " >" in both cases; an empty batch number shows a localized input prompt instead.
     */
    private String batchLabel(String value) {
        return StringUtil.isEmpty(value)
                ? localize("输入批次") + " >"
                : value + " >";
    }

    /**
     * Only the exact "0000-00-00" placeholder written by bindDetail shows the select-date prompt;
     * any other string, including an empty one, is shown as is.
     */
    private String dateLabel(String date) {
        return "0000-00-00".equals(date)
                ? localize("选择日期") + " >"
                : date + " >";
    }

    /**
     * Reports the checkable flag, which bindStatusRow reads to neutralise row tints.
     */
    public boolean isChecking() {
        return checkable;
    }

    /**
     * Setters return this so they can be chained after construction; none of them rebinds rows.
     */
    public GoodsCheckAdapter2 setBatchEnabled(boolean enabled) {
        this.batchEnabled = enabled;
        return this;
    }

    public GoodsCheckAdapter2 setExpireDateEnabled(boolean enabled) {
        this.expireDateEnabled = enabled;
        return this;
    }

    /**
     * Turning check mode off resets is_check to 0 on every item, so turning it back on starts with
     * all radios unchecked.
     */
    public GoodsCheckAdapter2 setCheckable(boolean checkable) {
        this.checkable = checkable;
        if (!checkable) {
            for (DaoGoods item : items) {
                item.is_check = 0;
            }
        }
        return this;
    }

    public GoodsCheckAdapter2 setBatchListener(BatchSelectListener listener) {
        this.batchListener = listener;
        return this;
    }

    public GoodsCheckAdapter2 setQuantityListener(QuantityChangeListener listener) {
        this.quantityListener = listener;
        return this;
    }

    public GoodsCheckAdapter2 setCheckListener(CheckListener listener) {
        this.checkListener2 = listener;
        return this;
    }

    public GoodsCheckAdapter2 setDecimalMode(boolean enabled) {
        this.decimalMode = enabled;
        return this;
    }

    public GoodsCheckAdapter2 setShowBoxSpec(boolean show) {
        this.showBoxSpec = show;
        return this;
    }

    public GoodsCheckAdapter2 setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public GoodsCheckAdapter2 setPickMode(boolean enabled) {
        this.pickMode = enabled;
        return this;
    }

    /**
     * The type is 0 for production date, 1 for expiry date and 2 for batch number, sent only from
     * row 0's taps.
     */
    public interface BatchSelectListener {
        void onBatchSelect(int type);
    }

    public interface QuantityChangeListener {
        void onQuantityChanged(int type, String value);
    }

    /**
     * Receives the bound row position when the check radio is tapped while checkable.
     */
    public interface CheckListener {
        void onCheck(int position);
    }

    /**
     * Receives the bound row position when the detail area is tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up every view once by id. The grouped fields cover the plain layout, the pick
     * box/piece row, the batch layout and its pick row, plus the check and stock widgets. The bind
     * methods then toggle and fill these fields without further lookups.
     */
    class GoodsViewHolder extends BaseItemHolder {
        TextView titleText, codeText, nameText, skuText, specText, unitText, locationText, ownerText, boxSpecLabelText,
                goodsCodeText, barcodeText, nameLabelText, colorText, sizeText, priceText, weightText, remarkText, boxSpecValueText;
        LinearLayout detailLayout;
        TextView expectLabel;
        TextView expectNumText;
        TextView statusText;
        RadioButton checkRadio;

        LinearLayout itemRootLayout;
        LinearLayout productionRowLayout;
        TextView productionDateLabel;
        TextView productionDateText;
        LinearLayout expireRowLayout;
        TextView expireDateLabel;
        TextView expireDateText;
        LinearLayout batchNoRowLayout;
        TextView batchNoLabel;
        TextView batchNoText;
        LinearLayout uncheckRowLayout;
        TextView uncheckQuantityLabel;
        TextView uncheckNumText;
        EditText uncheckNumInput;
        LinearLayout pickBatchRowLayout;
        TextView batchBoxLabel;
        TextView batchBoxNumText;
        EditText batchBoxNumInput;
        TextView batchPieceLabel;
        TextView batchPieceNumText;
        EditText batchPieceNumInput;

        LinearLayout boxRowLayout;
        TextView quantityLabel;
        TextView normalNumText;
        EditText normalNumInput;
        LinearLayout pickNormalRowLayout;
        TextView boxLabel;
        TextView boxNumText;
        EditText boxNumInput;
        TextView pieceLabel;
        TextView pieceNumText;
        EditText pieceNumInput;

        TextView pickStockLabel;
        TextView pickStockNumText;
        TextView stockDetailText;

        LinearLayout checkContainerLayout;

        public GoodsViewHolder(View view, int viewType) {
            super(view, viewType, false);
            titleText = view.findViewById(R.id.tv_Title);
            codeText = (TextView) view.findViewById(R.id.tv_Code);
            nameText = (TextView) view.findViewById(R.id.tv_Name);
            skuText = (TextView) view.findViewById(R.id.tv_SKU);
            specText = (TextView) view.findViewById(R.id.tv_Spec);
            unitText = (TextView) view.findViewById(R.id.tv_Unit);
            locationText = (TextView) view.findViewById(R.id.tv_Location);
            ownerText = (TextView) view.findViewById(R.id.tv_Owner);
            boxSpecLabelText = (TextView) view.findViewById(R.id.tv_BoxSpecLabel);
            goodsCodeText = (TextView) view.findViewById(R.id.tv_GoodsCode);
            barcodeText = (TextView) view.findViewById(R.id.tv_Barcode);
            nameLabelText = (TextView) view.findViewById(R.id.tv_NameLabel);
            colorText = (TextView) view.findViewById(R.id.tv_Color);
            sizeText = (TextView) view.findViewById(R.id.tv_Size);
            priceText = (TextView) view.findViewById(R.id.tv_Price);
            weightText = (TextView) view.findViewById(R.id.tv_Weight);
            remarkText = (TextView) view.findViewById(R.id.tv_Remark);
            boxSpecValueText = (TextView) view.findViewById(R.id.tv_BoxSpecValue);

            boxRowLayout = view.findViewById(R.id.ll_BoxRow);
            normalNumText = view.findViewById(R.id.tv_NormalNum);
            detailLayout = view.findViewById(R.id.ll_Detail);
            pickStockLabel = view.findViewById(R.id.tv_PickStockLabel);
            pickStockNumText = view.findViewById(R.id.tv_PickStockNum);
            stockDetailText = view.findViewById(R.id.tv_StockDetail);
            expectLabel = view.findViewById(R.id.tv_ExpectLabel);
            expectNumText = view.findViewById(R.id.tv_ExpectNum);
            quantityLabel = view.findViewById(R.id.tv_QuantityLabel);
            normalNumInput = view.findViewById(R.id.evt_NormalNum);

            itemRootLayout = view.findViewById(R.id.ll_ItemRoot);
            pickNormalRowLayout = view.findViewById(R.id.ll_PickNormalRow);
            boxLabel = view.findViewById(R.id.tv_BoxLabel);
            boxNumText = view.findViewById(R.id.tv_BoxNum);
            boxNumInput = view.findViewById(R.id.evt_BoxNum);
            pieceLabel = view.findViewById(R.id.tv_PieceLabel);
            pieceNumText = view.findViewById(R.id.tv_PieceNum);
            pieceNumInput = view.findViewById(R.id.evt_PieceNum);

            pickBatchRowLayout = view.findViewById(R.id.ll_PickBatchRow);
            batchBoxLabel = view.findViewById(R.id.tv_BatchBoxLabel);
            batchBoxNumText = view.findViewById(R.id.tv_BatchBoxNum);
            batchBoxNumInput = view.findViewById(R.id.evt_BatchBoxNum);
            batchPieceLabel = view.findViewById(R.id.tv_BatchPieceLabel);
            batchPieceNumText = view.findViewById(R.id.tv_BatchPieceNum);
            batchPieceNumInput = view.findViewById(R.id.evt_BatchPieceNum);

            productionRowLayout = view.findViewById(R.id.ll_ProductionRow);
            productionDateLabel = view.findViewById(R.id.tv_ProductionDateLabel);
            productionDateText = view.findViewById(R.id.tv_ProductionDate);
            expireRowLayout = view.findViewById(R.id.ll_ExpireRow);
            expireDateLabel = view.findViewById(R.id.tv_ExpireDateLabel);
            expireDateText = view.findViewById(R.id.tv_ExpireDate);
            batchNoRowLayout = view.findViewById(R.id.ll_BatchNoRow);
            batchNoLabel = view.findViewById(R.id.tv_BatchNoLabel);
            batchNoText = view.findViewById(R.id.tv_BatchNo);
            uncheckRowLayout = view.findViewById(R.id.ll_UncheckRow);
            uncheckQuantityLabel = view.findViewById(R.id.tv_UncheckQuantityLabel);
            uncheckNumText = view.findViewById(R.id.tv_UncheckNum);
            uncheckNumInput = view.findViewById(R.id.evt_UncheckNum);

            checkRadio = view.findViewById(R.id.rb_Check);
            statusText = view.findViewById(R.id.tv_Status);
            checkContainerLayout = view.findViewById(R.id.ll_CheckContainer);
        }
    }
}
