/*
 * Shows a non-cancelable ListView of goods shortages, where each row has a quantity, position,
 * target position, remark and short-type badge. The constructor stores the list and labels, builds
 * the view and adapter in initView, and then sets the exact window width. Tapping a row or the
 * close button first dismisses the dialog and then reports to the listener: 1 with the row
 * position, or 2 with null. Rows are filled by ShortageAdapter, a BaseListAdapter that creates a
 * ShortageViewHolder for each row.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseListAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class ShortageDialog extends Dialog {
    private List<Goods> goodsList;
    private List<String> labels;
    private OnShortageSelectListener listener;
    private ListView listView;
    private ImageButton closeButton;

    /**
     * goodsList and labels must be assigned before initView, which passes them to the adapter.
     */
    public ShortageDialog(Context context, List<Goods> goodsList, List<String> labels, int width) {
        super(context);
        this.goodsList = goodsList;
        this.labels = labels;
        initView();

        // The width is set after the content view and used without scaling.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    private void initView(){
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shortage_select, null);
        closeButton = dialogView.findViewById(R.id.close_btn);
        listView = dialogView.findViewById(R.id.listview);

        // This must come before setContentView, because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        setCancelable(false);

        closeButton.setOnClickListener((view) -> {
            // Dismisses before calling the listener, so the listener runs while the dialog is
            // already closing.
            dismiss();
            if(listener != null)
                listener.onItemSelected(2, null);
        });

        ShortageAdapter adapter = new ShortageAdapter(goodsList, labels);
        adapter.setTags(labels);
        listView.setAdapter(adapter);
        // i is the clicked row's position in goodsList and reaches the listener as Object data
        // with button 1.
        listView.setOnItemClickListener((listView1, view, i, id) -> {
            dismiss();
            if(listener != null)
                listener.onItemSelected(1, i);
        });
    }

    /**
     * Read when a row or the close button is tapped, so it can be set after construction as long
     * as it is set before use.
     */
    public void setListener(OnShortageSelectListener listener){
        this.listener = listener;
    }

    public interface OnShortageSelectListener{
        void onItemSelected(int button, Object data);
    }


    /**
     * Takes items, tags, context and the translation helpers from BaseListAdapter, and defines
     * only the layout, holder creation and binding here.
     */
    class ShortageAdapter extends BaseListAdapter<Goods>{

        public ShortageAdapter(List<Goods> items, List<String> tags) {
            super(items);
            setTags(tags);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_shortage_item;
        }

        @Override
        public BaseListAdapter<Goods>.BaseViewHolder createViewHolder(View itemView) {
            return new ShortageViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindViewHolder(BaseListAdapter<Goods>.BaseViewHolder holder, int position) {
            Goods goods = items.get(position);
            // The cast holds only because createViewHolder always returns a ShortageViewHolder.
            ShortageViewHolder viewHolder = (ShortageViewHolder) holder;
            // Fills the shared goods fields from tags first, and the shortage rows below are added
            // after.
            GoodsDisplayUtils.bindGoodsFields(viewHolder, tags, goods);
            // rowLayout holds the shortage rows and is made visible on every bind.
            viewHolder.rowLayout.setVisibility(View.VISIBLE);

            // A null remark is replaced in the Goods item itself, so the change persists in
            // goodsList.
            if(goods.remark == null)
                goods.remark = "";
            viewHolder.shortageLabel.setText(translateLabel("缺货数量"));
            viewHolder.positionLabel.setText(translateLabel("缺货货位"));
            viewHolder.replenishLabel.setText(translateLabel("补货货位"));
            viewHolder.remarkLabel.setText(translateLabel("备注"));
            viewHolder.remarkText.setText(goods.remark);

            viewHolder.shortNumText.setText(NumberFormatUtil.formatInteger(goods.short_num));
            viewHolder.shortNumText.setTextColor(Color.parseColor("#009900"));
            viewHolder.positionText.setText(goods.position_no);
            // The color comes from the app resources through the adapter's context.
            viewHolder.positionText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.toPositionText.setText(goods.to_position_no);
            viewHolder.toPositionText.setTextColor(Color.parseColor("#FF0000"));

            // Only short_type "0", "1" and "2" set text and colors. Any other value hides the
            // badge.
            viewHolder.shortTypeText.setVisibility(View.VISIBLE);
            // Rows are reused, so the VISIBLE set just above clears a GONE left by an earlier row
            // of unknown type.
            if ("0".equals(goods.short_type)) {
                viewHolder.shortTypeText.setText(translate("日常补"));
                viewHolder.shortTypeText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.shortTypeText.setBackgroundColor(Color.parseColor("#C1FA9B"));
            } else if ("1".equals(goods.short_type)) {
                viewHolder.shortTypeText.setText(translate("加急补"));
                viewHolder.shortTypeText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.shortTypeText.setBackgroundColor(Color.parseColor("#FF66FF"));
            } else if ("2".equals(goods.short_type)) {
                viewHolder.shortTypeText.setText(translate("指定补"));
                viewHolder.shortTypeText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.shortTypeText.setBackgroundColor(Color.parseColor("#ff0000"));
            } else {
                viewHolder.shortTypeText.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up each row view once at creation, so bindViewHolder only sets text and colors.
         */
        class ShortageViewHolder extends BaseListAdapter<Goods>.BaseViewHolder{
            public TextView shortNumText;
            public TextView positionText;
            public TextView  toPositionText;
            public LinearLayout rowLayout;
            public TextView remarkText, shortageLabel, positionLabel, replenishLabel,
                    remarkLabel;
            public TextView shortTypeText;

            public ShortageViewHolder(View itemView) {
                super(itemView, true);
                shortNumText = itemView.findViewById(R.id.short_num_text);
                positionText = itemView.findViewById(R.id.position_text);
                toPositionText = itemView.findViewById(R.id.to_position_text);
                rowLayout = itemView.findViewById(R.id.row_layout);
                remarkText = itemView.findViewById(R.id.remark_text);
                shortageLabel = itemView.findViewById(R.id.shortage_label);
                positionLabel = itemView.findViewById(R.id.position_label);
                replenishLabel = itemView.findViewById(R.id.to_position_label);
                remarkLabel = itemView.findViewById(R.id.remark_label);
                shortTypeText = itemView.findViewById(R.id.short_type_text);
            }

            /**
             * Left empty because all binding for this holder happens in the adapter's
             * bindViewHolder.
             */
            @Override
            public void bindData(Goods data) {

            }
        }
    }
}
