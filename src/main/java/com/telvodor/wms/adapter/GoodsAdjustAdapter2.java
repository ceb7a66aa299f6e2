/*
 * Lists goods for a stock adjustment and treats the row at position 0 as the current item, with
 * every other row read-only. Row 0 is tinted orange, shows the editable row and gets text watchers
 * that pass typed values to the OnQuantityChangedListener. Other rows show plain values and turn
 * green once check_finshed is 1. The editMode flag chooses between one quantity field and a pair
 * of box and piece fields, and mode 2 hides the recommended quantity in the editable row. Both
 * flags are read only while binding, so a change appears once rows are bound again.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.UnitFormatter;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsAdjustAdapter2 extends GoodsListAdapter2 {

    /**
     * Kept apart from the inherited context and used for loading the photo and for building the
     * preview dialog.
     */
    private Context context2;
    /**
     * Holder last bound at position 0; bindViewHolder sets it and then moves focus into its
     * quantity field.
     */
    private AdjustViewHolder currentHolder = null;
    /**
     * Color for rows whose check_finshed is not 1. Nothing in this class assigns it, so it stays
     * 0.
     */
    private int defaultTextColor = 0;
    /**
     * Set from the constructor flag; the value 2 hides the recommended label and value in the
     * editable row.
     */
    private int mode;
    private OnQuantityChangedListener listener;
    /**
     * When true, rows show box and piece fields instead of a single quantity field; set through
     * setEditMode.
     */
    private boolean editMode = false;

    public GoodsAdjustAdapter2(List<Goods> list, Context context, int flag) {
        super(list);
        this.context2 = context;
        this.mode = flag;
    }

    /**
     * Both formatters read the list item at the given position, so position must be a valid index
     * into items.
     */
    private String formatBoxNum(int position) {
        return NumberFormatUtil.formatInteger(items.get(position).box_num);
    }

    private String formatAdjustNum(int position) {
        return NumberFormatUtil.formatInteger(items.get(position).adjust_num);
    }

    /**
     * Binds a row that is not current: values go to the plain TextViews, never to the EditTexts,
     * and the row color marks whether checking is finished (check_finshed == 1 gives green).
     */
    private void bindItem(AdjustViewHolder holder, Goods goods, int position) {
        String boxText = formatBoxNum(position);
        String quantityText = formatAdjustNum(position);
        updateRowVisibility(holder, false, boxText, quantityText);

        if (goods.check_finshed == 1) {
            holder.setRowColor(Color.GREEN);
        } else {
            holder.setRowColor(defaultTextColor);
        }
    }

    /**
     * Switches a holder between the editable row (showEdit true) and the plain row. Inside the
     * chosen row it then shows either the quantity pair (editMode false) or the box and piece
     * pairs (editMode true). The piece field gets the same adjust_num text as the quantity field.
     * Hidden fields are still given text.
     */
    private void updateRowVisibility(AdjustViewHolder holder, boolean showEdit, String boxText, String quantityText) {
        if (showEdit) {
            holder.editRow.setVisibility(View.VISIBLE);
            holder.normalRow.setVisibility(View.GONE);

            // The recommended quantity appears only in the editable row, and only when mode is not
            // 2.
            holder.recommendLabel.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
            holder.recommendValue.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);

            holder.editQuantityLabel.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.editQuantity.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.editQuantity.setText(quantityText);

            holder.editBoxLabel.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.editBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.editBox.setText(boxText);

            holder.editPieceLabel.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.editPiece.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.editPiece.setText(quantityText);
        } else {
            holder.editRow.setVisibility(View.GONE);
            holder.normalRow.setVisibility(View.VISIBLE);

            // The plain row never shows the recommended quantity.
            holder.recommendLabel.setVisibility(View.GONE);
            holder.recommendValue.setVisibility(View.GONE);

            holder.quantityLabel.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.quantityValue.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.quantityValue.setText(quantityText);

            holder.boxLabel.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.boxValue.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.boxValue.setText(boxText);

            holder.pieceLabel.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.pieceValue.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.pieceValue.setText(quantityText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_goods_item_adjust;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new AdjustViewHolder(v);
    }

    /**
     * Binds one row. Only position 0 gets the orange highlight, focus and text watchers. Each
     * watcher is kept in its EditText's tag so that a later bind of the same holder can find it,
     * detach it and reattach it only to the fields that editMode shows.
     */
    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        AdjustViewHolder holder = (AdjustViewHolder) viewHolder;
        Goods goods = items.get(position);

        // Fills the shared goods fields before the row-specific state below.
        GoodsDisplayUtils.bindGoodsFields(holder, tags, goods);
        // Drops any click handler left from an earlier binding of this holder; a new one for the
        // current goods is set at the end of this method.
        holder.photo.setOnClickListener(null);

        if (position == 0) {
            currentHolder = holder;
            holder.setRowColor(context.getResources().getColor(R.color.textColorOrange));
            String boxText = formatBoxNum(position);
            String quantityText = formatAdjustNum(position);
            updateRowVisibility(holder, true, boxText, quantityText);

            // Watchers are created only in this branch, where position is 0, so the position they
            // report to the listener is 0 even when reused from the tag.
            SimpleTextWatcher textWatcher = (SimpleTextWatcher) holder.editQuantity.getTag();
            if (textWatcher == null) {
                textWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onQuantityChanged(position, holder.editQuantity.getText().toString(), false);
                        }
                    }
                };
            } else {
                // Detaching before the possible reattach below keeps at most one copy of this
                // watcher on the field. In editMode the field is hidden and stays without a
                // watcher.
                holder.editQuantity.setTag(null);
                holder.editQuantity.removeTextChangedListener(textWatcher);
            }
            if (!editMode) {
                holder.editQuantity.setTag(textWatcher);
                holder.editQuantity.addTextChangedListener(textWatcher);
            }

            // Focus plus selectAll lets the first key typed replace the shown quantity.
            currentHolder.editQuantity.requestFocus();
            currentHolder.editQuantity.selectAll();

            SimpleTextWatcher boxTextWatcher = (SimpleTextWatcher) holder.editBox.getTag();
            if (boxTextWatcher == null) {
                // Box edits are reported with boxMode true; quantity and piece edits are reported
                // with false.
                boxTextWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onQuantityChanged(position, holder.editBox.getText().toString(), true);
                        }
                    }
                };
            } else {
                holder.editBox.setTag(null);
                holder.editBox.removeTextChangedListener(boxTextWatcher);
            }
            // Box and piece watchers are attached only in editMode, the opposite of the quantity
            // watcher, so only the fields on screen report changes.
            if (editMode) {
                holder.editBox.setTag(boxTextWatcher);
                holder.editBox.addTextChangedListener(boxTextWatcher);
            }

            SimpleTextWatcher pieceTextWatcher = (SimpleTextWatcher) holder.editPiece.getTag();
            if (pieceTextWatcher == null) {
                pieceTextWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onQuantityChanged(position, holder.editPiece.getText().toString(), false);
                        }
                    }
                };
            } else {
                holder.editPiece.setTag(null);
                holder.editPiece.removeTextChangedListener(pieceTextWatcher);
            }
            if (editMode) {
                holder.editPiece.setTag(pieceTextWatcher);
                holder.editPiece.addTextChangedListener(pieceTextWatcher);
            }
        } else {
            // Other rows get no watchers and no focus here.
            bindItem(holder, goods, position);
        }

        if (holder.photo != null) {
            // The ImageUtils instance is not kept; only its construction with the URL and the view
            // is used.
            new ImageUtils(context2, goods.img_url, holder.photo);
        }

        // The handler uses holder.photo and goods.img_url from this binding when clicked.
        holder.photo.setOnClickListener(view -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context2);
            dialog.setImage(holder.photo, goods.img_url);
            dialog.show();
        });
    }

    /**
     * Holds the views of one adjustment row. The label texts are fixed in the constructor, so each
     * bind changes only values and visibility.
     */
    public class AdjustViewHolder extends BaseListAdapter<Goods>.BaseViewHolder {

        public LinearLayout normalRow;
        public LinearLayout editRow;

        public TextView locationLabel;
        public TextView locationValue;

        public TextView recommendLabel;
        public TextView recommendValue;

        public TextView maxLabel;
        public TextView maxValue;

        public TextView availableLabel;
        public TextView availableValue;

        public TextView quantityLabel;
        public TextView quantityValue;

        public TextView editQuantityLabel;
        public EditText editQuantity;

        public TextView boxLabel;
        public TextView boxValue;

        public TextView pieceLabel;
        public TextView pieceValue;

        public TextView editBoxLabel;
        public EditText editBox;

        public TextView editPieceLabel;
        public EditText editPiece;

        public ImageView photo;

        public TextView remarkLabel;
        public TextView remarkValue;

        public AdjustViewHolder(View v) {
            super(v, true);

            normalRow = v.findViewById(R.id.layout_adjust_normal);
            editRow = v.findViewById(R.id.layout_adjust);

            locationLabel = v.findViewById(R.id.textView_location_label);
            locationValue = v.findViewById(R.id.textView_location);

            recommendLabel = v.findViewById(R.id.textView_recommend_label);
            recommendValue = v.findViewById(R.id.textView_recommend);

            maxLabel = v.findViewById(R.id.textView_max_label);
            maxValue = v.findViewById(R.id.textView_max);

            availableLabel = v.findViewById(R.id.textView_availab_label);
            availableValue = v.findViewById(R.id.textView_availab);

            quantityLabel = v.findViewById(R.id.textView_quantity_label1);
            quantityValue = v.findViewById(R.id.textView_quantity1);

            editQuantityLabel = v.findViewById(R.id.textView_quantity_label2);
            editQuantity = v.findViewById(R.id.editText_quantity);

            boxLabel = v.findViewById(R.id.textView_box_label2);
            boxValue = v.findViewById(R.id.textView_box2);

            pieceLabel = v.findViewById(R.id.textView_piece_label2);
            pieceValue = v.findViewById(R.id.textView_piece2);

            editBoxLabel = v.findViewById(R.id.textView_box_label1);
            editBox = v.findViewById(R.id.editText_box);

            editPieceLabel = v.findViewById(R.id.textView_piece_label1);
            editPiece = v.findViewById(R.id.editText_piece);

            photo = v.findViewById(R.id.imageView_photo);

            remarkLabel = v.findViewById(R.id.textView_remark_label);
            remarkValue = v.findViewById(R.id.textView_remark);

            // Label texts go through translateLabel once per holder, not once per bind.
            availableLabel.setVisibility(View.VISIBLE);
            availableLabel.setText(translateLabel("可用量"));

            // Starts with the quantity editor shown; updateRowVisibility sets the final state on
            // each bind.
            editQuantity.setVisibility(View.VISIBLE);
            editQuantityLabel.setVisibility(View.VISIBLE);

            quantityLabel.setText(translateLabel("数量"));
            recommendLabel.setText(translateLabel("推荐量"));
            maxLabel.setText(translateLabel("最大量"));
            locationLabel.setText(translateLabel("货位"));
            editBoxLabel.setText(translateLabel("整箱"));
            boxLabel.setText(translateLabel("整箱"));
            editPieceLabel.setText(translateLabel("散件"));
            pieceLabel.setText(translateLabel("散件"));
            editQuantityLabel.setText(translateLabel("数量"));
            remarkLabel.setText(translateLabel("备注"));
        }

        /**
         * Sets the bold style on the inherited text views and writes the per-goods values. The
         * recommended, max and available quantities each show the integer value, followed by the
         * UnitFormatter result in parentheses when that result is not empty.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods goods) {
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            skuText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            remarkText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            codeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            barcodeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            unitText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            orderText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            specText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            stockText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            batchText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            sizeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            colorText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            weightText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            volumeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            locationValue.setText(goods.position_no);

            String recommendStockUnit = UnitFormatter.formatQuantity(goods.recommend_num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
            if (!recommendStockUnit.isEmpty()) {
                recommendStockUnit = "(" + recommendStockUnit + ")";
            }
            recommendValue.setText(NumberFormatUtil.formatInteger(goods.recommend_num) + recommendStockUnit);

            // The max pair is visible only when is_show_max is 1, but its text is set either way.
            maxLabel.setVisibility(goods.is_show_max == 1 ? View.VISIBLE : View.GONE);
            maxValue.setVisibility(goods.is_show_max == 1 ? View.VISIBLE : View.GONE);

            String maxLimitUnit = UnitFormatter.formatQuantity(goods.max_num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
            if (!maxLimitUnit.isEmpty()) {
                maxLimitUnit = "(" + maxLimitUnit + ")";
            }
            maxValue.setText(NumberFormatUtil.formatInteger(goods.max_num) + maxLimitUnit);

            // Available stock is stock minus reserved: with stock_num 120 and reserve_num 20 the
            // value is 100. Nothing here clamps it, so it goes negative when reserve_num exceeds
            // stock_num.
            double availableQty = goods.stock_num - goods.reserve_num;
            String availableUnit = UnitFormatter.formatQuantity(availableQty, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
            if (!availableUnit.isEmpty()) {
                availableUnit = "(" + availableUnit + ")";
            }
            availableValue.setText(NumberFormatUtil.formatInteger(availableQty) + availableUnit);

            // The editable and the plain quantity views get the same adjust_num text.
            editQuantity.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
            quantityValue.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
            remarkValue.setText(goods.remark);
        }
    }

    /**
     * 设置数量修改监听
     */
    public void setOnQuantityChangedListener(OnQuantityChangedListener listener) {
        // The listener is read when a watcher fires, so it can be set or replaced after rows are
        // bound.
        this.listener = listener;
    }

    /**
     * 设置是否显示整箱和散件
     */
    public void setEditMode(boolean showBox) {
        // Only stored; rows already on screen keep their layout until they are bound again.
        this.editMode = showBox;
    }

    /**
     * 数量改变监听
     */
    public interface OnQuantityChangedListener {
        // @param position 列表位置
        // @param value 输入框值
        // @param boxMode true:整箱 false:数量或散件
        void onQuantityChanged(int position, String value, boolean boxMode);
    }

}
