/*
 * Shows goods detail rows with location, remark and available stock, plus recommended and maximum
 * quantities when the flags allow, and editors for the adjustment quantity. The overridden bind
 * steps each fill part of a row. bindDetail writes texts and editors, bindVisibility hides rows
 * that were not filled, bindStatusRow sets backgrounds, bindEditState loads the photo and
 * bindListeners wires the photo preview. isEdit chooses between one quantity field and box plus
 * piece fields, and each edit is reported to the OnTextChangedListener with its field type. The
 * setters return the adapter for chaining and take effect on the next bind.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.UnitFormatter;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * 商品适配器
 */
public class GoodsDetailAdapter extends BaseRecyclerAdapter<Goods> {


    /**
     * false shows the single quantity editor and true shows the box and piece editors; set through
     * setEditable.
     */
    private boolean isEdit = false;
    /**
     * Starts at 0; only the value 2 hides the recommended row.
     */
    private int mode;
    private OnTextChangedListener listener;

    public GoodsDetailAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder baseHolder) {
        DetailViewHolder holder = (DetailViewHolder) baseHolder;
        Goods goods = items.get(position);

        if (holder.photo != null) {
            new ImageUtils(context, goods.img_url, holder.photo);
        }

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder baseItemHolder) {
        DetailViewHolder holder = (DetailViewHolder) baseItemHolder;

        // The root and the inner row backgrounds are set on every bind, so a recycled holder does
        // not keep a background from another use.
        holder.rootView.setBackgroundResource(R.drawable.shape_list_bg2);

        holder.backgroundRow.setBackgroundColor(Color.WHITE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, BaseItemHolder baseItemHolder) {
        DetailViewHolder holder = (DetailViewHolder) baseItemHolder;

        Goods goods = items.get(position);

        GoodsDisplayUtils.bindGoodsInfoWithContext(context, holder, tags, goods, false);

        holder.positionLabel.setText(translateLabel("货位"));
        holder.remarkLabel.setText(translateLabel("备注"));
        holder.quantityLabel.setText(translateLabel("数量"));

        holder.positionValue.setText(goods.position_no);

        holder.remarkValue.setText(goods.remark);

        // 推荐量
        if (mode != 2) {
            // Skipped for mode 2, where bindVisibility hides the whole recommended row, so old
            // text left in a recycled holder stays out of sight.
            String recommendStockUnit = UnitFormatter.formatQuantity(goods.recommend_num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
            if (!recommendStockUnit.isEmpty()) {
                recommendStockUnit = "(" + recommendStockUnit + ")";
            }
            holder.recommendValue.setText(NumberFormatUtil.formatInteger(goods.recommend_num) + recommendStockUnit);
            holder.recommendLabel.setText(translateLabel("推荐量"));
        }

        // 最大量
        if (goods.is_show_max == 1) {
            // Filled only when is_show_max is 1, the same test bindVisibility uses for maxRow.
            String maxLimitUnit = UnitFormatter.formatQuantity(goods.max_num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
            if (!maxLimitUnit.isEmpty()) {
                maxLimitUnit = "(" + maxLimitUnit + ")";
            }
            holder.maxLabel.setText(translateLabel("最大量"));
            holder.maxValue.setText(NumberFormatUtil.formatInteger(goods.max_num) + maxLimitUnit);
        }

        // 可用量
        double availableQty = goods.stock_num - goods.reserve_num;
        // Available is stock minus reserved. With stock_num 50 and reserve_num 8 the value is 42,
        // and the unit breakdown is appended in parentheses when UnitFormatter returns text.
        String availableUnit = UnitFormatter.formatQuantity(availableQty, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
        if (!availableUnit.isEmpty()) {
            availableUnit = "(" + availableUnit + ")";
        }
        holder.availableValue.setText(NumberFormatUtil.formatInteger(availableQty) + availableUnit);
        holder.availableLabel.setText(translateLabel("可用量"));

        // Editors are filled last, after the display texts.
        bindEditors(holder, goods);
    }


    @Override
    protected void bindVisibility(int position, BaseItemHolder baseItemHolder) {
        DetailViewHolder holder = (DetailViewHolder) baseItemHolder;
        Goods goods = items.get(position);

        // normalRow holds the single quantity editor and editRow the box and piece editors, so
        // exactly one of the two is visible.
        holder.normalRow.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        holder.editRow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.stockRow.setVisibility(View.VISIBLE);

        holder.maxRow.setVisibility(goods.is_show_max == 1 ? View.VISIBLE : View.GONE);
        holder.recommendRow.setVisibility(mode != 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a watcher that reads the field matching type from the holder at the moment the text
     * changes, then passes type and text on. A type outside 0 to 2 would report an empty string,
     * but only these three are passed in this class.
     */
    private SimpleTextWatcher createTextWatcher(DetailViewHolder holder, int type) {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    String value = "";
                    switch (type) {
                        case 0:
                            value = holder.editQuantity.getText().toString();
                            break;
                        case 1:
                            value = holder.editBox.getText().toString();
                            break;
                        case 2:
                            value = holder.editPiece.getText().toString();
                            break;
                    }
                    listener.onTextChanged(type, value);
                }
            }
        };
    }

    /**
     * Fills the editors for the current isEdit state. Each watcher is kept in its field's tag so
     * the next bind can find it again.
     */
    private void bindEditors(DetailViewHolder holder, Goods goods) {
        if (!isEdit) {
            SimpleTextWatcher watcher = (SimpleTextWatcher) holder.editQuantity.getTag();
            if (watcher == null) {
                watcher = createTextWatcher(holder, 0);
            } else {
                // Detaching first stops the setText below from reporting the bound value to the
                // listener as if it were typed; the watcher is attached again right after.
                holder.editQuantity.removeTextChangedListener(watcher);
            }
            holder.editQuantity.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
            holder.editQuantity.setTag(watcher);
            holder.editQuantity.addTextChangedListener(watcher);
            // With a single goods row, focuses the field with its value selected, so the first input replaces it.
            if (items.size() == 1) {
                holder.editQuantity.requestFocus();
                holder.editQuantity.selectAll();
            }
            return;
        } else {
            // These labels are set only in box mode, the only mode that shows them.
            holder.boxLabel.setText(translateLabel("整箱"));
            holder.pieceLabel.setText(translateLabel("散件"));
        }

        // Uses the same tag pattern as the quantity field, with type 1 for the box field and type
        // 2 for the piece field.
        SimpleTextWatcher watcher1 = (SimpleTextWatcher) holder.editBox.getTag();
        if (watcher1 == null) {
            watcher1 = createTextWatcher(holder, 1);
        } else {
            holder.editBox.removeTextChangedListener(watcher1);
        }

        SimpleTextWatcher watcher2 = (SimpleTextWatcher) holder.editPiece.getTag();
        if (watcher2 == null) {
            watcher2 = createTextWatcher(holder, 2);
        } else {
            holder.editPiece.removeTextChangedListener(watcher2);
        }

        // The box field gets box_num and the piece field gets adjust_num. Both are written while
        // their watchers are detached.
        holder.editBox.setText(NumberFormatUtil.formatInteger(goods.box_num));
        holder.editPiece.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        holder.editBox.setTag(watcher1);
        holder.editBox.addTextChangedListener(watcher1);
        holder.editPiece.setTag(watcher2);
        holder.editPiece.addTextChangedListener(watcher2);
        // In box mode with a single goods row, focus goes to the piece field.
        if (items.size() == 1) {
            holder.editPiece.requestFocus();
            holder.editPiece.selectAll();
        }
    }

    @Override
    public void bindListeners(int position, BaseItemHolder baseItemHolder) {
        DetailViewHolder holder = (DetailViewHolder) baseItemHolder;
        Goods goods = items.get(position);
        // Each bind replaces the click handler, so the preview shows the goods at the position now
        // bound.
        holder.photo.setOnClickListener(view -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(holder.photo, goods.img_url);
            dialog.show();
        });
    }

    /**
     * Like the other setters it returns this for chaining; the value is read on the next bind and
     * is not applied to rows already shown.
     */
    public GoodsDetailAdapter setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public GoodsDetailAdapter setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     *
     * @param isEdit true显示整箱和散件输入 false显示数量输入
     */
    public GoodsDetailAdapter setEditable(boolean isEdit) {
        this.isEdit = isEdit;
        return this;
    }

    @Override
    public BaseItemHolder createViewHolder(View v, int viewType) {
        return new DetailViewHolder(v, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.view_goods_item_detail;
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }

    public interface OnTextChangedListener {
        /**
         *
         * @param type
         *      0表示数量输入
         *      1表示整箱输入
         *      2表示散件输入
         *
         * @param value
         * 输入框内容
         */
        void onTextChanged(int type, String value);
    }

    /**
     * Looks up the row views once; which of them are shown is decided on each bind in
     * bindVisibility.
     */
    class DetailViewHolder extends BaseItemHolder {
        TextView positionLabel;
        TextView positionValue;
        TextView boxLabel;
        TextView pieceLabel;
        TextView availableLabel;
        TextView availableValue;
        TextView recommendLabel;
        TextView recommendValue;
        TextView maxLabel;
        TextView maxValue;
        TextView remarkLabel;
        TextView remarkValue;
        TextView quantityLabel;

        EditText editQuantity;
        EditText editBox;
        EditText editPiece;

        ImageView photo;

        RelativeLayout backgroundRow;

        LinearLayout stockRow;
        LinearLayout normalRow;
        LinearLayout editRow;
        LinearLayout recommendRow;
        LinearLayout maxRow;

        public DetailViewHolder(View v, int viewType) {
            super(v, viewType);

            // 基础信息TextView
            baseText1 = v.findViewById(R.id.textView_base_1);
            // Together with baseText1 above, assigns the eighteen base text fields inherited from
            // BaseItemHolder from this layout.
            baseText2 = v.findViewById(R.id.textView_base_2);
            baseText3 = v.findViewById(R.id.textView_base_3);
            baseText4 = v.findViewById(R.id.textView_base_4);
            baseText5 = v.findViewById(R.id.textView_base_5);
            baseText6 = v.findViewById(R.id.textView_base_6);
            baseText7 = v.findViewById(R.id.textView_base_7);
            baseText8 = v.findViewById(R.id.textView_base_8);
            baseText9 = v.findViewById(R.id.textView_base_9);
            baseText10 = v.findViewById(R.id.textView_base_10);
            baseText11 = v.findViewById(R.id.textView_base_11);
            baseText12 = v.findViewById(R.id.textView_base_12);
            baseText13 = v.findViewById(R.id.textView_base_13);
            baseText14 = v.findViewById(R.id.textView_base_14);
            baseText15 = v.findViewById(R.id.textView_base_15);
            baseText16 = v.findViewById(R.id.textView_base_16);
            baseText17 = v.findViewById(R.id.textView_base_17);
            baseText18 = v.findViewById(R.id.textView_base_18);

            photo = v.findViewById(R.id.imageView_photo);

            positionLabel = v.findViewById(R.id.textView_position_label);
            positionValue = v.findViewById(R.id.textView_position_value);

            remarkLabel = v.findViewById(R.id.textView_remark_label);
            remarkValue = v.findViewById(R.id.textView_remark_value);

            recommendLabel = v.findViewById(R.id.textView_recommend_label);
            recommendValue = v.findViewById(R.id.textView_recommend_value);
            maxLabel = v.findViewById(R.id.textView_max_label);
            maxValue = v.findViewById(R.id.textView_max_value);

            stockRow = v.findViewById(R.id.layout_stock);

            availableLabel = v.findViewById(R.id.textView_availab_label);
            availableValue = v.findViewById(R.id.textView_availab_value);

            normalRow = v.findViewById(R.id.layout_quantity);

            quantityLabel = v.findViewById(R.id.textView_quantity_label);
            editQuantity = v.findViewById(R.id.editText_quantity);

            editRow = v.findViewById(R.id.layout_edit);
            editBox = v.findViewById(R.id.editText_box);
            boxLabel = v.findViewById(R.id.textView_box);
            pieceLabel = v.findViewById(R.id.textView_piece);
            editPiece = v.findViewById(R.id.editText_piece);

            recommendRow = v.findViewById(R.id.layout_recommend);
            maxRow = v.findViewById(R.id.layout_max);
            backgroundRow = v.findViewById(R.id.layout_background_row);
        }

    }
}
