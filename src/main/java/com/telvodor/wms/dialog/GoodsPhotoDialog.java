/*
 * Shows goods as a vertical list of cards inside a dialog, with each card showing goods info and a
 * photo that opens a larger preview. The constructor inflates the layout and sizes the window.
 * bindData then creates the adapter and sets up the list, and setSelectable and setListener
 * configure it through chained calls. Tapping a card reports its position to the listener and
 * dismisses the dialog, while the close button only dismisses.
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
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.ui.scroll.RecyclerFocusClearListener;
import com.telvodor.wms.ui.widget.SpacingItemDecoration;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class GoodsPhotoDialog extends AppCompatDialog {
    private RecyclerView recyclerView;
    private LinearLayout closeButton;
    private PhotoAdapter adapter;
    private Context context;
    private OnPhotoClickListener listener;
    private int screenWidth;

    /**
     * screenWidth must be assigned before initView, which reads it to size the window.
     */
    public GoodsPhotoDialog(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
        this.context = context;

        initView();
    }

    /**
     * The content is set from the constructor rather than in onCreate, so recyclerView exists as
     * soon as the dialog is built and bindData can use it before show().
     */
    public void initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_select, null);
        recyclerView = dialogView.findViewById(R.id.list);
        closeButton = dialogView.findViewById(R.id.cancel_btn);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(LanguageTranslator.getInstance().translate("货品选择"));
        closeButton.setOnClickListener((view) -> {
            dismiss();
        });
        setContentView(dialogView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 95% of screenWidth, truncated, so 1080 gives 1026 px.
        lp.width = (int)(screenWidth * 0.95);
        getWindow().setAttributes(lp);
        // A color of 0 is fully transparent, so only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }


    /**
     * Call this once, before setSelectable. Each call replaces the adapter and also adds another
     * scroll listener and another spacing decoration.
     */
    public GoodsPhotoDialog bindData(List<Goods> goods, List<String> labels){
        adapter = new PhotoAdapter(goods, labels);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerFocusClearListener());

        // SpacingItemDecoration reads its spacing from this map, and only the top spacing key is
        // given.
        HashMap<String, Integer> params3 = new HashMap<>();
        params3.put("top_decoration", 6);
        recyclerView.addItemDecoration(new SpacingItemDecoration(params3));
        return this;
    }

    /**
     * This has no effect before bindData because adapter is still null. The flag is read when rows
     * are bound, so it only reaches rows bound afterwards.
     */
    public GoodsPhotoDialog setSelectable(boolean selectable) {
        if(adapter != null)
            adapter.setSelectable(selectable);
        return this;
    }

    public GoodsPhotoDialog setListener(OnPhotoClickListener listener){
        this.listener = listener;
        return this;
    }


    /**
     * An inner class, so row clicks can reach the dialog's listener and call dismiss().
     */
    class PhotoAdapter extends RecyclerView.Adapter<RadioItemHolder>{
        private List<Goods> goods;
        private List<String> labels;
        /**
         * Passed to GoodsDisplayUtils on every bind. It stays false until setSelectable changes
         * it.
         */
        private boolean selectable = false;

        PhotoAdapter(List<Goods> goods, List<String> labels){
            this.goods = goods;
            this.labels = labels;
        }

        public void setSelectable(boolean selectable){
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onBindViewHolder(RadioItemHolder radioItemHolder, final int i) {
            radioItemHolder.rootView.setBackground(new ColorDrawable(Color.parseColor("#F6F6F8")));
            // Rows are inflated with the RecyclerView as parent, so the cast to
            // RecyclerView.LayoutParams holds. The margins are in pixels, 12 on each side.
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams)radioItemHolder.rootView.getLayoutParams();
            lp.leftMargin = 12;
            lp.rightMargin = 12;
            radioItemHolder.rootView.setLayoutParams(lp);

            Goods goods1 = goods.get(i);
            radioItemHolder.radioImage1.setVisibility(View.VISIBLE);
            GoodsDisplayUtils.bindOwnerGoodsInfo(radioItemHolder, labels, goods1, selectable);


            // ImageUtils is constructed for its effect of loading img_url into the row's image
            // view, and the instance is not kept.
            new ImageUtils(context, goods1.img_url, radioItemHolder.radioImage1);
            // The image view handles its own taps, so tapping the photo opens the preview without
            // selecting the row or dismissing the dialog.
            radioItemHolder.radioImage1.setOnClickListener((view) -> {
                //查看图片
                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(context);
                imagePreviewDialog.setImage(radioItemHolder.radioImage1, goods1.img_url);
                imagePreviewDialog.show();
            });
            // i is captured at bind time, and the listener receives that position, which indexes
            // the goods list passed to bindData.
            radioItemHolder.rootView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(i);
                }
                dismiss();
            });

        }

        @Override
        public RadioItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View contentView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_goods_item, viewGroup, false);

            // i is the view type. This adapter defines no view types, so it is 0.
            return new RadioItemHolder(contentView, i, true);
        }
    }

    public interface OnPhotoClickListener{
        void onItemClick(int position);
    }
}
