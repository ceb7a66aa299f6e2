/*
 * Binds each goods row of a stock relocation list and fills the shared quantity inputs, with the
 * layout chosen by an integer mode. Mode 0 shows stock, available and move quantities, batch and
 * expiry cells, and a target position. Any other mode shows a remaining quantity split into boxes,
 * packs and pieces, plus a recommended position. Tapping a row moves its item to index 0 and
 * refreshes the whole list, and bindInputs always reads index 0, so the head item is the one the
 * inputs show. The mode, box, batch and expiry flags are read on every bind, so a setter takes
 * effect on the next refresh.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class ShelfMoveAdapter extends BasePickAdapter {

    /**
     * Only 0 is tested for directly in fillRow, so every other value, including 1, takes the else
     * branches there. tvSeqFour clicks and the box-input layout in bindInputs react only to
     * exactly 1.
     */
    private int mode = 0;
    private OnPositionClickListener positionClickListener;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemRemoveListener removeListener;
    /**
     * Takes effect only in mode 0, and there only for goods whose is_use_batch is 0. Together with
     * expireEnabled it also decides whether the copy label appears in select mode.
     */
    private boolean batchEnabled = false; //是否批次管理
    /**
     * Takes effect only in mode 0, and only for goods whose uncheck_expire_date is 0. It controls
     * the production and expiry date cells together.
     */
    private boolean expireEnabled = false; //是否到期管理
    /**
     * Outside mode 0 it swaps the single quantity label and input for rowLayout, which carries
     * separate box and piece counts.
     */
    private boolean boxMode = false;

    public ShelfMoveAdapter(List<Goods> items) {
        super(items);
    }

    public ShelfMoveAdapter setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public ShelfMoveAdapter setBatchEnabled(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
        return this;
    }

    public ShelfMoveAdapter setExpireEnabled(boolean expireEnabled) {
        this.expireEnabled = expireEnabled;
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ShelfMoveAdapter setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ShelfMoveAdapter setOnPositionClickListener(OnPositionClickListener positionClickListener) {
        this.positionClickListener = positionClickListener;
        return this;
    }

    public void setBoxMode(boolean boxMode) {
        this.boxMode = boxMode;
    }

    /**
     * Forwards the long-pressed position to the removal listener when one is set; otherwise the
     * press has no effect.
     */
    @Override
    public void onItemLongClick(int position) {
        if (null != removeListener) {
            removeListener.onRemove(position);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void fillRow(PickViewHolder holder, int position) {
        Goods goods = items.get(position);
        holder.tvSeqTwo.setVisibility(View.GONE);
        holder.tvSeqOne.setVisibility(View.GONE);
        holder.tvSeqThree.setText(translateLabel("货品货位"));
        // Moves the tapped item to the head of the list. The lambda captures the position from
        // this bind, and notifyDataSetChanged rebinds every row, so each listener gets its new
        // index before the next tap.
        holder.rootView.setOnClickListener(v -> {
            items.add(0, items.remove(position));
            notifyDataSetChanged();
        });
        holder.rootView.setOnLongClickListener(v -> {
            if (null != longClickListener) {
                longClickListener.onLongClick(position, v);
            }
            return true;

        });
        // On the head row (position 0), a tap on the production date, expiry date or batch cell
        // goes to the click listener with type 0 instead of reordering. On any other row, or when
        // no click listener is set, the tap promotes the item to the head like a row tap.
        View.OnClickListener listener = (v) -> {
            if (position == 0 && null != clickListener) {
                clickListener.onClick(position, 0);
                return;
            }
            items.add(0, items.remove(position));
            notifyDataSetChanged();
        };
        holder.tvSeqSix.setOnClickListener(listener);
        holder.tvSeqEight.setOnClickListener(listener);
        holder.tvSeqTen.setOnClickListener(listener);
        holder.tvSeqSix.setOnLongClickListener(v -> {
            if (null != longClickListener) {
                longClickListener.onLongClick(position, v);
            }
            return true;
        });
        holder.tvSeqEight.setOnLongClickListener(v -> {
            if (null != longClickListener) {
                longClickListener.onLongClick(position, v);
            }
            return true;
        });
        holder.tvSeqTen.setOnLongClickListener(v -> {
            if (null != longClickListener) {
                longClickListener.onLongClick(position, v);
            }
            return true;
        });
        // Each position cell is clickable only in the mode where it is filled: tvSeqFour, the
        // recommended position, in mode 1, and tvSeqTwelve, the target position, in mode 0.
        holder.tvSeqFour.setOnClickListener((v) -> {
            if (mode == 1 && null != positionClickListener) {
                positionClickListener.onPositionClick(position);
            }
        });
        holder.tvSeqTwelve.setOnClickListener((v) -> {
            if (mode == 0 && null != positionClickListener) {
                positionClickListener.onPositionClick(position);
            }
        });
        // Both start hidden, so outside mode 0 the batch and expiry cells never show, whatever the
        // two flags say.
        int batchVisible = View.GONE;
        int expireVisible = View.GONE;
        if (mode == 0) {
            batchVisible = batchEnabled && goods.is_use_batch == 0 ? View.VISIBLE : View.GONE;
            expireVisible = expireEnabled && goods.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE;
            holder.tvSeqThree.setVisibility(View.VISIBLE);
            holder.tvSeqFour.setVisibility(View.VISIBLE);
            holder.tvSeqEleven.setVisibility(View.VISIBLE);
            holder.tvSeqTwelve.setVisibility(View.VISIBLE);
            holder.tvSeqThirteen.setText(translateLabel("库存量"));
            holder.tvSeqFifteen.setText(translateLabel("可用量"));
            holder.tvSeqSeventeen.setText(translateLabel("移位量"));
            holder.tvSeqNineteen.setText(translateLabel("移位量"));
            holder.tvSeqFive.setText(translateLabel("生产日期"));
            holder.tvSeqSix.setText(DateUtil.trimDate(goods.production_date));
            holder.tvSeqSeven.setText(translateLabel("有效日期"));
            holder.tvSeqEight.setText(DateUtil.trimDate(goods.expire_date));
            holder.tvSeqNine.setText(translateLabel("批次"));
            holder.tvSeqTen.setText(goods.batch_no);
        } else {
            holder.tvSeqThirteen.setText(translateLabel("剩余量"));
            holder.tvSeqSeventeen.setText(translateLabel("数量"));
            holder.tvSeqNineteen.setText(translateLabel("数量"));
            if (goods.recommend_position == null) {
                holder.tvSeqThree.setVisibility(View.GONE);
                holder.tvSeqFour.setVisibility(View.GONE);
            } else {
                holder.tvSeqThree.setVisibility(View.VISIBLE);
                holder.tvSeqFour.setVisibility(View.VISIBLE);
            }
            holder.tvSeqFifteen.setVisibility(View.GONE);
            holder.tvSeqSixteen.setVisibility(View.GONE);
            holder.tvSeqEleven.setVisibility(View.GONE);
            holder.tvSeqTwelve.setVisibility(View.GONE);
            if (boxMode) {
                holder.tvSeqNineteen.setVisibility(View.GONE);
                holder.inputFirst.setVisibility(View.GONE);
                holder.tvSeqEighteen.setVisibility(View.GONE);
                holder.tvSeqSeventeen.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.VISIBLE);
            }
        }
        holder.tvSeqFive.setVisibility(expireVisible);
        holder.tvSeqSix.setVisibility(expireVisible);
        holder.tvSeqSeven.setVisibility(expireVisible);
        holder.tvSeqEight.setVisibility(expireVisible);
        holder.tvSeqNine.setVisibility(batchVisible);
        holder.tvSeqTen.setVisibility(batchVisible);
        holder.tvLabelFirst.setVisibility(View.GONE);
        holder.tvLabelFourth.setVisibility(View.GONE);
        GoodsDisplayUtils.bindGoodsFieldsWithDefect(holder, tags,goods,true);
        if (mode == 0) {
            holder.tvSeqFourteen.setText(NumberFormatUtil.formatInteger(goods.stock_num));
            // The available quantity is stock minus reserved, so stock 120 with reserve 30 shows
            // 90.
            double avaliableQty = goods.stock_num - goods.reserve_num;
            holder.tvSeqSixteen.setText(NumberFormatUtil.formatInteger(avaliableQty));
            holder.tvSeqEighteen.setText(NumberFormatUtil.formatInteger(goods.num));
            holder.tvSeqFour.setText(goods.position_no);
            holder.tvSeqFour.setTextColor(context.getResources().getColor(R.color.text_dark));

            holder.tvSeqEleven.setText(translateLabel("调入货位"));
            // Writes "" back into the goods when the value is null, so this row and any later
            // reader see a string instead of null.
            goods.from_position_no = goods.from_position_no == null ? "" : goods.from_position_no;
            String positionNo;
            // When from_position_no differs from the translated "点击查询" prompt, the target falls
            // back from the recommendation's bound position, to its empty position, to the
            // translated "空". When it equals the prompt, the prompt itself is shown.
            if (!translate("点击查询").equals(goods.from_position_no)) {
                positionNo = goods.recommend_position == null ? "" : goods.recommend_position.bind_position_no;
                if (positionNo == null || "".equals(positionNo)) {
                    positionNo = goods.recommend_position == null ? "" : goods.recommend_position.empty_position_no;
                }
                if (positionNo == null || "".equals(positionNo)) {
                    positionNo = translate("空");
                }
            } else {
                positionNo = goods.from_position_no;
            }
            String key = translate("库存详情");
            // Only the bracketed suffix is coloured. For positionNo "A-01" and key "K", content is
            // "A-01(K)", and the span runs from index 4 to 7, covering "(K)".
            String content = positionNo + "(" + key + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#2772fa"));
            builder.setSpan(blueSpan, positionNo.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvSeqTwelve.setText(builder);
        } else {
            String adjustNum = formatAdjustNum(goods);
            holder.tvSeqFourteen.setText(adjustNum);
            if (boxMode) {
                holder.tvStateA.setText(NumberFormatUtil.formatInteger(goods.box_num));
                holder.tvStateB.setText(NumberFormatUtil.formatInteger(goods.num));
            } else {
                holder.tvSeqEighteen.setText(NumberFormatUtil.formatInteger(goods.num));
            }
            // Goods with defect 1 always show the translated "空" as the recommended position,
            // whatever recommend_position holds.
            if (goods.defect == 1) {
                holder.tvSeqThree.setText(translateLabel("推荐货位"));
                String key = translate("空");
                String content = key + "(" + translate("库存详情") + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#2772fa"));
                builder.setSpan(blueSpan, translateText("空").length(),
                        content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvSeqFour.setText(builder);
            }
            // Uses the same fallback chain as mode 0: the bound position, then the empty position,
            // then "空".
            if (goods.defect == 0 && goods.recommend_position != null) {
                holder.tvSeqThree.setText(translateLabel("推荐货位"));
                String positionNo = goods.recommend_position.bind_position_no;
                if (positionNo == null || "".equals(positionNo)) {
                    positionNo = goods.recommend_position.empty_position_no;
                }
                if (positionNo == null || "".equals(positionNo)) {
                    positionNo = translate("空");
                }
                String key = translate("库存详情");
                String content = positionNo + "(" + key + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#2772fa"));
                builder.setSpan(blueSpan, positionNo.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvSeqFour.setText(builder);
            }
        }
        // Select mode shows the hint label, plus a copy label only in mode 0 with batch or expiry
        // management on. The copy label reuses the long-click listener, so the host gets the same
        // callback as a long press on the row.
        if (selectMode) {
            holder.tvLabelFirst.setVisibility(View.VISIBLE);
            boolean showRight = (batchEnabled || expireEnabled) && mode == 0;
            holder.tvLabelFourth.setVisibility(showRight ? View.VISIBLE : View.GONE);
            if (!StringUtil.isEmpty(hint)) {
                holder.tvLabelFirst.setText(hint);
            }
            holder.tvLabelFourth.setText(translate("复制"));
            holder.tvLabelFirst.setOnClickListener(v -> {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, v);
                }
            });
            holder.tvLabelFourth.setOnClickListener(v -> {
                if (null != longClickListener) {
                    longClickListener.onLongClick(position, v);
                }
            });
        } else {
            holder.tvLabelFirst.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHolder(PickViewHolder holder) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindInputs(PickViewHolder holder) {
        // Always reads the head item, which row taps move to index 0. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        Goods goods = items.get(0);
        if (mode == 1 && boxMode) {
            holder.inputSecond.setText(NumberFormatUtil.formatInteger(goods.box_num));
            holder.inputThird.setText(NumberFormatUtil.formatInteger(goods.num));
        } else {
            holder.inputFirst.setText(NumberFormatUtil.formatInteger(goods.num));
        }
    }

    /**
     * Floors adjust_num to a whole number, then splits it into boxes of unit_ratio, packs of
     * aux_unit_ratio from the remainder, and leftover pieces, omitting zero parts. For 27 with
     * ratios 10 and 4, 2 boxes leave 7, and 1 pack leaves 3, so the formatted 27 is followed by
     * "(2箱1包3个)" with translated units. A unit set on the goods replaces the default pack or piece
     * word. If every part is zero, no bracket is added.
     */
    String formatAdjustNum(Goods goods) {
        String numStr = NumberFormatUtil.formatInteger(goods.adjust_num);
        String ofs_qty_str = "";
        // Each ratio is floored to an int, so a ratio below 1 becomes 0 and its level is skipped
        // rather than divided by.
        int unit_ratio = (int) Math.floor(goods.unit_ratio);
        int aux_ratio = (int) Math.floor(goods.aux_unit_ratio);
        int int_qty = (int) Math.floor(goods.adjust_num);//总数量
        int boxes_num = 0;
        int aux_boxes_num = 0;
        int pieces_num = 0;
        if (unit_ratio != 0) {
            boxes_num = int_qty / unit_ratio;//箱数
            int_qty = int_qty % unit_ratio;//剩余数量
            if (boxes_num != 0) {
                ofs_qty_str += boxes_num + translate("箱");
            }
        }
        if (aux_ratio != 0) {
            aux_boxes_num = int_qty / aux_ratio;//包数
            int_qty = int_qty % aux_ratio;//剩余数量
            if (aux_boxes_num != 0) {
                ofs_qty_str += aux_boxes_num + (StringUtil.isEmpty(goods.aux_unit) ? translate("包") : goods.aux_unit);
            }
        }
        if (int_qty != 0) {
            pieces_num = int_qty;
            String unit = StringUtil.isEmpty(goods.base_unit) ? translate("个") : goods.base_unit;
            ofs_qty_str += pieces_num + unit;
        }
        if (!ofs_qty_str.isEmpty()) {//格式化完整数量
            numStr = numStr + "(" + ofs_qty_str + ")";
        }
        return numStr;
    }

    public void setShowHeader(boolean showHeader) {
    }

    /**
     * Receives the row position whose position cell was tapped, in the mode where that cell is
     * active.
     */
    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    /**
     * Called for a detail-cell tap on the head row, so from this class position and type are both
     * always 0.
     */
    public interface OnItemClickListener {
        void onClick(int position, int type);
    }

    /**
     * Gets the row position and the view involved, from long presses on the row and its detail
     * cells and from taps on the copy label.
     */
    public interface OnItemLongClickListener {
        void onLongClick(int position, View view);
    }

    /**
     * Receives the position passed to onItemLongClick.
     */
    public interface OnItemRemoveListener {
        void onRemove(int position);
    }
}
