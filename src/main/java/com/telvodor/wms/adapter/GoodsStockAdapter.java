/*
 * Shows goods rows for stock-in in a RecyclerView. The row at position 0 is the active one, with
 * editable quantity fields; every other row shows the same values as read-only text. For each
 * item, the row takes the batch/date layout when is_use_batch or uncheck_expire_date is 0 and the
 * matching adapter flag is on, and the plain layout otherwise. Within either layout, boxMode picks
 * a single quantity field or a box count plus loose count pair. Each bind override recomputes
 * these flags from the item and the adapter settings, so the setters should run before rows are
 * bound. Edits, clicks and checks go out through the listener interfaces; apart from filling
 * defaults and clearing selection, the adapter does not write user input back into Goods.
 */
package com.telvodor.wms.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderType;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class GoodsStockAdapter extends BaseRecyclerAdapter<Goods> {


    /**
     * Callbacks set by the owner; each is null-checked at the moment it fires, so one set after
     * binding still receives later events.
     */
    private OnTypeSelectedListener typeListener;
    private OnTextChangedListener textChangedListener;
    private OnRemoveClickListener removeListener;
    private OnCheckChangedListener checkListener;

    /**
     * Display switches read on every bind. batchEnabled and expireDateEnabled only open the batch
     * or date layout for items whose own flag is 0, and boxMode swaps the single quantity field
     * for the box plus loose pair.
     */
    private boolean selectMode = false;
    private boolean expireDateEnabled = false;
    private boolean decimalInput = false;
    private boolean batchEnabled = false;
    private boolean boxMode = false;
    private boolean showImage = false;

    /**
     * Order type codes for which the type container is shown; the constructor fills it with 1 and
     * 2.
     */
    private List<Integer> visibleTypes = new ArrayList<>();
    /**
     * Must be set before rows are bound, because bindVisibility reads orderType.type without a
     * null check.
     */
    private OrderType orderType;

    public interface OnTextChangedListener {
        void onTextChanged(int field, String text);
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int selectIndex);
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(int position);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int position);
    }

    /**
     * Holds every view of the row layout, including both the plain and the batch/date quantity
     * rows. The bind methods show only one of them and toggle the other views between text and
     * edit for the first row.
     */
    class GoodsViewHolder extends BaseItemHolder {
        // 删除按钮
        LinearLayout removeButton;
        // 标签
        TextView positionLabel, unstockedNumLabel, numLabel, boxLabel, looseLabel;
        TextView productionDateLabel, expireDateLabel, batchNoLabel, batchNumLabel, batchBoxLabel, batchLooseLabel;
        // 文本框/输入框
        TextView positionText, numText, boxNumText, adjustText, batchQtyText;
        EditText numEdit, boxEdit, adjustEdit, qtyEdit, batchBoxEdit, batchAdjustEdit;
        // 批次/日期
        TextView productionDateText, expireDateText, batchNoText, batchBoxText, batchAdjustText;
        // 差异 / 选择
        TextView diffText, stockDetailLabel;
        RadioButton selectRadio;
        // 图片
        ImageView goodsImage;
        // 行布局
        LinearLayout statusRow, normalQtyRow, batchQtyRow, productionDateRow,
                expireDateRow, batchRow, boxRow, boxEditRow, typeContainer;

        public GoodsViewHolder(View view, int position) {
            super(view, position);
            baseText1 = view.findViewById(R.id.base_text_1);
            baseText2 = view.findViewById(R.id.base_text_2);
            baseText3 = view.findViewById(R.id.base_text_3);
            baseText4 = view.findViewById(R.id.base_text_4);
            baseText5 = view.findViewById(R.id.base_text_5);
            baseText6 = view.findViewById(R.id.base_text_6);
            baseText7 = view.findViewById(R.id.base_text_7);
            baseText8 = view.findViewById(R.id.base_text_8);
            baseText9 = view.findViewById(R.id.base_text_9);
            baseText10 = view.findViewById(R.id.base_text_10);
            baseText11 = view.findViewById(R.id.base_text_11);
            baseText12 = view.findViewById(R.id.base_text_12);
            baseText13 = view.findViewById(R.id.base_text_13);
            baseText14 = view.findViewById(R.id.base_text_14);
            baseText15 = view.findViewById(R.id.base_text_15);
            baseText16 = view.findViewById(R.id.base_text_16);
            baseText17 = view.findViewById(R.id.base_text_17);
            baseText18 = view.findViewById(R.id.base_text_18);
            removeButton = view.findViewById(R.id.close_Image);
            positionText = view.findViewById(R.id.position_Text);
            stockDetailLabel = view.findViewById(R.id.stock_detail_Text);
            typeContainer = view.findViewById(R.id.type_View);
            diffText = view.findViewById(R.id.rdeit_num_left);
            normalQtyRow = view.findViewById(R.id.normal_qty_Layout);
            numText = view.findViewById(R.id.num_Text);
            numEdit = view.findViewById(R.id.edit_num);
            statusRow = view.findViewById(R.id.status_Layout);
            boxRow = view.findViewById(R.id.box_qty_Layout);
            boxNumText = view.findViewById(R.id.box_num_Text);
            boxEdit = view.findViewById(R.id.box_num_edit);
            adjustText = view.findViewById(R.id.adjust_num_Text);
            adjustEdit = view.findViewById(R.id.adjust_num_edit);
            boxEditRow = view.findViewById(R.id.box_qty_edit_Layout);
            batchBoxText = view.findViewById(R.id.batch_box_num_Text);
            batchBoxEdit = view.findViewById(R.id.batch_box_num_edit);
            batchAdjustText = view.findViewById(R.id.batch_adjust_num_Text);
            batchAdjustEdit = view.findViewById(R.id.batch_adjust_num_edit);
            productionDateRow = view.findViewById(R.id.production_date_Layout);
            productionDateText = view.findViewById(R.id.production_date_Text);
            expireDateRow = view.findViewById(R.id.expire_date_Layout);
            expireDateText = view.findViewById(R.id.expire_date_Text);
            batchRow = view.findViewById(R.id.batch_no_Layout);
            batchNoText = view.findViewById(R.id.batch_no_Text);
            batchQtyRow = view.findViewById(R.id.batch_qty_Layout);
            qtyEdit = view.findViewById(R.id.qty_edit);
            batchQtyText = view.findViewById(R.id.qty_Text);
            selectRadio = view.findViewById(R.id.select_Radio);
            goodsImage = view.findViewById(R.id.goods_Image);

            // 标签
            positionLabel = view.findViewById(R.id.position_label);              // 拣货货位
            unstockedNumLabel = view.findViewById(R.id.unstocked_num_label);     // 未入库数量
            numLabel = view.findViewById(R.id.num_label);                        // 数量
            boxLabel = view.findViewById(R.id.box_label);                        // 整箱
            looseLabel = view.findViewById(R.id.loose_label);                    // 散件
            productionDateLabel = view.findViewById(R.id.production_date_label); // 生产日期
            expireDateLabel = view.findViewById(R.id.expire_date_label);         // 有效日期
            batchNoLabel = view.findViewById(R.id.batch_no_label);               // 货品批次
            batchNumLabel = view.findViewById(R.id.batch_num_label);             // 数量
            batchBoxLabel = view.findViewById(R.id.batch_box_label);             // 整箱
            batchLooseLabel = view.findViewById(R.id.batch_loose_label);         // 散件
        }
    }

    /**
     * The list is passed to the base adapter, and bind methods read items from the inherited items
     * field.
     */
    public GoodsStockAdapter(List<Goods> data, Context c) {
        super(data, c);

        // With only 1 and 2 in the list, an order whose type is 3 hides the type container.
        visibleTypes.add(1);
        visibleTypes.add(2);
    }

    /**
     * Every view type uses the same row layout; visibility toggling decides which parts appear.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_in_order_stock;
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int layoutId) {
        return new GoodsViewHolder(itemView, layoutId);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public GoodsStockAdapter setBatchEnabled(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
        return this;
    }

    public GoodsStockAdapter setExpireDateEnabled(boolean expireDateEnabled) {
        this.expireDateEnabled = expireDateEnabled;
        return this;
    }

    /**
     * Leaving select mode clears select on every item, so entering it again starts with all radios
     * unchecked. Entering it changes no flags.
     */
    public GoodsStockAdapter setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!this.selectMode) {
            for (Goods goods : items) goods.select = false;
        }
        return this;
    }

    /**
     * Takes effect only at the next bindEditState, which switches the four count fields to decimal
     * input.
     */
    public GoodsStockAdapter setDecimalInput(boolean decimalInput) {
        this.decimalInput = decimalInput;
        return this;
    }

    public GoodsStockAdapter setTypeListener(OnTypeSelectedListener listener) {
        this.typeListener = listener;
        return this;
    }

    public GoodsStockAdapter setTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
        return this;
    }

    public GoodsStockAdapter setOrderType(OrderType orderType) {
        this.orderType = orderType;
        return this;
    }

    public GoodsStockAdapter setCheckListener(OnCheckChangedListener listener) {
        this.checkListener = listener;
        return this;
    }

    public GoodsStockAdapter setShowImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public GoodsStockAdapter setRemoveListener(OnRemoveClickListener listener) {
        this.removeListener = listener;
        return this;
    }

    public GoodsStockAdapter setBoxMode(boolean boxMode) {
        this.boxMode = boxMode;
        return this;
    }

    /**
     * 绑定输入框
     * 顺序：设置EditText的值，绑定EditText的监听，调用requestFocus获取焦点，调用selectAll选中值
     */
    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
        GoodsViewHolder hd = (GoodsViewHolder) holder;
        Goods goods = items.get(position);

        // One DecimalInputFilter instance is shared by the four count fields, and setFilters
        // replaces any filters set earlier. The box count fields keep their integer input.
        if (decimalInput) {
            hd.numEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            hd.qtyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            hd.adjustEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            hd.batchAdjustEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            DecimalInputFilter filter = new DecimalInputFilter();
            hd.numEdit.setFilters(new InputFilter[]{filter});
            hd.qtyEdit.setFilters(new InputFilter[]{filter});
            hd.adjustEdit.setFilters(new InputFilter[]{filter});
            hd.batchAdjustEdit.setFilters(new InputFilter[]{filter});
        }

        // Same batch and date test as in bindDetail, bindVisibility and bindListeners; all four
        // must agree or the filled field will not be the visible one.
        boolean batch = (goods.is_use_batch == 0 && batchEnabled);
        boolean date = (goods.uncheck_expire_date == 0 && expireDateEnabled);

        if (batch || date) {

            // A single quantity goes into qtyEdit with watcher type 1. Its watcher is cached in
            // the view tag so a recycled view reuses it instead of stacking a second one.
            if (!boxMode) {
                SimpleTextWatcher normalWatcher = (SimpleTextWatcher) hd.qtyEdit.getTag();
                if (normalWatcher == null) {
                    normalWatcher = createTextWatcher(hd, 1);
                } else {
                    // The watcher is detached before setText, so putting the stored value in does
                    // not report a change back through textChangedListener.
                    hd.qtyEdit.removeTextChangedListener(normalWatcher);
                }

                hd.qtyEdit.setText(NumberFormatUtil.formatDecimal(goods.num, decimalInput));
                hd.qtyEdit.setTag(normalWatcher);
                hd.qtyEdit.addTextChangedListener(normalWatcher);
                // Focus and select-all come after the watcher is attached, so typing replaces the
                // whole value and is reported.
                hd.qtyEdit.requestFocus();
                hd.qtyEdit.selectAll();
            } else {
                // In box mode, batchBoxEdit gets watcher type 4 and batchAdjustEdit gets type 5,
                // each detached during setText for the same reason as above.
                SimpleTextWatcher boxWatcher = (SimpleTextWatcher) hd.batchBoxEdit.getTag();
                if (boxWatcher == null) {
                    boxWatcher = createTextWatcher(hd, 4);
                } else {
                    hd.batchBoxEdit.removeTextChangedListener(boxWatcher);
                }

                SimpleTextWatcher looseWatcher = (SimpleTextWatcher) hd.batchAdjustEdit.getTag();
                if (looseWatcher == null) {
                    looseWatcher = createTextWatcher(hd, 5);
                } else {
                    hd.batchAdjustEdit.removeTextChangedListener(looseWatcher);
                }

                // Box count is formatted as an integer even when decimalInput is on; only the
                // loose count may show decimals.
                hd.batchBoxEdit.setText(NumberFormatUtil.formatInteger(goods.box_num));
                hd.batchAdjustEdit.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalInput));
                hd.batchBoxEdit.setTag(boxWatcher);
                hd.batchBoxEdit.addTextChangedListener(boxWatcher);
                hd.batchAdjustEdit.setTag(looseWatcher);
                hd.batchAdjustEdit.addTextChangedListener(looseWatcher);

                // Focus goes to the loose count field, not the box count.
                hd.batchAdjustEdit.requestFocus();
                hd.batchAdjustEdit.selectAll();
            }

        } else {
            // Plain layout: numEdit uses type 0, and in box mode boxEdit uses 2 and adjustEdit
            // uses 3, following the same detach, set, attach, focus order.
            if (!boxMode) {
                SimpleTextWatcher normalWatcher = (SimpleTextWatcher) hd.numEdit.getTag();
                if (normalWatcher == null) {
                    normalWatcher = createTextWatcher(hd, 0);
                } else {
                    hd.numEdit.removeTextChangedListener(normalWatcher);
                }
                hd.numEdit.setText(NumberFormatUtil.formatDecimal(goods.num, decimalInput));
                hd.numEdit.setTag(normalWatcher);
                hd.numEdit.addTextChangedListener(normalWatcher);
                hd.numEdit.requestFocus();
                hd.numEdit.selectAll();
            } else {
                SimpleTextWatcher boxWatcher = (SimpleTextWatcher) hd.boxEdit.getTag();
                if (boxWatcher == null) {
                    boxWatcher = createTextWatcher(hd, 2);
                } else {
                    hd.boxEdit.removeTextChangedListener(boxWatcher);
                }

                SimpleTextWatcher looseWatcher = (SimpleTextWatcher) hd.adjustEdit.getTag();
                if (looseWatcher == null) {
                    looseWatcher = createTextWatcher(hd, 3);
                } else {
                    hd.adjustEdit.removeTextChangedListener(looseWatcher);
                }

                hd.boxEdit.setText(NumberFormatUtil.formatInteger(goods.box_num));
                hd.adjustEdit.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalInput));
                hd.boxEdit.setTag(boxWatcher);
                hd.boxEdit.addTextChangedListener(boxWatcher);
                hd.adjustEdit.setTag(looseWatcher);
                hd.adjustEdit.addTextChangedListener(looseWatcher);
                hd.adjustEdit.requestFocus();
                hd.adjustEdit.selectAll();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        GoodsViewHolder hd = (GoodsViewHolder) holder;
        // Only position 0 is treated as selected. It gets the item_background drawable and a white
        // status row, while other rows get a white background and a light grey status row (246,
        // 246, 248).
        boolean selected = position == 0;

        if (selected) {
            hd.rootView.setBackgroundResource(R.drawable.item_background);
        } else {
            hd.applyBackgroundColor(Color.WHITE);
        }

        hd.statusRow.setBackgroundColor(selected ? Color.WHITE : Color.argb(255, 246, 246, 248));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        GoodsViewHolder hd = (GoodsViewHolder) holder;
        Goods goods = items.get(position);

        // Shared goods info is filled by GoodsDisplayUtils, using the inherited tags; the rest of
        // this method covers fields specific to this row.
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, hd, tags, goods, false);

        hd.positionLabel.setText(translateLabel("拣货货位"));         // 拣货货位
        hd.unstockedNumLabel.setText(translateLabel("未入库数量"));   // 未入库数量
        hd.numLabel.setText(translateLabel("数量"));                  // 数量
        hd.boxLabel.setText(translateLabel("整箱"));                  // 整箱
        hd.looseLabel.setText(translateLabel("散件"));                // 散件
        hd.productionDateLabel.setText(translateLabel("生产日期"));   // 生产日期
        hd.expireDateLabel.setText(translateLabel("有效日期"));       // 有效日期
        hd.batchNoLabel.setText(translateLabel("货品批次"));          // 货品批次
        hd.batchNumLabel.setText(translateLabel("数量"));             // 数量
        hd.batchBoxLabel.setText(translateLabel("整箱"));             // 整箱
        hd.batchLooseLabel.setText(translateLabel("散件"));           // 散件

        // 货位，确保不会出现 null 值
        String pos = (goods.position_no == null) ? "" : goods.position_no;
        // The empty string is written back into goods, so later readers of position_no see ""
        // instead of null.
        goods.position_no = pos;
        hd.positionText.setText(pos);
        hd.stockDetailLabel.setText("(" + localize("库存详情") + ")");

        boolean batch = (goods.is_use_batch == 0 && batchEnabled);
        boolean date = (goods.uncheck_expire_date == 0 && expireDateEnabled);

        boolean first = (position == 0);

        // 差异 & 选择
        double diff = DecimalUtil.subtract(goods.order_num, goods.stockin_num);
        // The radio is updated only in select mode; otherwise it keeps its previous state but
        // bindVisibility hides it.
        if (selectMode) hd.selectRadio.setChecked(goods.select);
        hd.diffText.setText(NumberFormatUtil.formatDecimal(diff > 0 ? diff : 0, decimalInput));

        // 第一行使用输入框，不填充文本框
        if (batch || date) {
            // 批次或日期有效
            hd.batchNoText.setText(formatBatchText(goods.batch_no));
            // Empty dates are replaced in goods by "0000-00-00", which formatDateText turns into a
            // localized "select date" prompt.
            if (StringUtil.isEmpty(goods.expire_date)) goods.expire_date = "0000-00-00";
            if (StringUtil.isEmpty(goods.production_date)) goods.production_date = "0000-00-00";
            hd.batchNoText.setText(formatBatchText(goods.batch_no));
            hd.productionDateText.setText(formatDateText(goods.production_date));
            hd.expireDateText.setText(formatDateText(goods.expire_date));

            // The first row's values live in its edit fields, filled by bindEditState, so only the
            // other rows get text here.
            if (!first) {
                hd.batchQtyText.setText(NumberFormatUtil.formatDecimal(goods.num, decimalInput));
                hd.batchBoxText.setText(NumberFormatUtil.formatInteger(goods.box_num));
                hd.batchAdjustText.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalInput));
            }
        } else {
            if (!first) {
                hd.numText.setText(NumberFormatUtil.formatDecimal(goods.num, decimalInput));
                hd.boxNumText.setText(NumberFormatUtil.formatInteger(goods.box_num));
                hd.adjustText.setText(NumberFormatUtil.formatDecimal(goods.adjust_num, decimalInput));
            }
        }

    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        GoodsViewHolder hd = (GoodsViewHolder) holder;
        Goods goods = items.get(position);
        boolean batch = (goods.is_use_batch == 0 && batchEnabled);
        boolean date = (goods.uncheck_expire_date == 0 && expireDateEnabled);
        boolean first = (position == 0);

        // Throws if setOrderType was never called.
        hd.typeContainer.setVisibility(visibleTypes.contains(orderType.type) ? VISIBLE : GONE);

        // When on, the image view is shown and ImageUtils loads img_url into it.
        if (showImage) {
            hd.goodsImage.setVisibility(VISIBLE);
            new ImageUtils(context, goods.img_url, hd.goodsImage);
        }

        // Plain layout: the status row with dates and batch is hidden, and boxMode picks
        // normalQtyRow or boxRow. Within that row, the first position shows edits and every other
        // position shows text.
        if (!batch && !date) {
            hd.statusRow.setVisibility(GONE);
            hd.normalQtyRow.setVisibility(boxMode ? GONE : VISIBLE);
            hd.numText.setVisibility(!boxMode && !first ? VISIBLE : GONE);
            hd.numEdit.setVisibility(!boxMode && first ? VISIBLE : GONE);
            hd.boxRow.setVisibility(boxMode ? VISIBLE : GONE);
            hd.boxNumText.setVisibility(boxMode && !first ? VISIBLE : GONE);
            hd.adjustText.setVisibility(boxMode && !first ? VISIBLE : GONE);
            hd.boxEdit.setVisibility(boxMode && first ? VISIBLE : GONE);
            hd.adjustEdit.setVisibility(boxMode && first ? VISIBLE : GONE);
        } else {
            // Batch/date layout: the plain quantity rows are hidden, the date rows follow date and
            // the batch row follows batch. The quantity part follows the same boxMode and
            // first-row split, using the batch_ views.
            hd.normalQtyRow.setVisibility(GONE);
            hd.boxRow.setVisibility(GONE);
            hd.statusRow.setVisibility(VISIBLE);
            hd.productionDateRow.setVisibility(date ? VISIBLE : GONE);
            hd.expireDateRow.setVisibility(date ? VISIBLE : GONE);
            hd.batchRow.setVisibility(batch ? VISIBLE : GONE);
            hd.batchQtyRow.setVisibility(!boxMode ? VISIBLE : GONE);
            hd.batchQtyText.setVisibility(!boxMode && !first ? VISIBLE : GONE);
            hd.qtyEdit.setVisibility(!boxMode && first ? VISIBLE : GONE);
            hd.boxEditRow.setVisibility(boxMode ? VISIBLE : GONE);
            hd.batchBoxText.setVisibility(boxMode && !first ? VISIBLE : GONE);
            hd.batchAdjustText.setVisibility(boxMode && !first ? VISIBLE : GONE);
            hd.batchBoxEdit.setVisibility(boxMode && first ? VISIBLE : GONE);
            hd.batchAdjustEdit.setVisibility(boxMode && first ? VISIBLE : GONE);
        }
        hd.selectRadio.setVisibility(selectMode ? VISIBLE : GONE);
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        // Base listeners are bound first; the click handlers below capture the position given at
        // bind time.
        super.bindListeners(position, holder);
        GoodsViewHolder hd = (GoodsViewHolder) holder;
        Goods goods = items.get(position);

        hd.goodsImage.setOnClickListener(v -> {
            ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(context);
            imagePreviewDialog.setImage(hd.goodsImage, goods.img_url);
            imagePreviewDialog.show();
        });

        hd.removeButton.setOnClickListener(v -> {
            if (removeListener != null) removeListener.onRemoveClick(position);
        });

        // Every row first routes date and batch clicks to selectListener with index 0. For the
        // first row, the calls further down replace these with typeListener handlers, so this
        // order must be kept.
        hd.expireDateText.setOnClickListener(v -> {
            if (selectListener != null) selectListener.onItemSelected(position, 0);
        });

        hd.productionDateText.setOnClickListener(v -> {
            if (selectListener != null) selectListener.onItemSelected(position, 0);
        });

        hd.batchNoText.setOnClickListener(v -> {
            if (selectListener != null) selectListener.onItemSelected(position, 0);
        });

        // Outside select mode the radio listener is cleared, so a recycled view does not keep
        // reporting checks.
        if (selectMode) hd.selectRadio.setOnClickListener(v -> {
            if (checkListener != null) checkListener.onCheckChanged(position);
        });
        else
            hd.selectRadio.setOnClickListener(null);

        boolean batch = (goods.is_use_batch == 0 && batchEnabled);
        boolean date = (goods.uncheck_expire_date == 0 && expireDateEnabled);
        boolean first = (position == 0);

        // ========== 日期/批次点击 ==========
        if (first && date) {
            hd.expireDateText.setOnClickListener(v -> {
                if (typeListener != null) typeListener.onTypeSelected(1);
            });
            hd.productionDateText.setOnClickListener(v -> {
                if (typeListener != null) typeListener.onTypeSelected(0);
            });
        }
        if (first && batch) {
            hd.batchNoText.setOnClickListener(v -> {
                if (typeListener != null) typeListener.onTypeSelected(2);
            });
        }
    }

    /**
     * Empty batch numbers show a localized "enter batch" prompt; otherwise the number is shown
     * with a trailing " >", so "B01" becomes "B01 >".
     */
    private String formatBatchText(String batchNo) {
        return StringUtil.isEmpty(batchNo)
                ? localize("输入批次") + " >"
                : batchNo + " >";
    }

    /**
     * Only the exact placeholder "0000-00-00" shows the localized "select date" prompt; any other
     * string, such as "2024-01-31", is shown as given with " >" appended. bindDetail replaces
     * empty dates before calling this.
     */
    private String formatDateText(String date) {
        return "0000-00-00".equals(date)
                ? localize("选择日期") + " >"
                : date + " >";
    }


    /**
     * Type codes: 0 numEdit, 1 qtyEdit, 2 boxEdit, 3 adjustEdit, 4 batchBoxEdit, 5
     * batchAdjustEdit. The code goes to onTextChanged as the field argument, which carries no row
     * position.
     */
    private SimpleTextWatcher createTextWatcher(GoodsViewHolder hd, int type) {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    String t = "";
                    switch (type) {
                        // The text is read again from the field chosen by type rather than taken
                        // from s; an unknown type sends "".
                        case 0: t = hd.numEdit.getText().toString(); break;
                        case 1: t = hd.qtyEdit.getText().toString(); break;
                        case 2: t = hd.boxEdit.getText().toString(); break;
                        case 3: t = hd.adjustEdit.getText().toString(); break;
                        case 4: t = hd.batchBoxEdit.getText().toString(); break;
                        case 5: t = hd.batchAdjustEdit.getText().toString(); break;
                        default: t = "";
                    }
                    textChangedListener.onTextChanged(type, t);
                }
            }
        };
    }


}
