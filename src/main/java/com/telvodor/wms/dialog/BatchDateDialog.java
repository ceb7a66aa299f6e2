/*
 * Shows a dialog that lists goods entries with their batch number, production and expiry dates,
 * and stock and available quantities, and reports the row the user taps. The caller passes the
 * list, sets the switches with setFlags, calls filterBatches to rebuild filteredGoods, and
 * attaches a listener. setFlags has to come before filterBatches, because filterBatches reads
 * those fields. filteredGoods is the same list the adapter was built on, so filtering changes the
 * rows it binds. A tapped position indexes that list, and the dialog then cancels itself.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseRecyclerAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.EditableItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 批次有效期选择dialog
 */
public class BatchDateDialog extends AppCompatDialog {


    RecyclerView recyclerView;
    BatchAdapter batchAdapter;
    ImageButton closeButton;
    /**
     * The caller's list as passed in. filterBatches adds merged quantities into its items, so the
     * caller's objects change.
     */
    List<Goods> goods;
    /**
     * Holds the rows the adapter shows. It starts as a copy of goods and is only cleared and
     * refilled by filterBatches, never reassigned, because the adapter holds this same list.
     */
    List<Goods> filteredGoods = new ArrayList<>();
    OnBatchSelectListener selectListener;
    /**
     * Set by setFlags. Each switch only takes effect together with the matching per-item field
     * being 0 (is_use_batch for this one, uncheck_expire_date for the next).
     */
    boolean isBatchUse;
    boolean isExpireCheck;
    /**
     * Passed to NumberFormatUtil.formatDecimal for both quantity texts of every row.
     */
    boolean expandAll = false;

    public BatchDateDialog(Context context, List<Goods> goodsList) {
        super(context);
        this.goods = goodsList;
        // Until filterBatches runs, every item is listed unmerged.
        filteredGoods.addAll(goodsList);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_batch_date_dialog, null);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        TextView title = view.findViewById(R.id.title_text);
        title.setText(translate("批次有效期选择"));
        recyclerView = view.findViewById(R.id.recycleView);
        batchAdapter = new BatchAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_line);
        // Throws NullPointerException at once if the divider drawable cannot be loaded, instead of
        // passing null to the decoration.
        Objects.requireNonNull(divider);
        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(batchAdapter);
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> {
            cancel();
        });
        // position comes from the adapter and indexes filteredGoods. The dialog cancels after
        // every tap, whether or not a listener is set.
        batchAdapter.setSelectListener((position, extra) -> {
            if (selectListener != null) {
                selectListener.onSelect(filteredGoods.get(position));
            }
            cancel();
        });
    }

    public String translate(String original) {
        return LanguageTranslator.getInstance().translate(original);
    }

    /**
     * Rebuilds filteredGoods from goods using the current switches and returns this for chaining.
     * It does not notify the adapter itself.
     */
    public BatchDateDialog filterBatches() {
        filteredGoods.clear();
        // An empty source leaves the list empty and avoids the get(0) below.
        if (goods.size() == 0) {
            return this;
        }
        // Both switches are decided by the first item only and then applied to all items.
        boolean batchEnabled = isBatchUse && goods.get(0).is_use_batch == 0;
        boolean expireCheckEnabled = isExpireCheck && goods.get(0).uncheck_expire_date == 0;
        // With batch and expiry tracking both on, every entry is listed as is, with no merging.
        if (batchEnabled && expireCheckEnabled) {
            filteredGoods.addAll(goods);
            return this;
        }
        // Otherwise items with a non-empty key are merged by key: the batch number alone, or the expiry date plus the
        // production date. keyMap maps each key to the index in goods of the first item that had
        // it, and only that item is listed.
        Map<String, Integer> keyMap = new HashMap<>();
        for (int i = 0; i < goods.size(); i++) {
            Goods goodsItem = goods.get(i);
            StringBuilder keyBuilder = new StringBuilder();
            // An item without a batch number still contributes text here, so it gets a key instead
            // of being listed on its own. Example: batch on and expiry off, with batch numbers B1,
            // B1, B2 and stock 5, 3, 4, gives two rows: B1 with 8 and B2 with 4.
            if (batchEnabled) {
                keyBuilder.append(goodsItem.batch_no);
                if (StringUtil.isEmpty(goodsItem.batch_no)) {
                    keyBuilder.append("batch");
                }
            }
            if (expireCheckEnabled) {
                keyBuilder.append(goodsItem.expire_date);
                keyBuilder.append(goodsItem.production_date);
            }
            String keyString = keyBuilder.toString();
            // An empty key, as when neither switch is on, lists the item without merging.
            if (StringUtil.isEmpty(keyString)) {
                filteredGoods.add(goodsItem);
            } else if (!keyMap.containsKey(keyString)) {
                keyMap.put(keyString, i);
                filteredGoods.add(goodsItem);
            } else {
                // A later duplicate is not listed. Its stock and reserved amounts are added into
                // the first item with that key, changing that object inside goods.
                Goods existingGoods = goods.get(keyMap.get(keyString));
                existingGoods.stock_num = DecimalUtil.add(existingGoods.stock_num, goodsItem.stock_num);
                existingGoods.reserve_num = DecimalUtil.add(existingGoods.reserve_num, goodsItem.reserve_num);
            }
        }
        return this;
    }

    /**
     * Must be called before filterBatches. The adapter also reads both fields whenever rows are
     * bound.
     */
    public BatchDateDialog setFlags(boolean isBatchUse1, boolean isExpireCheck1) {
        this.isBatchUse = isBatchUse1;
        this.isExpireCheck = isExpireCheck1;
        return this;
    }

    public BatchDateDialog setOnBatchSelectListener(OnBatchSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public BatchDateDialog setExpandAll(boolean isExpandAll) {
        this.expandAll = isExpandAll;
        return this;
    }

    /**
     * Binds rows straight from filteredGoods and hands that list to the base adapter, so
     * refiltering changes what the next bind sees.
     */
    class BatchAdapter extends BaseRecyclerAdapter<Goods> {
        public BatchAdapter(Context context) {
            super(filteredGoods, context);
        }

        @Override
        public BaseItemHolder createViewHolder(View rootView, int viewType) {
            return new EditableItemHolder(rootView, viewType);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_recycle_view;
        }

        @Override
        protected void bindDetail(int position, BaseItemHolder holder) {
            EditableItemHolder editableItemHolder = (EditableItemHolder) holder;
            Goods goodsItem = filteredGoods.get(position);
            // The trimmed dates are written back into the item, so the caller's objects keep the
            // trimmed form after display.
            goodsItem.production_date = DateUtil.trimDate(goodsItem.production_date);
            goodsItem.expire_date = DateUtil.trimDate(goodsItem.expire_date);
            editableItemHolder.itemText4.setText(translateLabel("生产日期"));
            editableItemHolder.itemText5.setText(goodsItem.production_date);
            editableItemHolder.itemText6.setText(translateLabel("有效日期"));
            editableItemHolder.itemText15.setText(goodsItem.expire_date);
            editableItemHolder.itemText16.setText(translateLabel("批次"));
            editableItemHolder.itemText17.setText(goodsItem.batch_no);
            String stockText = translateLabel("库存量") + NumberFormatUtil.formatDecimal(filteredGoods.get(position).stock_num, expandAll);
            editableItemHolder.itemText29.setText(stockText);
            // The available amount is stock minus reserved. For example, stock 10 with reserve 4
            // shows 6.
            String availableText = translateLabel("可用量") + NumberFormatUtil.formatDecimal(DecimalUtil.subtract(filteredGoods.get(position).stock_num, filteredGoods.get(position).reserve_num), expandAll);
            editableItemHolder.itemText30.setText(availableText);
        }

        @Override
        public void bindExtra(BaseItemHolder holder, int position) {

        }

        @Override
        protected void bindVisibility(int position, BaseItemHolder holder) {
            EditableItemHolder editableHolder = (EditableItemHolder) holder;
            editableHolder.itemText22.setVisibility(View.GONE);
            editableHolder.inputField1.setVisibility(View.GONE);
            // Visibility uses each row's own fields, while filterBatches keyed on the first item's
            // fields. Rows of one list can therefore show different fields.
            editableHolder.itemText4.setVisibility(isExpireCheck && items.get(position).uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            editableHolder.itemText5.setVisibility(isExpireCheck && items.get(position).uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            editableHolder.itemText6.setVisibility(isExpireCheck && items.get(position).uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            editableHolder.itemText15.setVisibility(isExpireCheck && items.get(position).uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            editableHolder.itemText16.setVisibility(isBatchUse && items.get(position).is_use_batch == 0 ? View.VISIBLE : View.GONE);
            editableHolder.itemText17.setVisibility(isBatchUse && items.get(position).is_use_batch == 0 ? View.VISIBLE : View.GONE);
            editableHolder.extraLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void bindStatusRow(int position, BaseItemHolder holder) {

        }

        @Override
        protected void bindEditState(int position, BaseItemHolder holder) {

        }
    }

    /**
     * Receives the chosen entry from filteredGoods, which after merging carries summed quantities.
     */
    public interface OnBatchSelectListener {
        void onSelect(Goods item);
    }
}
