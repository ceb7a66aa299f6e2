/*
 * Shows a dimmed bottom popup that lists stock batches of goods and reports which row the user
 * taps. Callers chain the setters and then call show(). show() builds the adapter from the current
 * list and display flags, then builds the window, whose view callback binds the title, close
 * button and list. Tapping a row passes its Goods to the GoodsClickListener, if one is set, and
 * then closes the popup; the close icon only closes it. The flags are copied into the adapter
 * inside show(), so setters called after show() do not change rows already on screen.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.scroll.RecyclerFocusClearListener;
import com.telvodor.wms.ui.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批次信息弹窗。
 */
public class BatchInfoPopup {

    /** 批次点击回调。 */
    public interface GoodsClickListener {
        /** 当用户点击某一批次条目时触发。 */
        void onGoodsClick(Goods goods);
    }

    /**
     * Created in show() before buildPopup(), because bindRecyclerView attaches it to the list and
     * installs the row click handler on it.
     */
    private BatchInfoAdapter adapter;
    private String title = "";
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Null until show() runs, which is why dismiss() checks it first.
     */
    private DimPopupWindow popupWindow;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Set in buildPopup() and read by bindRecyclerView for the layout manager, so it only holds a
     * value once a popup has been built.
     */
    private Context context;
    private GoodsClickListener goodsClickListener;
    /**
     * Passed unchanged as the window height to DimPopupWindow.Builder.setSize; the width is always
     * MATCH_PARENT.
     */
    private int height = 0;
    /**
     * Display flags read only by createAdapter: showBatch and showDate decide which detail views
     * each row shows, and showDecimal decides how NumberFormatUtil formats the quantities.
     */
    private boolean showDecimal = false;
    private boolean showBatch = false;
    private boolean showDate = false;

    /**
     * 负责适配批次信息条目的内部 RecyclerView 适配器。
     */
    static class BatchInfoAdapter extends RecyclerView.Adapter<BatchInfoAdapter.BatchInfoViewHolder> {
        /** 批次条目点击回调。 */
        public interface ItemClickListener {
            /** 当用户点击某一批次条目时触发。 */
            void onItemClick(Goods goods);
        }

        /**
         * Holds the same list object handed to createAdapter, so a later setGoodsList call on the
         * popup does not reach an adapter that already exists.
         */
        private final List<Goods> goodsList;
        private final boolean showDecimal;
        private boolean showBatch = false;
        private boolean showDate = false;
        private ItemClickListener itemClickListener;
        /**
         * The flags are fixed for the life of the adapter; show() creates a new adapter each time,
         * so new flag values apply from the next show().
         */
        BatchInfoAdapter(List<Goods> goodsList, boolean showDecimal, boolean showBatch, boolean showDate, Context context) {
            this.goodsList = goodsList;
            this.showDecimal = showDecimal;
            this.showBatch = showBatch;
            this.showDate = showDate;
        }
        /** 记录点击回调，供条目点击分发。 */
        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        /** 返回适配器当前维护的数据条目数量。 */
        public int getItemCount() {
            return goodsList.size();
        }

        /**
         * Translates the label key through LanguageTranslator and appends a full-width colon, so
         * "库存量" becomes its translation followed by "：".
         */
        public String formatLabel(String text) {
            return LanguageTranslator.getInstance().translate(text) + "：";
        }

        @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility", "SetTextI18n"})
        @Override
        /** 将指定位置的数据填充到列表项中。 */
        public void onBindViewHolder(BatchInfoViewHolder holder, int position) {
            Goods goods = goodsList.get(position);
            // The listener is reattached on every bind, so a recycled row reports the Goods now at
            // its position rather than the one it showed before.
            holder.rootView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(goods);
                }
            });
            // The icon and badge in the choose_batch_item layout are not used by this list and are
            // hidden on every bind.
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            holder.stockLabelView.setText(formatLabel("库存量"));
            holder.canUseLabelView.setText(formatLabel("可用量"));
            holder.batchLabelView.setText(formatLabel("货品批次"));
            holder.expireLabelView.setText(formatLabel("有效日期"));
            // Stock and usable quantities are both formatted with the showDecimal flag; the usable
            // quantity comes from getCanUseNum() rather than from a raw field.
            holder.stockValueView.setText(NumberFormatUtil.formatDecimal(goods.stock_num, showDecimal));
            holder.canUseValueView.setText(NumberFormatUtil.formatDecimal(goods.getCanUseNum(), showDecimal));
            // The detail row stays visible when either batch or date is shown, and is removed only
            // when both flags are off.
            holder.detailRow.setVisibility(showDate || showBatch ? View.VISIBLE : View.GONE);
            holder.expireLabelView.setVisibility(showDate ? View.VISIBLE : View.GONE);
            holder.dateRangeView.setVisibility(showDate ? View.VISIBLE : View.GONE);
            holder.batchLabelView.setVisibility(showBatch ? View.VISIBLE : View.GONE);
            holder.batchNoView.setVisibility(showBatch ? View.VISIBLE : View.GONE);
            // Text is written only when the flag is on; when it is off the view is GONE, so text
            // left over from a recycled row is never seen.
            if (showBatch) {
                holder.batchNoView.setText(goods.batch_no);
            }
            if (showDate) {
                // Joins the trimmed production and expiry dates with "~", giving a single range
                // string of the form start~end.
                holder.dateRangeView.setText(DateUtil.trimDate(goods.production_date) + "~" + DateUtil.trimDate(goods.expire_date));
            }
        }

        @Override
        /** 为适配器创建新的可复用视图持有者。 */
        public BatchInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the item's layout params are
            // resolved but the RecyclerView attaches the view itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_batch_item, parent, false);
            return new BatchInfoViewHolder(rootView);
        }

        static class BatchInfoViewHolder extends RecyclerView.ViewHolder {
            View rootView;

            ImageView iconView;
            TextView badgeView;
            TextView stockValueView;
            TextView canUseValueView;
            TextView stockLabelView;
            TextView canUseLabelView;
            RelativeLayout detailRow;
            TextView batchLabelView;
            TextView batchNoView;
            TextView expireLabelView;
            TextView dateRangeView;

            /**
             * Looks up every child view once per holder, so each bind only sets text and
             * visibility.
             */
            public BatchInfoViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                iconView = itemView.findViewById(R.id.iv_img);
                badgeView = itemView.findViewById(R.id.tv_label);
                stockValueView  = itemView.findViewById(R.id.tv_stock_num);
                canUseValueView = itemView.findViewById(R.id.tv_can_use_num);
                stockLabelView = itemView.findViewById(R.id.tv_stock_num_label);
                canUseLabelView = itemView.findViewById(R.id.tv_can_use_num_label);
                detailRow = itemView.findViewById(R.id.ll_date_Info);
                batchLabelView = itemView.findViewById(R.id.tv_batch_label);
                batchNoView = itemView.findViewById(R.id.tv_batch_no);
                expireLabelView = itemView.findViewById(R.id.tv_date_label);
                dateRangeView = itemView.findViewById(R.id.tv_date_info);
            }
        }
    }

    /** 关闭 Popup。 */
    public void dismiss() {
        // Before show() no window exists, so calling dismiss() then does nothing.
        DimPopupWindow dimPopupWindow = popupWindow;
        if (dimPopupWindow == null) {
            return;
        }
        dimPopupWindow.dismiss();
    }

    private View createContentView(Activity activity) {
        // Inflated with no parent; the popup's size comes from setSize in buildPopup instead.
        return LayoutInflater.from(activity).inflate(R.layout.batch_info_popu, null, false);
    }

    /** 创建当前 Popup 的列表适配器。 */
    public BatchInfoAdapter createAdapter(Activity context, List<Goods> goodsList) {
        // Uses the flag values as they are at this moment, which is why show() calls it only after
        // the setters have run.
        return new BatchInfoAdapter(goodsList, showDecimal, showBatch, showDate, context);
    }

    /** 绑定“关闭”按钮点击事件。 */
    public void bindCloseButton(View contentView) {
        closeButton = contentView.findViewById(R.id.iv_close);
        // Closing this way only dismisses the popup; no listener is notified.
        closeButton.setOnClickListener(v -> dismiss());
    }

    /** 绑定 RecyclerView，并配置点击事件。 */
    public void bindRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A row tap reaches the caller's listener first and then dismisses the popup; with no
        // listener set, a tap still closes it.
        adapter.setItemClickListener(goods -> {
            if (goodsClickListener != null) {
                goodsClickListener.onGoodsClick(goods);
            }
            dismiss();
        });

        // 设置 recyclerView
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());
        // Item spacing is configured through a map holding a single top_decoration entry of 6,
        // which SpacingItemDecoration reads.
        HashMap<String, Integer> spacingConfig = new HashMap<>();
        spacingConfig.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingConfig));
    }

    /** 设置 Popup 标题文本，并隐藏确定按钮。 */
    public void bindTitle(View contentView) {
        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(title);
        // The layout includes a confirm button, which this popup hides because a choice is made by
        // tapping a row.
        contentView.findViewById(R.id.btn_sure).setVisibility(View.GONE);
    }

    /** 根据当前状态构建 DimPopupWindow。 */
    private DimPopupWindow buildPopup(Activity context) {
        // Stored here for bindRecyclerView, which runs later through the view callback.
        this.context = context;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(context);
        builder.setContentView(createContentView(context));
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        builder.setAnimationStyle(R.style.PopupAnimation);
        builder.setDimAmount(0.5f);
        // Binds the title, then the close button, then the list; bindRecyclerView relies on the
        // adapter set by show() and the context set at the top of this method.
        builder.setViewCallback(contentView -> {
            bindTitle(contentView);
            bindCloseButton(contentView);
            bindRecyclerView(contentView);
        });
        // Outside touches are enabled for this popup, while SnScanPopup passes false.
        builder.setOutsideTouchable(true);
        return builder.build();
    }
    /** 设置要展示的批次数据列表。 */
    public BatchInfoPopup setGoodsList(List<Goods> goodsList) {
        // Replaces the list reference; the change takes effect at the next show().
        this.goodsList = goodsList;
        return this;
    }

    /** 设置弹窗高度。 */
    public BatchInfoPopup setHeight(int height) {
        this.height = height;
        return this;
    }
    /** 设置记录条目点击回调。 */
    public BatchInfoPopup setGoodsClickListener(GoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
        return this;
    }
    /** 设置批次信息是否展示。 */
    public BatchInfoPopup setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
        return this;
    }
    /** 设置数量是否按小数格式显示。 */
    public BatchInfoPopup setShowDecimal(boolean showDecimal) {
        this.showDecimal = showDecimal;
        return this;
    }
    /** 设置日期相关信息是否展示。 */
    public BatchInfoPopup setShowDate(boolean showDate) {
        this.showDate = showDate;
        return this;
    }
    /** 设置 Popup 标题文本。 */
    public BatchInfoPopup setTitle(String title) {
        this.title = title;
        return this;
    }
    /** 显示批次信息弹窗。 */
    public void show(Activity context, View anchor) {
        // The adapter must exist before buildPopup, because the view callback attaches it to the
        // RecyclerView.
        adapter = createAdapter(context, goodsList);
        popupWindow = buildPopup(context);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(anchor);
    }
}
