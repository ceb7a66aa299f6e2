/*
 * Binds goods rows of a putaway list in two forms chosen per row by whether spec_no is empty: rows
 * with a spec_no use CheckableItemHolder and a number-position layout, the others use
 * CompactItemHolder and a compact layout. Each binding hook repeats that choice with an instanceof
 * test and sends the row to a matching private method. Both forms carry a quantity input whose
 * TextWatcher is kept in the input's tag, so a recycled input swaps its old watcher for a new one
 * and reports edits through textListener. focusedCustomId links the forms: binding a checkable
 * row's edit state records its custom_id, and compact rows with that custom_id are highlighted.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class PutawayAdapter2 extends BaseRecyclerAdapter<Goods> {

    /**
     * Receives the adapter position of a row whose recommended-position text was tapped.
     */
    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    private boolean expireDateVisible = false;
    /**
     * custom_id of the checkable row whose edit state was bound last; it stays -1 until one has
     * been bound.
     */
    private int focusedCustomId = -1;
    private OnPositionClickListener positionListener;
    private boolean batchVisible = false;
    private boolean positionClickable = false;

    private boolean skipAutoFocus;

    public PutawayAdapter2(List<Goods> items, Context context) {
        super(items, context);
        // Read once here; a later change to the flag does not reach an adapter that already
        // exists.
        this.skipAutoFocus = APP.isLibEnabled();
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder baseHolder) {
        final Goods goods = items.get(position);
        boolean isNumPos = baseHolder instanceof CheckableItemHolder;
        // In the checkable form the first row is always highlighted, even when finished; a
        // finished row at position 3 turns green and any other row stays white.
        if (isNumPos) {
            int color = Color.WHITE;
            if (position == 0) {
                color = context.getResources().getColor(R.color.order_blue);
            } else if (goods.check_finshed == 1) {
                color = Color.parseColor("#C1FA9B");
            }
            baseHolder.applyBackgroundColor(color);
        } else {
            int color = Color.WHITE;
            // In the compact form the highlight follows focusedCustomId instead of the position,
            // so the result depends on which checkable row's edit state was bound most recently.
            if (goods.custom_id == focusedCustomId) {
                color = context.getResources().getColor(R.color.order_blue);
            } else if (goods.check_finshed == 1) {
                color = Color.parseColor("#C1FA9B");
            }
            baseHolder.applyBackgroundColor(color);
        }
    }

    /**
     * An empty date shows the all-zero placeholder; a longer value, such as a 19-character date
     * and time, keeps only its first 10 characters.
     */
    private String formatDate(String date) {
        if (StringUtil.isEmpty(date)) {
            date = "0000-00-00";
        } else if (date.length() > 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder baseHolder) {
        boolean isNumPos = baseHolder instanceof CheckableItemHolder;
        if (isNumPos) {
            bindPositionItem(position, baseHolder);
        } else {
            bindItemView(position, baseHolder);
        }
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder baseHolder) {
        boolean isNumPos = baseHolder instanceof CheckableItemHolder;
        if (isNumPos) {
            bindQuantityInput(position, baseHolder);
        }
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder baseHolder) {
        boolean isNumPos = baseHolder instanceof CheckableItemHolder;
        if (isNumPos) {
            updatePositionLayouts(position, baseHolder);
        } else {
            updateItemVisibility(position, baseHolder);
        }
    }

    // Without position details, the first row shows one layout and the other rows show the other one
    private void updatePositionLayouts(int position, BaseItemHolder baseHolder) {
        CheckableItemHolder holder = (CheckableItemHolder) baseHolder;
        final Goods goods = items.get(position);

        // A row with any position details hides both layouts.
        holder.checkableLayout6.setVisibility(((goods.position_details == null || goods.position_details.size() == 0) && position == 0) ? View.VISIBLE : View.GONE);
        holder.checkableLayout8.setVisibility(((goods.position_details == null || goods.position_details.size() == 0) && position != 0) ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void bindPositionItem(int index, BaseItemHolder baseHolder) {
        CheckableItemHolder holder = (CheckableItemHolder) baseHolder;
        final Goods goods = items.get(index);
        GoodsDisplayUtils.bindGoodsInfoWithDefect(holder, tags, goods, true);
        holder.checkableText13.setText(NumberFormatUtil.formatInteger(goods.down_num));
        holder.checkableText5.setText(translateLabel("数量") + NumberFormatUtil.formatInteger(goods.num));

        // Only type 0 reads as a specified position; every other value is labelled recommended,
        // but only type 1 gets the link below.
        holder.checkableText1.setText(translateLabel(goods.to_position_type == 0 ? "指定货位" : "推荐货位"));
        if (goods.to_position_type == 1 && positionClickable) {
            String str = goods.to_position_no + "(" + translate("库存详情") + ")";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2772fa"));
            // The colour span starts right after the position number: for to_position_no "A12" it
            // covers index 3 to the end, so only the bracketed stock-detail text turns blue.
            spannableString.setSpan(colorSpan, goods.to_position_no.length(), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.checkableText2.setText(spannableString);
        } else {
            holder.checkableText2.setText(goods.to_position_no);
        }

        holder.checkableText15.setText(translateLabel("上架数量"));
        holder.checkableText14.setText(translateLabel("已上架量"));
    }

    private void updateItemVisibility(int index, BaseItemHolder baseHolder) {
        CompactItemHolder holder = (CompactItemHolder) baseHolder;
        final Goods goods = items.get(index);
        // The batch row shows only when batchVisible is on and the goods has is_use_batch 0; the
        // expire row likewise needs expireDateVisible and uncheck_expire_date 0.
        holder.summaryLayout1.setVisibility((goods.is_use_batch == 0 && batchVisible) ? View.VISIBLE : View.GONE);
        holder.summaryLayout5.setVisibility((goods.uncheck_expire_date == 0 && expireDateVisible) ? View.VISIBLE : View.GONE);
        holder.summaryText6.setVisibility(View.GONE);
        holder.summaryInput1.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void bindItemView(int position, BaseItemHolder baseHolder) {
        // The position is copied into a final local so the watcher below can capture it.
        final int index = position;
        CompactItemHolder holder = (CompactItemHolder) baseHolder;
        final Goods cur = items.get(position);

        holder.summaryText2.setText(translateLabel("生产日期"));
        holder.summaryText4.setText(translateLabel("有效日期"));
        holder.summaryText10.setText(translateLabel("货品批次"));
        holder.summaryText9.setText(cur.batch_no);

        holder.summaryText3.setText(formatDate(cur.expire_date));
        holder.summaryText1.setText(formatDate(cur.production_date));

        holder.summaryText5.setText(NumberFormatUtil.formatInteger(cur.num));

        // The previous watcher stored in the tag is removed first; otherwise a recycled input
        // would report edits for both its old and its new row.
        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) holder.summaryInput1.getTag();
        if (oldWatcher != null) {
            holder.summaryInput1.removeTextChangedListener(oldWatcher);
        }
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (textListener != null) {
                    // The first argument is the position captured at binding; the third is
                    // whatever holder.position holds when the text changes.
                    textListener.onTextChanged(index, editable.toString(), holder.position);
                }
            }
        };
        // The text is set before the new watcher is attached, so filling in down_num does not
        // report an edit.
        holder.summaryInput1.setText(NumberFormatUtil.formatInteger(cur.down_num));
        holder.summaryInput1.setTag(tw);
        holder.summaryInput1.addTextChangedListener(tw);
        // A row with ishave 1 takes focus with its text selected, unless auto focus was switched
        // off at construction.
        if (cur.ishave == 1 && !skipAutoFocus) {
            holder.summaryInput1.requestFocus();
            holder.summaryInput1.selectAll();
        }

        holder.summaryText8.setText(translateLabel("上架数量"));
        holder.summaryText7.setText(translateLabel("已上架量"));
    }

    @Override
    public void bindListeners(int position, BaseItemHolder baseHolder) {
        final Goods goods = items.get(position);
        if (baseHolder instanceof CheckableItemHolder) {
            CheckableItemHolder holder = (CheckableItemHolder) baseHolder;
            if (goods.to_position_type == 1 && positionClickable) {
                // The listener field is read at click time, so a listener set after binding still
                // receives the click.
                holder.checkableText2.setOnClickListener(v -> {
                    OnPositionClickListener listener = this.positionListener;
                    if (listener != null) {
                        listener.onPositionClick(position);
                    }
                });
            } else {
                // Clearing the listener matters because holders are recycled: a row that is not
                // clickable would otherwise keep the click of an earlier row.
                holder.checkableText2.setOnClickListener(null);
            }
        }
    }

    public void setPositionClickListener(OnPositionClickListener listener) {
        this.positionListener = listener;
    }

    public void setPositionClickable(boolean squareDialogonClickable) {
        this.positionClickable = squareDialogonClickable;
    }

    @SuppressLint("SetTextI18n")
    private void bindQuantityInput(int position, BaseItemHolder baseHolder) {
        CheckableItemHolder holder = (CheckableItemHolder) baseHolder;
        final Goods goods = items.get(position);
        // Recorded before the input is bound, so a compact row with this custom_id is highlighted
        // when it is bound afterwards.
        focusedCustomId = goods.custom_id;
        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) holder.checkableInput1.getTag();
        if (oldWatcher != null) {
            holder.checkableInput1.removeTextChangedListener(oldWatcher);
        }
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (textListener != null) {
                    textListener.onTextChanged(position, editable.toString(), holder.position);
                }
            }
        };
        holder.checkableInput1.setText(NumberFormatUtil.formatInteger(goods.down_num));
        holder.checkableInput1.setTag(tw);
        holder.checkableInput1.addTextChangedListener(tw);
        // Unlike the compact form, this focus does not check skipAutoFocus.
        if (goods.ishave == 1) {
            holder.checkableInput1.requestFocus();
            holder.checkableInput1.selectAll();
        }
    }

    public void setExpireDateVisible(boolean visible) {
        expireDateVisible = visible;
    }

    public void setBatchVisible(boolean visible) {
        this.batchVisible = visible;
    }

    @Override
    public int getItemViewType(int position) {
        final Goods goods = items.get(position);
        // View type 1 means a non-empty spec_no and 2 means empty; createViewHolder and
        // getLayoutId must keep the same mapping.
        boolean isNumberPos = !StringUtil.isEmpty(goods.spec_no);
        return isNumberPos ? 1 : 2;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        // Any view type other than 1 gets the compact holder.
        if (viewType == 1) {
            return new CheckableItemHolder(view, viewType);
        } else {
            return new CompactItemHolder(view, viewType);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.list_number_position_goods_row_layout;
        } else {
            return R.layout.goods_list_row_layout2;
        }
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
        // 暂不处理额外绑定
    }
}
