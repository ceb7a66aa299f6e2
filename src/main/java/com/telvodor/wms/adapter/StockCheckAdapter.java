/*
 * Binds each goods row of a stock-count list, showing goods details, position and counted quantity
 * as read-only text. Finished counts are tinted green and get a surplus hint when the count
 * exceeds stock. Optional stock and occupied-quantity blocks depend on two flags. Quantities are
 * written with a breakdown into boxes, packs and units, in decimal arithmetic when the inherited
 * multiSelect flag is set and whole numbers otherwise. A checkbox column, shown only while
 * checkable is true, reports taps through OnItemCheckListener by position. Every row uses one
 * layout and one holder class, whose views are looked up once when the holder is created.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class StockCheckAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * Gates the checkbox column in three places: its visibility in bindVisibility, its checked
     * state from goods.select in bindDetail, and its click handler in bindListeners.
     */
    private boolean checkable = false;
    private OnItemCheckListener listener;
    /**
     * Works with reserveMode to choose which stock block bindStockInfo shows, or none.
     */
    private boolean showStockInfo = true;

    private boolean reserveMode = false;

    private boolean keepPosition = false;

    public StockCheckAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        StockCheckHolder goodsHolder = (StockCheckHolder) holder;
        Goods goods = items.get(position);
        // Row 0 is treated as a title row: it gets shape_bg_bank and never shows the surplus hint,
        // whatever its goods data.
        boolean isTitle = (position == 0);
        // Holders are recycled, so the hint is hidden first; a row that showed it before would
        // otherwise keep it.
        goodsHolder.surplusHint.setVisibility(View.GONE);
        if (isTitle) {
            goodsHolder.rootView.setBackgroundResource(R.drawable.shape_bg_bank);
            goodsHolder.surplusHint.setVisibility(View.GONE);
        } else {
            // White is applied before the finished tint, so a holder recycled from a finished row
            // does not keep the green background.
            goodsHolder.applyBackgroundColor(Color.WHITE);
            if (goods.check_finshed == 1) {
                goodsHolder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
                // The hint shows only for finished counts above stock, e.g. pd_num 12 against
                // stock_num 10. Equal or lower counts show nothing.
                if (goods.pd_num > goods.stock_num) {
                    goodsHolder.surplusHint.setVisibility(View.VISIBLE);
                    goodsHolder.surplusHint.setText(localize("盘盈"));
                }
            } else {
                if (checkable) {
                    goodsHolder.surplusHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        StockCheckHolder goodsHolder = (StockCheckHolder) holder;
        Goods goods = items.get(position);
        GoodsDisplayUtils.bindGoodsInfoWithFlags(context, goodsHolder, tags, goods, false, false);
        goodsHolder.locationLabel.setText(translateLabel("货位"));
        goodsHolder.locationValue.setText(goods.position_no);
        goodsHolder.countTitle.setText(translateLabel("盘点量"));
        // Formatting follows the same multiSelect flag that formatQuantity uses to choose between
        // decimal and whole-number arithmetic.
        goodsHolder.countValue.setText(NumberFormatUtil.formatDecimal(goods.pd_num, multiSelect));
        // Only copied when checkable; otherwise the hidden checkbox keeps whatever state its
        // recycled holder last had.
        if (checkable) {
            goodsHolder.checkBox.setChecked(goods.select);
        }
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        StockCheckHolder goodsHolder = (StockCheckHolder) holder;
        Goods goods = items.get(position);
        // The count editor is hidden and the plain value shown on every bind, so counts stay
        // read-only in these rows.
        goodsHolder.checkLayout.setVisibility(checkable ? View.VISIBLE : View.GONE);
        goodsHolder.countEdit.setVisibility(View.GONE);
        goodsHolder.countValue.setVisibility(View.VISIBLE);
        bindStockInfo(goodsHolder, goods);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    /**
     * Both blocks start hidden, so with neither flag set no stock data appears. With both flags,
     * the detailed block shows stock with its breakdown and the occupied quantity. With only one
     * flag, the summary block shows the occupied quantity when reserveMode is set, otherwise stock
     * with its breakdown.
     */
    private void bindStockInfo(StockCheckHolder holder, Goods goods) {
        holder.stockLayout.setVisibility(View.GONE);
        holder.stockSummaryLayout.setVisibility(View.GONE);
        if (reserveMode || showStockInfo) {
            if (reserveMode && showStockInfo) {
                holder.stockLayout.setVisibility(View.VISIBLE);
                holder.reserveLayout.setVisibility(View.VISIBLE);
                holder.occupyLayout.setVisibility(View.VISIBLE);
                holder.stockTitle.setText(translateLabel("库存量"));
                holder.stockText.setText(formatQuantity(goods, goods.stock_num));
                holder.occupyTitle.setText(translateLabel("占用量"));
                holder.occupyText.setText(NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect));
            } else {
                holder.stockSummaryLayout.setVisibility(View.VISIBLE);
                String title = translateLabel(reserveMode ? "占用量" : "库存量");
                holder.stockSummaryTitle.setText(title);
                String content = reserveMode ? NumberFormatUtil.formatDecimal(goods.reserve_num, multiSelect) : formatQuantity(goods, goods.stock_num);
                holder.stockSummaryText.setText(content);
            }
        }
    }

    /**
     * Formats num and appends, in brackets, its split into boxes of unit_ratio, packs of
     * aux_unit_ratio and remaining units. Ratios are floored to int, a ratio of 0 skips its level,
     * and zero parts are omitted. The leading number is formatted from the original num before any
     * level is taken away.
     */
    String formatQuantity(Goods goods, double num) {
        String base_qty_str = "";
        String number = NumberFormatUtil.formatDecimal(num, multiSelect);
        int unit_ratio = (int) Math.floor(goods.unit_ratio);
        int aux_ratio = (int) Math.floor(goods.aux_unit_ratio);
        int boxes_num = 0;
        int aux_boxes_num = 0;
        int pieces_num = 0;
        // With multiSelect the fraction is kept, and each remainder is num minus count times ratio
        // via DecimalUtil. For 25.5 with ratios 10 and 4, 2 boxes leave 5.5, and (int) 5.5 / 4
        // gives 1 pack leaving 1.5, so the bracket holds 2 boxes, 1 pack and 1.5 units.
        if (multiSelect) {
            if (unit_ratio != 0) {
                // The cast binds to num before the division, so this divides the value truncated
                // toward zero as integers.
                boxes_num = (int) num / unit_ratio;
                double other_qty = DecimalUtil.subtract(num, DecimalUtil.multiply(boxes_num, unit_ratio));
                num = other_qty;
                if (boxes_num != 0) {
                    base_qty_str += boxes_num + localize("箱");
                }
            }
            if (aux_ratio != 0) {
                aux_boxes_num = (int) num / aux_ratio;
                double other_qty = DecimalUtil.subtract(num, DecimalUtil.multiply(aux_boxes_num, aux_ratio));
                num = other_qty;
                if (aux_boxes_num != 0) {
                    base_qty_str += aux_boxes_num + (StringUtil.isEmpty(goods.aux_unit) ? localize("包") : goods.aux_unit);
                }
            }
            // The leftover is printed with formatDecimal(num, true), so it can carry decimals even
            // though box and pack counts are whole.
            if (num != 0) {
                String unit = StringUtil.isEmpty(goods.base_unit) ? localize("个") : goods.base_unit;
                base_qty_str += NumberFormatUtil.formatDecimal(num, true) + unit;
            }
            if (!base_qty_str.isEmpty()) {
                number = number + "(" + base_qty_str + ")";
            }
        } else {
            // Without multiSelect the quantity is floored first and its fraction dropped. For 25.5
            // with ratios 10 and 4 that gives 2 boxes, 1 pack and 1 unit, while the leading number
            // still comes from the unfloored value.
            int int_qty = (int) Math.floor(num);
            if (unit_ratio != 0) {
                boxes_num = int_qty / unit_ratio;
                int_qty = int_qty % unit_ratio;
                if (boxes_num != 0) {
                    base_qty_str += boxes_num + localize("箱");
                }
            }
            if (aux_ratio != 0) {
                aux_boxes_num = int_qty / aux_ratio;
                int_qty = int_qty % aux_ratio;
                if (aux_boxes_num != 0) {
                    base_qty_str += aux_boxes_num + (StringUtil.isEmpty(goods.aux_unit) ? localize("包") : goods.aux_unit);
                }
            }
            if (int_qty != 0) {
                pieces_num = int_qty;
                String unit = StringUtil.isEmpty(goods.base_unit) ? localize("个") : goods.base_unit;
                base_qty_str += pieces_num + unit;
            }
            if (!base_qty_str.isEmpty()) {
                number = number + "(" + base_qty_str + ")";
            }
        }
        return number;
    }

    public boolean isKeepPosition() {
        return keepPosition;
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Read on the next bind only; setting it does not refresh rows already shown.
     */
    public void setReserveMode(boolean reserveMode) {
        this.reserveMode = reserveMode;
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        // Base-class listeners are bound first; this override only adds or clears the checkbox
        // handler.
        super.bindListeners(position, holder);
        final StockCheckHolder goodsHolder = (StockCheckHolder) holder;
        final Goods goods = items.get(position);

        if (checkable) {
            goodsHolder.checkBox.setOnClickListener(v -> {
                if (null != listener) {
                    // Reports only the position. The adapter itself does not change goods.select,
                    // and bindDetail reads that field for the checked state on the next bind.
                    listener.onCheck(position);
                }
            });
        } else {
            // Holders are recycled, so the handler is cleared; a holder last bound while checkable
            // would otherwise keep reporting taps.
            goodsHolder.checkBox.setOnClickListener(null);
        }
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        // Every view type gets the same holder class and, through getLayoutId, the same layout.
        return new StockCheckHolder(itemView, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.select_item_goods_transfer;
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Read on the next bind only; setting it does not refresh rows already shown.
     */
    public void setShowStockInfo(boolean showStockInfo) {
        this.showStockInfo = showStockInfo;
    }

    /**
     * Holds every view of the shared row layout, looked up once per holder so binds reuse the
     * references instead of searching the view tree.
     */
    class StockCheckHolder extends BaseItemHolder {
        TextView locationLabel;
        TextView locationValue;
        RadioButton checkBox;
        TextView surplusHint;
        LinearLayout checkLayout;
        LinearLayout pdLayout;
        LinearLayout stockSummaryLayout;
        LinearLayout stockLayout;
        LinearLayout reserveLayout;
        TextView stockTitle;
        TextView stockText;
        LinearLayout occupyLayout;
        TextView occupyTitle;
        TextView occupyText;
        LinearLayout reserveSummaryLayout;
        TextView stockSummaryTitle;
        TextView stockSummaryText;
        TextView countTitle;
        TextView countValue;
        EditText countEdit;
        LinearLayout diffLayout;
        TextView diffTitle;
        TextView diffValue;
        EditText diffEdit;
        TextView extraTitleA;
        TextView extraTitleB;
        EditText extraEdit;
        LinearLayout rowR;
        LinearLayout rowS;
        TextView titleH;
        TextView valueI;
        LinearLayout rowT;
        TextView valueJ;
        TextView titleI;
        LinearLayout rowV;
        TextView valueK;
        TextView titleJ;
        LinearLayout rowD;
        LinearLayout rowE;
        TextView titleX;
        TextView valueY;
        LinearLayout rowF;
        TextView titleZ;
        TextView titleA;
        LinearLayout rowG;
        LinearLayout rowH;
        TextView titleB;
        TextView titleC;
        LinearLayout rowU;
        TextView titleK;
        TextView valueM;
        EditText editQ;
        LinearLayout rowX;
        TextView titleL;
        TextView valueP;
        EditText editT;
        TextView titleM;
        TextView valueQ;
        EditText editU;

        public StockCheckHolder(View view, int viewType) {
            super(view, viewType);
            // The baseText fields are inherited and filled here from this layout's ids before the
            // adapter-specific views. findViewById returns null for an id absent from the inflated
            // layout, so a missing id only surfaces when a bind touches that field.
            baseText1 = (TextView) view.findViewById(R.id.gi_pick_sku_id);
            baseText2 = (TextView) view.findViewById(R.id.check_bonded);
            baseText3 = (TextView) view.findViewById(R.id.tv_gi_pick_qpc_num);
            baseText4 = (TextView) view.findViewById(R.id.votes);
            baseText5 = (TextView) view.findViewById(R.id.origin_country);
            baseText6 = (TextView) view.findViewById(R.id.origin_local);
            baseText7 = (TextView) view.findViewById(R.id.certification);
            baseText8 = (TextView) view.findViewById(R.id.safe_level);
            baseText9 = (TextView) view.findViewById(R.id.tv_gi_pick_item_name);
            baseText10 = (TextView) view.findViewById(R.id.gi_pick_item_spec);
            baseText11 = (TextView) view.findViewById(R.id.quantity_permit_no);
            baseText12 = (TextView) view.findViewById(R.id.tv_gi_pick_format);
            baseText13 = (TextView) view.findViewById(R.id.re_available_votes);
            baseText14 = (TextView) view.findViewById(R.id.entry_order_no);
            baseText15 = (TextView) view.findViewById(R.id.avaliable_qty);
            baseText16 = (TextView) view.findViewById(R.id.order_no);
            baseText17 = (TextView) view.findViewById(R.id.expiry_date);
            baseText18 = (TextView) view.findViewById(R.id.tv_gi_pick_c2c_freight_no);

            locationLabel = view.findViewById(R.id.location_label);
            locationValue = view.findViewById(R.id.location_value);
            checkBox = view.findViewById(R.id.check_box);
            surplusHint = view.findViewById(R.id.tv_gi_pick_div_hint);
            checkLayout = view.findViewById(R.id.check_layout);
            stockLayout = view.findViewById(R.id.stock_layout);
            reserveLayout = view.findViewById(R.id.reserve_layout);
            stockTitle = view.findViewById(R.id.stock_title);
            stockText = view.findViewById(R.id.stock_text);
            occupyLayout = view.findViewById(R.id.occupy_layout);
            occupyTitle = view.findViewById(R.id.occupy_title);
            occupyText = view.findViewById(R.id.occupy_text);
            pdLayout = view.findViewById(R.id.pd_layout);
            stockSummaryLayout = view.findViewById(R.id.stock_summary_layout);
            stockSummaryTitle = view.findViewById(R.id.stock_summary_title);
            stockSummaryText = view.findViewById(R.id.stock_summary_text);
            reserveSummaryLayout = view.findViewById(R.id.reserve_summary_layout);
            countTitle = view.findViewById(R.id.count_title);
            countValue = view.findViewById(R.id.count_value);
            countEdit = view.findViewById(R.id.count_edit);
            diffLayout = view.findViewById(R.id.diff_layout);
            diffTitle = view.findViewById(R.id.diff_title);
            diffValue = view.findViewById(R.id.diff_value);
            diffEdit = view.findViewById(R.id.diff_edit);
            extraTitleA = view.findViewById(R.id.extra_title_a);
            extraTitleB = view.findViewById(R.id.extra_title_b);
            extraEdit = view.findViewById(R.id.extra_edit);
            rowR = view.findViewById(R.id.row_r);
            rowS = view.findViewById(R.id.row_s);
            titleH = view.findViewById(R.id.title_h);
            valueI = view.findViewById(R.id.value_i);
            rowT = view.findViewById(R.id.row_t);
            valueJ = view.findViewById(R.id.value_j);
            titleI = view.findViewById(R.id.title_i);
            rowV = view.findViewById(R.id.row_v);
            valueK = view.findViewById(R.id.value_k);
            titleJ = view.findViewById(R.id.title_j);
            rowD = view.findViewById(R.id.row_d);
            rowE = view.findViewById(R.id.row_e);
            titleX = view.findViewById(R.id.title_x);
            valueY = view.findViewById(R.id.value_y);
            rowF = view.findViewById(R.id.row_f);
            titleZ = view.findViewById(R.id.title_z);
            titleA = view.findViewById(R.id.title_a);
            rowG = view.findViewById(R.id.row_g);
            rowH = view.findViewById(R.id.row_h);
            titleB = view.findViewById(R.id.title_b);
            titleC = view.findViewById(R.id.title_c);
            rowU = view.findViewById(R.id.row_u);
            titleK = view.findViewById(R.id.title_k);
            valueM = view.findViewById(R.id.value_m);
            editQ = view.findViewById(R.id.edit_q);
            rowX = view.findViewById(R.id.row_x);
            titleL = view.findViewById(R.id.title_l);
            valueP = view.findViewById(R.id.value_p);
            editT = view.findViewById(R.id.edit_t);
            titleM = view.findViewById(R.id.title_m);
            valueQ = view.findViewById(R.id.value_q);
            editU = view.findViewById(R.id.edit_u);
        }
    }

    /**
     * Receives the position of the row whose checkbox was tapped. It is attached only to rows
     * bound while checkable was true.
     */
    public interface OnItemCheckListener {
        void onCheck(int position);
    }
}
