/*
 * Shows a non-cancelable list of goods in one of two modes, fixed at construction. In mode 0 each
 * row lists shortage quantity, shortage position, replenish position and remark, and tapping a row
 * reports its position and dismisses the dialog. In mode 1 each row shows the item's
 * special_attrs_content and has no row action. The constructor inflates the layout, picks the
 * title by mode and sizes the window. bindData then copies mode, the selectable flag and context
 * into a new GoodsPickAdapter, and the close button runs the cancel listener before dismissing.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.ui.scroll.RecyclerFocusClearListener;
import com.telvodor.wms.ui.widget.SpacingItemDecoration;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.HashMap;
import java.util.List;

public class GoodsPickDialog extends AppCompatDialog {
    private RecyclerView recyclerView;
    private Context context;
    private OnCancelListener cancelListener;
    private OnGoodsClickListener itemClickListener;
    private int width;
    /**
     * Read by initView and bindData. Only 0 and 1 have row branches; any other value gets the mode
     * 0 title but binds no extra fields and no click action.
     */
    private int mode = 0;
    private boolean selectable = true;

    /**
     * Uses mode 0 and selectable true.
     */
    public GoodsPickDialog(Context context, int width) {
        super(context);
        this.width = width;
        this.context = context;
        this.selectable = true;
        initView();
    }

    public String localize(String key){
        return LanguageTranslator.getInstance().translate(key);
    }

    /**
     * Appends a full-width colon to the translated label, so a key that translates to Qty gives
     * Qty：.
     */
    public String localizeWithColon(String key){
        return LanguageTranslator.getInstance().translate(key) + "：";
    }

    /**
     * The title depends on mode, so both constructors assign mode before calling this method.
     */
    public void initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_select, null);
        recyclerView = dialogView.findViewById(R.id.list);
        LinearLayout closeButton = dialogView.findViewById(R.id.cancel_btn);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        if(mode == 1){
            dialogTitle.setText(localize("特殊货品提醒"));
        }
        else {
            dialogTitle.setText(localize("缺货货品选择"));
        }

        // The cancel listener runs first and then the dialog closes. setCancelable(false) below
        // stops the back key and outside taps from closing the dialog without it.
        closeButton.setOnClickListener((view) -> {
            if(cancelListener != null)
                cancelListener.onCancel();
            dismiss();
        });
        setContentView(dialogView);
        setCancelable(false);
        //设置窗口大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 95% of the given width, truncated, so 720 gives 684 px.
        lp.width = (int)(this.width * 0.95);
        getWindow().setAttributes(lp);
        //设置background 颜色为透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Call this once after construction. Each call replaces the adapter but adds another scroll
     * listener and decoration. Mode and selectable are copied into the adapter here.
     */
    public GoodsPickDialog bindData(List<Goods> goods, List<String> labels){
        final GoodsPickAdapter goodsPickAdapter = new GoodsPickAdapter(goods, labels);
        goodsPickAdapter.setContext(context);
        goodsPickAdapter.setMode(mode);
        goodsPickAdapter.setSelectable(selectable);
        recyclerView.setAdapter(goodsPickAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(goodsPickAdapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());

        HashMap<String, Integer> params2 = new HashMap<>();
        params2.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(params2));
        return this;
    }

    public GoodsPickDialog setCancelListener(OnCancelListener listener){
        this.cancelListener = listener;
        return this;
    }

    public GoodsPickDialog setItemClickListener(OnGoodsClickListener listener){
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Sets mode and selectable before initView because initView chooses the title from mode.
     */
    public GoodsPickDialog(Context context, int width, int mode, boolean selectable) {
        super(context);
        this.width = width;
        this.context = context;
        this.mode = mode;
        this.selectable = selectable;
        initView();
    }

    /**
     * Keeps its own mode and selectable, set by bindData. If they are not set, they default to 0
     * and true.
     */
    class GoodsPickAdapter extends RecyclerView.Adapter<RadioItemHolder> {
        /**
         * Set by bindData through setContext before the adapter is attached, so it is ready for
         * the first bind and is passed to GoodsDisplayUtils.
         */
        protected Context context;
        private List<Goods> goods;
        private List<String> labels;
        private int mode = 0;
        private boolean selectable = true;

        GoodsPickAdapter(List<Goods> goods, List<String> labels) {
            this.goods = goods;
            this.labels = labels;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onBindViewHolder(RadioItemHolder radioItemHolder, final int position) {
            radioItemHolder.rootView.setBackground(new ColorDrawable(Color.parseColor("#F3F3F4")));
            // Rows are inflated with the RecyclerView as parent, so the params are
            // RecyclerView.LayoutParams. The margins are in pixels.
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams)radioItemHolder.rootView.getLayoutParams();
            lp.leftMargin = 12;
            lp.rightMargin = 12;
            radioItemHolder.rootView.setLayoutParams(lp);

            Goods goods1 = goods.get(position);
            // Fills the shared goods fields first, and the mode branches below add the
            // mode-specific rows.
            GoodsDisplayUtils.bindShortTypeGoodsInfo(context, radioItemHolder, labels, goods1, selectable);

            // Mode 0 pairs each label view with a value view: 4/5 for shortage quantity, 6/7 for
            // to_position_no as the shortage position, 8/3 for position_no as the replenish
            // position, and 10/11 for remark.
            if(mode == 0) {
                radioItemHolder.radioText4.setVisibility(View.VISIBLE);
                radioItemHolder.radioText5.setVisibility(View.VISIBLE);
                radioItemHolder.radioText4.setText(localizeWithColon("缺货数量"));
                radioItemHolder.radioText5.setText(NumberFormatUtil.formatInteger(goods1.short_num));
                radioItemHolder.radioText5.setTextColor(Color.parseColor("#FF8613"));

                radioItemHolder.radioText6.setVisibility(View.VISIBLE);
                radioItemHolder.radioText7.setVisibility(View.VISIBLE);
                radioItemHolder.radioText6.setText(localizeWithColon("缺货货位"));
                radioItemHolder.radioText7.setText(goods1.to_position_no);

                radioItemHolder.radioText8.setVisibility(View.VISIBLE);
                radioItemHolder.radioText3.setVisibility(View.VISIBLE);
                radioItemHolder.radioText8.setText(localizeWithColon("补货货位"));
                radioItemHolder.radioText3.setText(goods1.position_no);

                radioItemHolder.radioText10.setVisibility(View.VISIBLE);
                radioItemHolder.radioText11.setVisibility(View.VISIBLE);
                radioItemHolder.radioText10.setText(localizeWithColon("备注"));
                // A null remark is written back into the Goods as an empty string, so the list
                // item itself is changed.
                goods1.remark = goods1.remark == null ? "" : goods1.remark;
                radioItemHolder.radioText11.setText(goods1.remark);

                // position is the final bind position, and the listener receives it before the
                // dialog closes.
                radioItemHolder.rootView.setOnClickListener(view -> {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(position);
                    dismiss();
                });
            }else if(mode == 1){
                // Mode 1 fills only the 4/5 pair, with the special attribute text.
                radioItemHolder.radioText4.setVisibility(View.VISIBLE);
                radioItemHolder.radioText5.setVisibility(View.VISIBLE);
                radioItemHolder.radioText4.setText(localizeWithColon("单品标记"));
                radioItemHolder.radioText5.setText(goods1.special_attrs_content);

                // Clears both listeners, so tapping or long-pressing a mode 1 row does nothing.
                radioItemHolder.rootView.setOnClickListener(null);
                radioItemHolder.rootView.setOnLongClickListener(null);
            }
        }

        @Override
        public RadioItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View contentView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_goods_item, viewGroup, false);
            // The view type is 0 because no view types are defined.
            return new RadioItemHolder(contentView, i, true);
        }

        public void setContext(Context context){
            this.context = context;
        }
    }

    public interface OnCancelListener{
        void onCancel();
    }

    public interface OnGoodsClickListener{
        void onItemClick(int position);
    }
}
