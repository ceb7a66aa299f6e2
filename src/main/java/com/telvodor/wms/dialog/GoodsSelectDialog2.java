/*
 * Shows a non-cancelable list of goods for the user to pick from, built from DaoGoods records
 * converted to Goods. The constructor converts the records, builds the list and adapter in
 * initView, and then sets the window width to exactly the value given. Each row can show an
 * expire-date range and a batch number when both the caller's flag and the item's own flag allow
 * it. The listener gets button 1 with the row position on a pick, or button 2 with null on cancel,
 * and the dialog closes in both cases.
 */
package com.telvodor.wms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.ui.scroll.RecyclerFocusClearListener;
import com.telvodor.wms.ui.widget.SpacingItemDecoration;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSelectDialog2 extends Dialog {
    /**
     * Built once in the constructor in the same order as daoGoodsList. Positions given to the
     * listener index this list.
     */
    private List<Goods> goodsList;
    private List<String> labels;
    private boolean showExpireDate = false;
    private boolean showBatchNo = false;
    private OnGoodsSelectListener listener;
    private GoodsSelectAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout cancelButton;
    private Context context;

    public GoodsSelectDialog2(Context context, List<DaoGoods> daoGoodsList, List<String> labels, int width, boolean showBatchNo, boolean showExpireDate) {
        super(context);
        this.context = context;
        this.labels = labels;
        this.showBatchNo = showBatchNo;
        this.showExpireDate = showExpireDate;
        goodsList = new ArrayList<>();
        // An empty daoGoodsList gives no rows, and a null one throws here.
        for (DaoGoods daoGoods : daoGoodsList) {
            Goods goods = daoGoods.copy(new Goods());
            // These five fields are assigned directly after copy(), so each Goods carries the
            // record's quantity, dates, defect and batch values.
            goods.num = daoGoods.num;
            goods.production_date = daoGoods.production_date;
            goods.defect = daoGoods.defect;
            goods.expire_date = daoGoods.expire_date;
            goods.batch_no = daoGoods.batch_no;
            goodsList.add(goods);
        }

        // initView builds the adapter from goodsList and labels, so it runs after the loop.
        initView();

        // The width is applied after initView and used as given, with no scaling.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }


    private void initView(){
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_select, null);
        recyclerView = dialogView.findViewById(R.id.list);
        cancelButton = dialogView.findViewById(R.id.cancel_btn);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(localize("货品选择"));

        setContentView(dialogView);
        // The back key and outside taps do not close the dialog, so the user leaves only by
        // cancelling or picking a row, and both paths notify the listener.
        setCancelable(false);

        // Dismisses first, then reports button 2 with null data.
        cancelButton.setOnClickListener((view) -> {
            dismiss();
            if(listener != null)
                listener.onItemSelected(2, null);
        });

        adapter = new GoodsSelectAdapter(goodsList, labels);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());

        HashMap<String, Integer> params3 = new HashMap<>();
        // The top spacing here is 10, larger than the 6 used by the other goods dialogs.
        params3.put("top_decoration", 10);
        recyclerView.addItemDecoration(new SpacingItemDecoration(params3));

    }

    public String localize(String key){
        return LanguageTranslator.getInstance().translate(key);
    }

    /**
     * Appends a full-width colon to the translated label, so a key that translates to Batch gives
     * Batch：.
     */
    public String localizeWithColon(String key){
        return LanguageTranslator.getInstance().translate(key) + "：";
    }

    /**
     * Read at click time, so it can be set at any point before the user taps.
     */
    public void setListener(OnGoodsSelectListener listener){
        this.listener = listener;
    }

    class GoodsSelectAdapter extends RecyclerView.Adapter<RadioItemHolder>{
        private List<Goods> goods;
        private List<String> labels;

        GoodsSelectAdapter(List<Goods> goods, List<String> labels){
            this.goods = goods;
            this.labels = labels;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onBindViewHolder(RadioItemHolder radioItemHolder, int i) {
            radioItemHolder.rootView.setBackground(new ColorDrawable(Color.parseColor("#F6F6F8")));
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams)radioItemHolder.rootView.getLayoutParams();
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            radioItemHolder.rootView.setLayoutParams(lp);

            Goods goods1 = goods.get(i);
            GoodsDisplayUtils.bindGoodsInfoWithIcons(context, radioItemHolder, labels, goods1, false);

            // The expire-date views show only when showExpireDate is on and the item has
            // uncheck_expire_date 0. With showExpireDate true and uncheck_expire_date 1, both
            // views are hidden.
            radioItemHolder.radioText4.setVisibility(showExpireDate && goods1.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            radioItemHolder.radioText5.setVisibility(showExpireDate && goods1.uncheck_expire_date == 0 ? View.VISIBLE : View.GONE);
            // The batch views follow the same rule, using showBatchNo and is_use_batch == 0.
            radioItemHolder.radioText6.setVisibility(showBatchNo && goods1.is_use_batch == 0? View.VISIBLE : View.GONE);
            radioItemHolder.radioText7.setVisibility(showBatchNo && goods1.is_use_batch == 0 ? View.VISIBLE : View.GONE);

            // The text is set even on hidden views, so a reused holder never keeps another row's
            // values.
            radioItemHolder.radioText4.setText(localizeWithColon("有效日期"));
            radioItemHolder.radioText6.setText(localizeWithColon("货品批次"));
            radioItemHolder.radioText5.setText(DateUtil.productExpireRange(goods1));
            // A null batch_no shows as empty text.
            radioItemHolder.radioText7.setText(goods1.batch_no == null? "" : goods1.batch_no);

            // i is the bind position and reaches the listener as Object data with button 1, before
            // the dialog closes.
            radioItemHolder.rootView.setOnClickListener(view -> {
                if(listener != null)
                    listener.onItemSelected(1, i);
                dismiss();
            });

        }

        @Override
        public RadioItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View contentView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_goods_item, viewGroup, false);

            return new RadioItemHolder(contentView, i, true);
        }
    }

    public interface OnGoodsSelectListener{
        void onItemSelected(int button, Object data);
    }
}
