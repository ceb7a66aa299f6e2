/*
 * Binds Goods rows for editing a quantity, in two layouts chosen per row: items with a non-empty
 * spec_no use CheckableItemHolder on item_checkable_goods, and the rest use CompactItemHolder on
 * item_compact_goods. Each overridden bind hook branches on the holder class to the matching
 * private method. Both editable inputs report typing to the inherited textListener through a
 * watcher stored in the input's tag, so a recycled input can drop the previous row's watcher. The
 * show-row flags and selectedCustomId are read during binding, so a change reaches only rows bound
 * afterwards.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.CheckableItemHolder;
import com.telvodor.wms.ui.holder.CompactItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsEditAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * Set by setShowExpireRow. bindGoodsFlags shows a compact row's expiry block only when this is
     * true and the item's uncheck_expire_date is 0.
     */
    private boolean showExpireRow = false;
    /**
     * Holds the custom_id of the checkable row most recently bound by bindCustomEdit, and is -1
     * until then. Compact rows whose custom_id matches it get the selected background in
     * bindStatusRow, so their highlight depends on which checkable row was bound last.
     */
    private int selectedCustomId = -1;
    private boolean showBatchRow = false;
    private boolean showPositionRow = false;
    /**
     * Fixed when the adapter is built. When true, bindCompactEdit never moves focus into the
     * compact quantity input.
     */
    private boolean isCompact = APP.isLibEnabled();


    public GoodsEditAdapter(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
        // Only checkable rows get the edit binding here. Compact rows wire their input inside
        // bindCompactEdit, which is reached from bindDetail.
        if (holder instanceof CheckableItemHolder) {
            bindCustomEdit(position, holder);
        }
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        Goods goods = items.get(position);
        // Checkable rows are highlighted by position and compact rows by selectedCustomId. In both
        // cases the selected color wins over the finished color, which needs check_finshed to be
        // exactly 1. Every other row is reset to white, so a recycled holder drops an old color.
        if (holder instanceof CheckableItemHolder) {
            if (position == 0) {
                holder.applyBackgroundColor(context.getResources().getColor(R.color.recycler_view_selected_color));
            } else if (goods.check_finshed == 1) {
                holder.applyBackgroundColor(Color.parseColor("#C1FA9B"));
            } else {
                holder.applyBackgroundColor(Color.WHITE);
            }
        } else {
            if (goods.custom_id == selectedCustomId) {
                holder.applyBackgroundColor(context.getResources().getColor(R.color.recycler_view_selected_color));
            } else if (goods.check_finshed == 1) {
                holder.applyBackgroundColor(Color.parseColor("#C1FA9B"));
            } else {
                holder.applyBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        if (holder instanceof CheckableItemHolder) {
            bindPickDetail(position, holder);
        } else {
            bindCompactEdit(position, holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindPickDetail(int position, BaseItemHolder holder) {
        CheckableItemHolder checkableItemHolder = (CheckableItemHolder) holder;

        Goods goods = items.get(position);


        // Shared goods fields come from GoodsDisplayUtils. This method then adds the position,
        // quantity and stock lines.
        GoodsDisplayUtils.bindGoodsInfoWithDefect(checkableItemHolder, tags, goods, true);

        checkableItemHolder.checkableText1.setText(translateLabel("\u8d27\u4f4d"));
        checkableItemHolder.checkableText13.setText(NumberFormatUtil.formatInteger(goods.down_num) + "");
        // num_type picks one of three labels for the quantity: one for 2, one for 0, and one for
        // any other value. The formatted num is appended to the chosen label.
        checkableItemHolder.checkableText5.setText(
                translateLabel(
                        (goods.num_type == 2) ? "\u6570\u91cf" :
                                ((goods.num_type == 0) ? "\u63a8\u8350\u91cf" : "\u6700\u5927\u91cf")) + NumberFormatUtil.formatInteger(goods.num));
        checkableItemHolder.checkableText2.setText(goods.from_position_no);
        // The target position line is filled only when showPositionRow is set. bindPositionDetails
        // shows or hides its container with the same flag.
        if (showPositionRow) {
            checkableItemHolder.checkableText4.setText(goods.to_position_no);
            checkableItemHolder.checkableText3.setText(translateLabel("\u79fb\u5165\u8d27\u4f4d"));
            // A null to_position_no is replaced by an empty string in the Goods item itself, after
            // the text has been set.
            if (goods.to_position_no == null) {
                goods.to_position_no = "";
            }
        }

        checkableItemHolder.checkableText15.setText(translateLabel("\u4e0b\u67b6\u6570\u91cf"));

        checkableItemHolder.checkableText14.setText(translateLabel("\u5df2\u4e0b\u67b6\u91cf"));
        checkableItemHolder.checkableText19.setText(translateLabel("\u53ef\u7528\u91cf"));
        // The available amount is stock minus reserved: stock_num 10 and reserve_num 3 show 7. The
        // difference goes to formatInteger without clamping.
        checkableItemHolder.checkableText20.setText(NumberFormatUtil.formatInteger(goods.stock_num - goods.reserve_num) + "");
    }


    private void bindCustomEdit(int position, BaseItemHolder holder) {
        CheckableItemHolder customHolder = (CheckableItemHolder) holder;
        Goods goods = items.get(position);
        // Records this row's custom_id for the compact-row highlight in bindStatusRow.
        selectedCustomId = goods.custom_id;

        // The tag holds the watcher added on this input's previous bind. Removing it stops edits
        // here from being reported for the old row.
        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) customHolder.checkableInput1.getTag();
        if (null != oldWatcher) {
            customHolder.checkableInput1.removeTextChangedListener(oldWatcher);
        }
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (textListener != null) {
                    // position is the bind-time index captured by this watcher, and it is reported
                    // together with the holder's own position field.
                    textListener.onTextChanged(position, text, customHolder.position);
                }
            }
        };
        // The text is set while no watcher from this adapter is attached, so filling in down_num
        // does not reach textListener as if the user had typed it.
        customHolder.checkableInput1.setText(NumberFormatUtil.formatInteger(goods.down_num));
        customHolder.checkableInput1.setTag(watcher);
        customHolder.checkableInput1.addTextChangedListener(watcher);
        // When ishave is 1 the input takes focus with its text selected, so typing replaces the
        // shown value.
        if (goods.ishave == 1) {
            customHolder.checkableInput1.requestFocus();
            customHolder.checkableInput1.selectAll();
        }
    }

    private void bindPositionDetails(int position, BaseItemHolder holder) {
        CheckableItemHolder checkableItemHolder = (CheckableItemHolder) holder;
        Goods goods = items.get(position);
        // checkableLayout6 shows only on row 0 and checkableLayout8 only on later rows. Both stay
        // hidden when the item has a non-empty position_details list.
        checkableItemHolder.checkableLayout6.setVisibility(
                ((goods.position_details != null && goods.position_details.size() != 0)
                        || position != 0) ? View.GONE : View.VISIBLE);
        checkableItemHolder.checkableLayout8.setVisibility(
                ((goods.position_details != null && goods.position_details.size() != 0)
                        || position == 0) ? View.GONE : View.VISIBLE);
        checkableItemHolder.checkableLayout2.setVisibility((showPositionRow) ? View.VISIBLE : View.GONE);
        // checkableLayout10 is made visible on every bind, which undoes any hiding a recycled
        // holder carried.
        checkableItemHolder.checkableLayout10.setVisibility(View.VISIBLE);

    }


    private void bindGoodsFlags(int position, BaseItemHolder holder) {
        CompactItemHolder compactGoodsHolder = (CompactItemHolder) holder;
        Goods goods = items.get(position);

        // Each block needs both the adapter flag and the item field at 0. For example,
        // showBatchRow true with is_use_batch 1 hides the batch block.
        compactGoodsHolder.summaryLayout1.setVisibility((goods.is_use_batch == 0 && showBatchRow) ? View.VISIBLE : View.GONE);
        compactGoodsHolder.summaryLayout5.setVisibility((goods.uncheck_expire_date == 0 && showExpireRow) ? View.VISIBLE : View.GONE);

        // The editable input takes the place of the read-only summaryText6. Both visibilities are
        // set on each bind, so neither depends on the holder's earlier state.
        compactGoodsHolder.summaryText6.setVisibility(View.GONE);
        compactGoodsHolder.summaryInput1.setVisibility(View.VISIBLE);

    }

    @SuppressLint("SetTextI18n")
    private void bindCompactEdit(int position, BaseItemHolder holder) {
        CompactItemHolder compactGoodsHolder = (CompactItemHolder) holder;
        Goods goods = items.get(position);

        compactGoodsHolder.summaryText2.setText(translateLabel("\u751f\u4ea7\u65e5\u671f"));
        compactGoodsHolder.summaryText4.setText(translateLabel("\u6709\u6548\u65e5\u671f"));
        compactGoodsHolder.summaryText10.setText(translateLabel("\u8d27\u54c1\u6279\u6b21"));
        compactGoodsHolder.summaryText9.setText(goods.batch_no);

        // Dates go through normalizeDate, so each date cell shows at most ten characters.
        compactGoodsHolder.summaryText3.setText(normalizeDate(goods.expire_date));
        compactGoodsHolder.summaryText1.setText(normalizeDate(goods.production_date));
        compactGoodsHolder.summaryText5.setText(NumberFormatUtil.formatInteger(goods.num));

        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) compactGoodsHolder.summaryInput1.getTag();
        if (null != oldWatcher) {
            compactGoodsHolder.summaryInput1.removeTextChangedListener(oldWatcher);
        }
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (textListener != null) {
                    textListener.onTextChanged(position, text, compactGoodsHolder.position);
                }
            }
        };
        // As in bindCustomEdit, the text is set before the new watcher is attached.
        compactGoodsHolder.summaryInput1.setText(NumberFormatUtil.formatInteger(goods.down_num));
        compactGoodsHolder.summaryInput1.setTag(watcher);
        compactGoodsHolder.summaryInput1.addTextChangedListener(watcher);
        // This is the same auto-focus as on checkable rows, except that it is skipped whenever
        // isCompact is true.
        if (goods.ishave == 1 && !isCompact) {
            compactGoodsHolder.summaryInput1.requestFocus();
            compactGoodsHolder.summaryInput1.selectAll();
        }
        compactGoodsHolder.summaryText8.setText(translateLabel("\u4e0b\u67b6\u6570\u91cf"));
        compactGoodsHolder.summaryText7.setText(translateLabel("\u5df2\u4e0b\u67b6\u91cf"));
    }

    /**
     * Input that StringUtil.isEmpty reports as empty gives the fixed placeholder. A longer value
     * keeps its first 10 characters, so a 19-character value is cut to 10, and shorter values pass
     * through unchanged.
     */
    private String normalizeDate(String date) {
        if (StringUtil.isEmpty(date)) {
            date = "0000-00-00";
        } else {
            if (date.length() > 10) {
                date = date.substring(0, 10);
            }
        }
        return date;
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        if (holder instanceof CheckableItemHolder) {
            bindPositionDetails(position, holder);
        } else {
            bindGoodsFlags(position, holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty spec_no maps to type 2 (compact) and any other value to type 1 (checkable).
        // createViewHolder and getLayoutId must use the same numbers.
        Goods goods1 = items.get(position);
        return (StringUtil.isEmpty(goods1.spec_no)) ? 2 : 1;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        if (viewType == 1) {
            return new CheckableItemHolder(view, viewType);
        } else {
            return new CompactItemHolder(view, viewType);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_checkable_goods;
        } else {
            return R.layout.item_compact_goods;
        }
    }

    /**
     * The setters only store the flag. Rows already on screen keep their old state until they are
     * bound again.
     */
    public void setShowPositionRow(boolean showPositionRow) {
        this.showPositionRow = showPositionRow;
    }

    public void setShowExpireRow(boolean showExpireRow) {
        this.showExpireRow = showExpireRow;
    }

    public void setShowBatchRow(boolean showBatchRow) {
        this.showBatchRow = showBatchRow;
    }


}
