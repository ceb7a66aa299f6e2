/*
 * Shows goods in a bottom popup with a zone spinner. The caller configures it through chained
 * setters, then calls show(). show() fills the visible list, builds the adapter and creates the
 * window. The window's view callback binds the title, close button, spinner and recycler view. The
 * adapter holds visibleGoods itself: each zone choice clears and refills that list in place and
 * notifies the adapter, so no new adapter is needed. Tapping a goods row passes it to
 * OnGoodsSelectedListener and closes the popup. Each row shows position, stock and usable amounts
 * and a damage tag, plus the batch and date range when enabled.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GoodsListPopup {

    /**
     * Null until show() runs, and dismiss() ignores calls before then.
     */
    private DimPopupWindow popup;
    private ImageView closeButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private Spinner spinner;
    /**
     * Set in createPopup and used for the recycler view's layout manager, so bindRecyclerView
     * depends on createPopup having run first.
     */
    private Context context;

    private String titleText = "";
    private boolean showBatch = false;
    private boolean showExpireDate = false;
    private int height = 0;
    private boolean useDecimal = false;

    /**
     * Full list from setAllGoods, held by reference and never altered here.
     */
    private List<Goods> allGoods = new ArrayList<>();
    /**
     * Subset of allGoods for the chosen zone. The adapter holds this same instance, so the list is
     * only cleared and refilled, never replaced.
     */
    private List<Goods> visibleGoods = new ArrayList<>();
    /**
     * Spinner entries. Index 0 stands for all zones, and indexes 1 to 3 are mapped to zone types
     * by toZoneType.
     */
    private List<String> zoneNames = new ArrayList<>();

    private OnGoodsSelectedListener listener;

    public void dismiss() {
        if (popup == null) {
            return;
        }
        popup.dismiss();

    }

    private DimPopupWindow createPopup(Activity activity) {
        context = activity;

        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        // The configured height is passed through unchanged, with no WRAP_CONTENT fallback for
        // zero.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        builder.setAnimationStyle(R.style.PopupAnimationBottomShow);
        builder.setDimAmount(0.5f);
        // bindRecyclerView needs the adapter, which show() creates before it calls createPopup.
        builder.setViewCallback(view -> {
            bindTitle(view);
            bindCloseButton(view);
            bindSpinner(view, activity);
            bindRecyclerView(view);
        });
        builder.setOutsideTouchable(true);

        return builder.build();
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.screen_location_list, null, false);
    }

    public GoodsAdapter createAdapter(Activity activity, List<Goods> items) {
        return new GoodsAdapter(items, useDecimal, showBatch, showExpireDate, activity);
    }

    public void bindCloseButton(View view) {
        closeButton = view.findViewById(R.id.view_header_btn_close);
        closeButton.setOnClickListener(v -> {
            dismiss();
        });

    }

    public void bindRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_location);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The click is handled here, not in the adapter. The listener receives the goods object,
        // and the popup then closes even when no listener is set.
        adapter.setClickListener(item -> {
            if (null != listener) {
                listener.onSelect(item);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());
        HashMap<String, Integer> map = new HashMap<>();
        // Spacing is passed to SpacingItemDecoration by key, here top_decoration with the value 6.
        map.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(map));
    }

    public void bindSpinner(View view, Context context) {
        spinner = view.findViewById(R.id.spinner);
        // The spinner adapter wraps the zoneNames list held at bind time. A later setZoneNames
        // replaces the field, but this spinner keeps the old list.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_zone_list, R.id.zone_text, zoneNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                onZoneSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts on the first entry, the all-zones choice that show() already applied to
        // visibleGoods.
        spinner.setSelection(0);

    }

    public void bindTitle(View view) {
        titleView = view.findViewById(R.id.location_title);
        titleView.setText(titleText);
    }

    public GoodsListPopup setAllGoods(List<Goods> goods) {
        this.allGoods = goods;
        return this;
    }

    public GoodsListPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public GoodsListPopup setListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public GoodsListPopup setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
        return this;
    }

    public GoodsListPopup setUseDecimal(boolean useDecimal) {
        this.useDecimal = useDecimal;
        return this;
    }

    public GoodsListPopup setShowExpireDate(boolean showExpireDate) {
        this.showExpireDate = showExpireDate;
        return this;
    }

    public GoodsListPopup setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public GoodsListPopup setZoneNames(List<String> names){
        zoneNames = names;
        return this;
    }

    /**
     * The order of steps matters. visibleGoods is filled first; on the first show the adapter
     * field is still null, so no notify happens. Next the new adapter wraps visibleGoods. Last the
     * window is built, so its callback can bind that adapter.
     */
    public void show(Activity activity, View root) {
        onZoneSelected(0);
        this.adapter = createAdapter(activity, visibleGoods);
        popup = createPopup(activity);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        popup.showAsDropDown(root);


    }



    /**
     * Refills visibleGoods in place and notifies the adapter. Because the adapter holds the same
     * list, it redraws with the new zone's goods.
     */
    private void onZoneSelected(int pos) {
        visibleGoods.clear();
        visibleGoods.addAll(filterByZone(allGoods, pos));
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Index 0 returns items itself, unfiltered and in the given order. Any other index keeps goods
     * whose zone_type equals toZoneType(index), then sorts them so a lower pick_seq comes first.
     * For example, index 1 keeps goods of zone_type 3. pick_seq must be non-null on every kept
     * item.
     */
    public List<Goods> filterByZone(List<Goods> items, int zoneIndex) {
        if (zoneIndex == 0) return items;
        List<Goods> list = new ArrayList<>();
        for (Goods item : items) {
            if (item.zone_type == toZoneType(zoneIndex)) {
                list.add(item);
            }
        }
        Collections.sort(list, (a, b) -> {
            return a.pick_seq.compareTo(b.pick_seq);
        });
        return list;
    }

    // Spinner positions map to zone types in reverse order
    private int toZoneType(int pos) {
        switch (pos) {
            case 0: {
                return 0;
            }
            case 1: {
                return 3;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 1;
            }
        }
        // Positions above 3 also yield 0, so filterByZone would then keep only goods whose
        // zone_type is 0.
        return 0;
    }


    /**
     * Holds the goods list by reference and reads it by position. The display flags are fixed at
     * construction, so setShowBatch and setShowExpireDate only affect adapters built afterwards.
     */
    static class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
        private OnGoodsClickListener clickListener;
        private final List<Goods> goods;
        private final boolean useDecimal;
        private boolean showBatch = false;
        private boolean showExpireDate = false;

        public interface OnGoodsClickListener {
            void onClick(Goods goods);
        }

        GoodsAdapter(List<Goods> items, boolean useDecimal, boolean showBatch, boolean showExpireDate, Context context) {
            this.goods = items;
            this.useDecimal = useDecimal;
            this.showBatch = showBatch;
            this.showExpireDate = showExpireDate;
        }


        public void setClickListener(OnGoodsClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public String formatLabel(String label) {
            return LanguageTranslator.getInstance().translate(label)
                    + "\uff1a";
        }


        @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            Goods item = goods.get(position);

            // The click listener is attached on every bind and captures this position's goods, so
            // a recycled holder reports the goods it currently shows.
            holder.itemView.setOnClickListener((v) -> {
                if (null != clickListener) {
                    clickListener.onClick(item);
                }
            });

            holder.stockLabel.setText(formatLabel("库存量"));
            holder.canUseLabel.setText(formatLabel("可用量"));
            holder.batchLabel.setText(formatLabel("货品批次"));
            holder.expireLabel.setText(formatLabel("有效日期"));
            holder.positionText.setText(item.position_no);
            holder.stockText.setText(NumberFormatUtil.formatDecimal(item.stock_num, useDecimal));
            holder.canUseText.setText(NumberFormatUtil.formatDecimal(item.getCanUseNum(), useDecimal));
            // A defect value of 1 shows the damage tag. When LanguageTranslator.isEmpty() is true
            // the damage_tag_cn image is used, otherwise damage_tag_en.
            if (item.defect == 1) {


                holder.defectIcon.setBackgroundResource(
                        LanguageTranslator.getInstance().isEmpty()
                                ? R.mipmap.damage_tag_cn : R.mipmap.damage_tag_en);
                holder.defectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.defectIcon.setVisibility(View.GONE);
            }

            // Every visibility is set on each bind so recycled holders carry nothing over. The
            // info row appears when either optional field is enabled.
            holder.infoRow.setVisibility(showExpireDate || showBatch ? View.VISIBLE : View.GONE);
            holder.expireLabel.setVisibility(showExpireDate ? View.VISIBLE : View.GONE);
            holder.expireText.setVisibility(showExpireDate ? View.VISIBLE : View.GONE);
            holder.batchLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
            holder.batchText.setVisibility(showBatch ? View.VISIBLE : View.GONE);
            if (showBatch) {
                holder.batchText.setText(item.batch_no);
            }
            if (showExpireDate) {
                // Shows the production and expiry dates, each passed through DateUtil.trimDate,
                // joined by "~".
                holder.expireText.setText(DateUtil.trimDate(item.production_date) + "~" + DateUtil.trimDate(item.expire_date));
            }
        }


        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, parent, false);
            return new GoodsViewHolder(v);
        }

        static class GoodsViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView defectIcon;
            TextView positionText;
            TextView stockText;
            TextView canUseText;
            TextView stockLabel;
            TextView canUseLabel;
            RelativeLayout infoRow;
            TextView batchLabel;
            TextView batchText;
            TextView expireLabel;
            TextView expireText;

            /**
             * Each child view is looked up once per holder, so binding only sets values.
             */
            public GoodsViewHolder(View v) {
                super(v);
                itemView = v;
                defectIcon = v.findViewById(R.id.defect_icon);
                positionText = v.findViewById(R.id.position_text);
                stockText = v.findViewById(R.id.stock_text);
                canUseText = v.findViewById(R.id.canuse_text);
                stockLabel = v.findViewById(R.id.stock_label);
                canUseLabel = v.findViewById(R.id.canuse_label);
                infoRow = v.findViewById(R.id.info_row);
                batchLabel = v.findViewById(R.id.batch_label);
                batchText = v.findViewById(R.id.batch_text);
                expireLabel = v.findViewById(R.id.expire_label);
                expireText = v.findViewById(R.id.expire_text);


            }
        }
    }

    public interface OnGoodsSelectedListener {
        void onSelect(Goods goods);
    }


}
