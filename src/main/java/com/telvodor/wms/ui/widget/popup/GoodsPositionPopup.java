/*
 * Displays goods stock positions in a dimmed bottom popup, with a zone drop-down that filters the
 * list and optional nested batch rows for each position. Callers chain the setters and then call
 * show, which reads the stored settings at that moment. show fills displayGoods from goodsList,
 * builds a GoodsStockAdapter over that same list, and builds a DimPopupWindow whose view callback
 * binds the title, close button, zone spinner and RecyclerView. Each spinner selection clears and
 * refills displayGoods in place and notifies the adapter. Row taps go to OnGoodsClickListener, and
 * each row renders its position_details through its own BatchInfoAdapter.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 商品库存库位列表弹窗封装类
 */
public class GoodsPositionPopup {
    /**
     * Assigned in createPopup and used by setupRecyclerView for its layout manager, so it is only
     * set once show has run.
     */
    private Context context;
    /**
     * Null until show runs; dismiss checks for this.
     */
    private DimPopupWindow popup;

    // 可配置参数
    private List<Goods> goodsList = new ArrayList<>(); // 原始数据列表
    /**
     * The same list object is handed to the adapter, so filterByZone has to clear and refill it
     * rather than replace it.
     */
    private List<Goods> displayGoods = new ArrayList<>(); // 当前显示列表
    /**
     * Passed unchanged to the popup builder as its height; the default is 0.
     */
    private int popupHeight = 0;
    private String title = "";
    private boolean expandBatch = false;     // 是否展开批次信息
    private boolean decimalMode = false; // 是否启用小数模式
    private boolean showBatchInfo = false; // 是否显示批次信息

    /**
     * Still null during the first filterByZone call in show, because the adapter is built after
     * that call.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    private ImageView closeButton;
    private TextView titleView;
    private Spinner zoneSpinner;
    private OnGoodsClickListener listener; // 点击监听器

    // 区域数据
    private List<String> zoneNames = new ArrayList<>();

    /**
     * 按所选区域过滤显示列表
     * @param zoneType 区域下拉框的选中位置，0 表示全部
     */
    private void filterByZone(int zoneType) {
        // 1️⃣ 清空显示列表
        displayGoods.clear();
        // 2️⃣ 过滤并添加数据到 displayGoods
        List<Goods> filtered = filterGoods(goodsList, zoneType);
        // For position 0, filterGoods returns goodsList itself, which is copied here in its
        // original order; any other position copies a new list sorted by pick_seq.
        displayGoods.addAll(filtered);
        // 3️⃣ 刷新 Adapter
        if (adapter != null) {
            // The null check covers the call made from show before the adapter exists.
            adapter.notifyDataSetChanged();
        }
    }

    public GoodsPositionPopup setGoods(List<Goods> goods) {
        // Keeps the caller's list by reference, and it is read again on every zone change.
        this.goodsList = goods;
        return this;
    }

    public GoodsPositionPopup setPopupHeight(int h) {
        this.popupHeight = h;
        return this;
    }

    public GoodsPositionPopup setListener(OnGoodsClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RecyclerView.Adapter createAdapter(Activity activity, List<Goods> goods) {
        // The flags and the listener are read when the adapter is created, so setter calls made
        // after show do not reach it.
        return new GoodsStockAdapter(goods, decimalMode, expandBatch, showBatchInfo, activity, listener);
    }

    public GoodsPositionPopup setExpandBatch(boolean expand) {
        this.expandBatch = expand;
        return this;
    }

    public GoodsPositionPopup setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
        return this;
    }

    public GoodsPositionPopup setShowBatchInfo(boolean showBatchInfo) {
        this.showBatchInfo = showBatchInfo;
        return this;
    }

    public GoodsPositionPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public GoodsPositionPopup setZoneNames(List<String> zoneNames) {
        this.zoneNames = zoneNames;
        return this;
    }

    public void show(Activity activity, View anchor) {
        // 1. 初始化默认显示数据
        filterByZone(0);

        // 2. 初始化适配器
        adapter = createAdapter(activity, displayGoods);

        // 3. 创建并显示弹窗
        popup = createPopup(activity);
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 初始化 Popup
     */
    private DimPopupWindow createPopup(Activity activity) {
        // Stored here because setupRecyclerView, which runs later from the view callback, needs a
        // context for its layout manager.
        context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        builder.setAnimationStyle(R.style.BottomPopupAnimation);
        builder.setDimAmount(0.5f);
        // The callback binds views from the inflated content; the adapter it attaches was already
        // created in show.
        builder.setViewCallback(view -> {
            bindTitle(view);
            bindCloseButton(view);
            setupZoneSpinner(view, activity);
            setupRecyclerView(view);
        });
        builder.setOutsideTouchable(true);
        return builder.build();
    }

    /**
     * 创建整个PopupWindow结构
     */
    private View createContentView(Activity activity) {
        // 加载自定义 layout
        return LayoutInflater.from(activity)
                .inflate(R.layout.layout_goods_position_popup, null, false);
    }

    public void bindTitle(View contentView) {
        titleView = contentView.findViewById(R.id.popup_title);
        // Uses the title set before show; later setTitle calls do not update the view already
        // shown.
        titleView.setText(title);
    }

    /**
     * 绑定关闭按钮
     */
    public void bindCloseButton(View contentView) {
        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * 设置 Spinner
     */
    public void setupZoneSpinner(View contentView, Context context) {
        zoneSpinner = contentView.findViewById(R.id.spinner_zones);
        // The spinner is backed by zoneNames, and the selected position goes straight to
        // filterByZone. So the first entry stands for all zones, and later entries must follow the
        // order that zoneTypeFor maps.
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(context, R.layout.layout_goods_position_spineer_item, R.id.tv_spinner_item_title, zoneNames);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 用户选择了新的区域，根据区域过滤列表
                filterByZone(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts on position 0, the unfiltered list.
        zoneSpinner.setSelection(0);
    }

    /**
     * 设置 RecyclerView
     */
    public void setupRecyclerView(View contentView) {
        // 既不展开批次也不显示批次信息时，背景设为白色
        if (!expandBatch && !showBatchInfo) {
            // When neither batch flag is set, the scroll view background is turned white.
            ScrollView scrollView = contentView.findViewById(R.id.scroll_view);
            scrollView.setBackgroundColor(Color.WHITE);
        }
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());

        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(map));
    }

    /**
     * 过滤逻辑：根据 zoneType 筛选列表
     */
    public List<Goods> filterGoods(List<Goods> source, int zoneType) {
        // Position 0 returns the source list unchanged and unsorted.
        if (zoneType == 0) return source;

        List<Goods> filtered = new ArrayList<>();
        for (Goods goods : source) {
            // The spinner position is mapped to a zone code before the comparison; if no goods
            // match, the popup shows no rows.
            if (goods.zone_type == zoneTypeFor(zoneType)) {
                filtered.add(goods);
            }
        }
        // 按拣货序号排序
        Collections.sort(filtered, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
        return filtered;
    }

    /**
     * Maps spinner positions to zone codes in reverse order: 1 gives 3, 2 gives 2, 3 gives 1, and
     * any other position gives 0. So position 4 would select goods whose zone_type is 0.
     */
    private int zoneTypeFor(int zoneType) {
        switch (zoneType) {
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 0;
        }
    }

    // =========================
    // 数据适配器
    // =========================

    /**
     * 商品库存 Adapter (主列表)
     */
    static class GoodsStockAdapter extends RecyclerView.Adapter<GoodsStockAdapter.GoodsViewHolder> {
        /**
         * This is the popup's displayGoods list, so filtering changes what getItemCount and
         * onBindViewHolder see.
         */
        private final List<Goods> goods;
        private final boolean decimalMode;
        private boolean expandBatch = false;     // 是否展开批次信息
        private boolean showBatchInfo = false; // 是否显示批次信息
        private Context context;
        private GoodsPositionPopup.OnGoodsClickListener listener; // 点击监听器

        GoodsStockAdapter(List<Goods> goods, boolean decimalMode, boolean expandBatch, boolean showBatchInfo, Context context, OnGoodsClickListener listener) {
            this.goods = goods;
            this.decimalMode = decimalMode;
            this.expandBatch = expandBatch;
            this.showBatchInfo = showBatchInfo;
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_goods_position, parent, false);
            return new GoodsViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * Translates a label and appends a full-width colon.
         */
        public String localize(String text) {
            // 翻译并追加冒号
            return LanguageTranslator.getInstance().translate(text) + "：";
        }

        @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            Goods item = goods.get(position);
            // The click handler captures this bind's item, so a recycled holder reports the goods
            // it currently shows.
            holder.itemRoot.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item);
            });

            // 国际化标签
            holder.stockLabel.setText(localize("库存量"));
            holder.availableLabel.setText(localize("可用量"));

            holder.positionText.setText(item.position_no);
            // Both amounts are formatted according to decimalMode; the available amount comes from
            // getCanUseNum.
            holder.stockText.setText(NumberFormatUtil.formatDecimal(item.stock_num, decimalMode));
            holder.availableText.setText(NumberFormatUtil.formatDecimal(item.getCanUseNum(), decimalMode));
            if (item.defect == 1) {
                // Only goods with defect 1 show the icon, and its drawable depends on whether the
                // translator reports isEmpty.
                holder.defectIcon.setBackgroundResource(LanguageTranslator.getInstance().isEmpty() ? R.drawable.defected_item : R.drawable.not_defected_item);
                holder.defectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.defectIcon.setVisibility(View.GONE);
            }

            // 显示批次信息或展开批次时，显示批次列表
            if (showBatchInfo || expandBatch) {
                holder.batchList.setVisibility(View.VISIBLE);
                holder.itemRoot.setBackgroundColor(Color.WHITE);
                // 2. 批次 Adapter 尚未创建时进行初始化
                if (holder.batchAdapter == null) {
                    // expandBatch becomes the adapter's showDate and showBatchInfo becomes its
                    // showBatchRow, so they control the expiry row and the batch row respectively.
                    holder.batchAdapter = new BatchInfoAdapter(item.position_details, expandBatch, showBatchInfo);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    holder.batchList.setLayoutManager(layoutManager);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);

                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    map.put("top_decoration", 6);
                    holder.batchList.addItemDecoration(new SpacingItemDecoration(map));

                    holder.batchList.setAdapter(holder.batchAdapter);

                    // 3. 处理批次列表触摸时父容器的拦截
                    holder.batchList.setFocusableInTouchMode(false);
                    // On down and move, the parent may intercept and the event is not consumed,
                    // which lets the outer ScrollView scroll. On up, the parent is told not to
                    // intercept and the event is consumed, as are all other actions.
                    holder.batchList.setOnTouchListener((v, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                // 按下或滑动时允许父容器（ScrollView）拦截
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            case MotionEvent.ACTION_UP:
                                // 松开时禁止父容器（ScrollView）拦截
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return true;
                        }
                        return true;
                    });
                } else {
                    // 4. Adapter 已存在时直接更新数据并刷新
                    holder.batchAdapter.setData(item.position_details);
                    holder.batchAdapter.notifyDataSetChanged();
                }
            }
        }

        static class GoodsViewHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            ImageView defectIcon;
            TextView positionText, stockText, availableText, stockLabel, availableLabel;
            RecyclerView batchList;

            /**
             * Held on the holder so that the nested adapter, layout manager and decoration are set
             * up once and reused each time the holder is rebound.
             */
            BatchInfoAdapter batchAdapter;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.itemRoot = itemView;
                defectIcon = itemView.findViewById(R.id.iv_defect_bg); // 绑定次品图标
                positionText = itemView.findViewById(R.id.tv_position_name);
                stockText = itemView.findViewById(R.id.tv_stock_num);
                availableText = itemView.findViewById(R.id.tv_available_num);
                batchList = itemView.findViewById(R.id.rv_batch_detail);

                stockLabel = itemView.findViewById(R.id.tv_stock_label);
                availableLabel = itemView.findViewById(R.id.tv_available_label);
            }
        }
    }

    /**
     * 批次详情 Adapter (内部列表)
     */
    static class BatchInfoAdapter extends RecyclerView.Adapter<BatchInfoAdapter.BatchViewHolder> {
        private List<Goods> batches;
        private boolean showDate = false;     // 是否展开批效期信息
        private boolean showBatchRow = false; // 是否显示批次信息

        /**
         * The first flag shows the expiry row and the second shows the batch row; each applies
         * independently to every batch.
         */
        BatchInfoAdapter(List<Goods> batches, boolean showDate, boolean showBatchRow) {
            this.batches = batches;
            this.showDate = showDate;
            this.showBatchRow = showBatchRow;
        }

        @Override
        public int getItemCount() {
            return batches.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
            Goods batch = batches.get(position);

            // Both rows are toggled on every bind, so a reused holder does not keep an earlier
            // visibility.
            holder.batchRow.setVisibility(showBatchRow ? View.VISIBLE : View.GONE);
            holder.expireRow.setVisibility(showDate ? View.VISIBLE : View.GONE);

            holder.batchNoText.setText(batch.batch_no);
            // Shows the production and expiry dates joined by a tilde, each passed through
            // DateUtil.trimDate.
            holder.dateRangeText.setText(DateUtil.trimDate(batch.production_date) + "~" + DateUtil.trimDate(batch.expire_date));
            holder.batchLabel.setText(localize("货品批次"));
            holder.expireLabel.setText(localize("有效日期"));
        }

        public String localize(String text) {
            return LanguageTranslator.getInstance().translate(text) + "：";
        }

        @NonNull
        @Override
        public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_goods_batch, parent, false);
            return new BatchViewHolder(v);
        }

        public void setData(List<Goods> data) {
            // Only swaps the list reference; the caller must call notifyDataSetChanged afterwards.
            this.batches = data;
        }

        static class BatchViewHolder extends RecyclerView.ViewHolder {
            LinearLayout batchRow, expireRow;
            TextView dateRangeText, batchNoText, batchLabel, expireLabel;

            public BatchViewHolder(View itemView) {
                super(itemView);
                batchRow = itemView.findViewById(R.id.ll_batch_row);
                expireRow = itemView.findViewById(R.id.ll_expire_row);

                dateRangeText = itemView.findViewById(R.id.tv_date_range);
                batchNoText = itemView.findViewById(R.id.tv_batch_no);
                batchLabel = itemView.findViewById(R.id.tv_batch_label);
                expireLabel = itemView.findViewById(R.id.tv_expire_label);
            }
        }
    }

    // =========================
    // 点击事件回调
    // =========================
    public interface OnGoodsClickListener {
        /**
         * Receives the Goods bound to the tapped row.
         */
        void onItemClick(Goods goods);
    }
}
