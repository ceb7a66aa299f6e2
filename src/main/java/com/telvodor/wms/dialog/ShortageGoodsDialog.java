/*
 * Shows a list of goods with each item's shortage quantity and replenishment location, and reports
 * which row the user picks. The constructor inflates the view and sizes the window from its mode
 * argument. setData then attaches the adapter, layout manager, scroll listener and spacing, so it
 * must be called before the list can show anything. Tapping a row passes its position to the item
 * listener and dismisses the dialog. Tapping the content layout calls the cancel listener and
 * dismisses it. Back presses and outside touches do not close the dialog.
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

/**
 * 缺货货品选择dialog
 */
public class ShortageGoodsDialog extends AppCompatDialog {
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private OnItemClickListener itemListener;
    private OnCancelListener cancelListener;
    /**
     * Kept for setData, which passes it to the adapter and the layout manager.
     */
    private Context context;
    private LinearLayout contentLayout;
    /**
     * Used only as the base for the window width in initView.
     */
    private int mode;


    public ShortageGoodsDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.context = context;
        initView();
    }

    public String translate(String original){
        return LanguageTranslator.getInstance().translate(original);
    }

    public String translateLabel(String original){
        return LanguageTranslator.getInstance().translate(original)+ "：";
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_checkbox_list_dialog, null);
        recyclerView = view.findViewById(R.id.recycle_view);
        contentLayout = view.findViewById(R.id.content_layout);
        TextView title = view.findViewById(R.id.title);
        title.setText(translate("缺货货品选择"));
        //点击关闭dialog
        contentLayout.setOnClickListener(v -> {
            if(cancelListener != null){
                cancelListener.onCancel();
            }
            dismiss();
        });
        // After the content is set, the window width becomes mode times 0.95 with the fraction
        // dropped. For example, 1000 gives 950 px.
        setContentView(view);
        setCancelable(false);
        // 获取对话框的窗口属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置对话框的固定宽度（以像素为单位）
        params.width = (int) (mode * 0.95); // 传入值的0.95大小（宽度）
        // 将更新后的属性应用到对话框的窗口
        getWindow().setAttributes(params);

        //设置透明背景
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds a new adapter over goodsList; positions reported later index this list. Each call
     * adds another scroll listener and another spacing decoration to the same RecyclerView.
     */
    public ShortageGoodsDialog setData(List<Goods> goodsList, List<String> labels) {
        adapter = new GoodsAdapter(goodsList, labels);
        // The adapter's context must be set before any row is bound, because it is passed to
        // GoodsDisplayUtils for every row.
        adapter.setContext(context);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());
        HashMap<String, Integer> params = new HashMap<>();
        params.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(params));
        return this;
    }

    public ShortageGoodsDialog setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ShortageGoodsDialog setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
        return this;
    }

    class GoodsAdapter extends RecyclerView.Adapter<RadioItemHolder> {
        private List<Goods> goods;
        private List<String> labels;
        protected Context context;

        GoodsAdapter(List<Goods> goods, List<String> labels) {
            this.goods = goods;
            this.labels = labels;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onBindViewHolder(RadioItemHolder holder, int position) {
            holder.rootView.setBackground(new ColorDrawable(Color.parseColor("#F3F3F4")));
            // Margins are set in raw pixels on the row's existing RecyclerView.LayoutParams on
            // every bind.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            params.leftMargin = 12;
            params.rightMargin = 12;
            holder.rootView.setLayoutParams(params);
            Goods item = goods.get(position);
            // Fills the rows named by labels. The four radio texts below then carry the shortage
            // amount, shown in orange, and the replenishment location.
            GoodsDisplayUtils.bindShortTypeGoodsInfo(context, holder, labels, item, false);
            //缺货数量
            holder.radioText4.setVisibility(View.VISIBLE);
            holder.radioText5.setVisibility(View.VISIBLE);
            holder.radioText4.setText(translateLabel("缺货数量"));
            holder.radioText5.setText(NumberFormatUtil.formatInteger(item.short_num));
            holder.radioText5.setTextColor(Color.parseColor("#FF8613"));
            //补货货位
            holder.radioText6.setVisibility(View.VISIBLE);
            holder.radioText7.setVisibility(View.VISIBLE);
            holder.radioText6.setText(translateLabel("补货货位"));
            holder.radioText7.setText(item.position_no);

            // Uses the position from this bind. The listener runs before the dialog dismisses.
            holder.rootView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
                dismiss();
            });
        }

        @Override
        public RadioItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_goods, parent, false);
            return new RadioItemHolder(view, viewType, true);
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * position indexes the list passed to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
