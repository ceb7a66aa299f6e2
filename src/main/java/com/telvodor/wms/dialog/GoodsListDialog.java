/*
 * Shows a fixed list of goods in a dialog that cannot be cancelled, and reports each user action
 * through one callback with an integer code. The constructor stores its inputs, builds the view at
 * once through initView, and then sets the window width. Rows are drawn by the inner GoodsAdapter,
 * which fills the label-driven goods fields through GoodsDisplayUtils and then adds location,
 * quantity and picked-quantity lines. Each action dismisses the dialog before calling the
 * listener: 1 for a row tap with the row index as data, 2 for the close button and 3 for the
 * confirm button.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseListAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;

import java.util.List;

public class GoodsListDialog extends Dialog {

    private boolean showConfirm = false;
    private boolean showImage = false;

    private Button confirmButton;
    private ListView listView;
    private TextView titleView;
    private ImageButton closeButton;

    private Context context;
    private List<Goods> goods;
    private List<String> labels;
    private String title;

    private OnActionListener listener;

    /**
     * The width goes straight into the window layout params after the content is built, so it is
     * either a pixel count or one of the LayoutParams size constants; the listener may be null,
     * and every callback site checks for that.
     */
    public GoodsListDialog(Context context, List<Goods> goods, List<String> labels, int width, String title, boolean showConfirm, boolean showImage, OnActionListener listener) {
        super(context);
        this.context = context;
        this.goods = goods;
        this.labels = labels;
        this.title = title;
        this.listener = listener;
        this.showConfirm = showConfirm;
        this.showImage = showImage;

        this.initView();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = width;
        this.getWindow().setAttributes(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        closeButton = view.findViewById(R.id.close);
        titleView = view.findViewById(R.id.listTitle);
        confirmButton = view.findViewById(R.id.ok);
        Spinner spinner = view.findViewById(R.id.spinner );
        spinner.setVisibility(View.GONE);

        titleView.setText("【" + title + "】" + translate("详情"));
        listView = view.findViewById(R.id.list);

        // Android only accepts requestWindowFeature before setContentView, so this call must stay
        // ahead of the next line.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog,
        // and the key listener also consumes every back key event by returning true, so the dialog
        // closes only through its buttons or a row tap.
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog without this one still on screen; the data is always null for code 2.
        closeButton.setOnClickListener(v -> {
            this.dismiss();
            if (listener != null) listener.onAction(2, null);
        });

        // Without showConfirm the confirm button keeps the layout's own visibility and gets no
        // click handler, so code 3 can only be reported when it is set.
        if (showConfirm) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(translate("完成"));
            confirmButton.setOnClickListener(v -> {
                this.dismiss();
                if (listener != null) listener.onAction(3, null);
            });
        }

        // The labels list is passed to the adapter as its tags, and bindViewHolder hands those
        // tags to GoodsDisplayUtils to decide which goods fields are shown.
        GoodsAdapter listViewAdapter = new GoodsAdapter(goods, showImage);
        listViewAdapter.setTags(labels);
        listView.setAdapter(listViewAdapter);

        // The position is boxed to an Integer as the callback data and indexes the goods list
        // given to the constructor.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            this.dismiss();
            if (listener != null) listener.onAction(1, position);
        });
    }

    public String translate(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input);
    }

    public interface OnActionListener {
        void onAction(int type, Object data);
    }

    class GoodsAdapter extends BaseListAdapter<Goods> {
        /**
         * This copy of the flag is set from the constructor argument and controls only the image
         * part of each row.
         */
        boolean showImage = false;
        public GoodsAdapter(List<Goods> list, boolean showImage) {
            super(list);
            this.showImage = showImage;
        }

        @Override
        public BaseListAdapter<Goods>.BaseViewHolder createViewHolder(View view) {
            return new GoodsViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindViewHolder(BaseListAdapter<Goods>.BaseViewHolder holder, int position) {
            GoodsViewHolder h = (GoodsViewHolder) holder;
            Goods g = items.get(position);
            // When showImage is false the image view's visibility is not touched here, so it keeps
            // whatever the row layout gives it.
            if (showImage) {
                h.imageView.setVisibility(View.VISIBLE);
                if (h.imageView != null)
                    new ImageUtils(GoodsListDialog.this.context, g.img_url, h.imageView);

                // Tapping the thumbnail opens an ImagePreviewDialog on the dialog's context for
                // the same img_url, on top of this dialog.
                h.imageView.setOnClickListener(v -> {
                    ImagePreviewDialog imageDialog = new ImagePreviewDialog(GoodsListDialog.this.context);
                    imageDialog.setImage(h.imageView, g.img_url);
                    imageDialog.show();
                });
            }

            // Label-driven fields are bound first, then the fixed location, quantity and picked
            // lines, each prefixed by its translated label.
            GoodsDisplayUtils.bindGoodsFields(h, tags, g);
            h.positionText.setText(translateLabel("货位") + g.position_no);
            h.quantityText.setText(translateLabel("货品数量") + NumberFormatUtil.formatInteger(g.num));
            h.pickedText.setText(translateLabel("已分数量") + NumberFormatUtil.formatInteger(g.pd_num));

            // Example: num 10 with pd_num 10 turns the picked line green, and pd_num 4 leaves it
            // black; both branches set a colour because list rows are recycled and would otherwise
            // keep an earlier row's colour.
            if (g.pd_num != g.num) {
                h.pickedText.setTextColor(Color.BLACK);
            } else {
                h.pickedText.setTextColor(Color.GREEN);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_good;
        }

        class GoodsViewHolder extends BaseListAdapter<Goods>.BaseViewHolder {
            public TextView quantityText;
            public TextView pickedText;
            public TextView positionText;
            public ImageView imageView;

            public GoodsViewHolder(View view) {
                super(view, true);
                quantityText = view.findViewById(R.id.quantity);
                pickedText = view.findViewById(R.id.picked);
                positionText = view.findViewById(R.id.position);
                imageView = view.findViewById(R.id.img);
            }

            @Override
            public void bindData(Goods entity) {

            }
        }
    }
}
