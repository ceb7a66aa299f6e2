/*
 * Binds goods rows for an inspection screen on the radio-row layout. Each row shows goods info
 * with expected and checked counts and is tinted by its state. It can also show an action area, a
 * checkbox, and a thumbnail that opens a preview dialog. In adjust mode the first row's checked
 * count becomes an editable field whose edits go to textListener. The chaining setters decide
 * which parts appear, and bindVisibility, bindEditState and bindListeners test the same conditions
 * so the views shown and their handlers stay in step.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsCheckAdapter3 extends BaseRecyclerAdapter<Goods> {


    /**
     * Flags read on every bind; their setters do not redraw the list.
     */
    private boolean adjustEnabled = false;
    private boolean actionEnabled = true;
    private boolean snMode = false;
    private boolean imageEnabled = false;
    private OnItemActionListener itemListener;

    public GoodsCheckAdapter3(List<Goods> itemList, Context context) {
        super(itemList, context);
    }

    @Override
    protected void bindEditState(final int position, BaseItemHolder itemHolder) {
        final RadioItemHolder holder = (RadioItemHolder) itemHolder;
        Goods good = items.get(position);
        // Same test as showAdjust in bindVisibility minus the position check, which the base
        // adapter covers by calling this only for position 0; e.g. num 10, adjust_num 4 and no
        // sign error turns the input on.
        if (adjustEnabled && !good.sign_error && good.adjust_num != good.num) {
            // The watcher is kept in the input's tag so a reused holder gets back the same watcher
            // instead of piling up new ones.
            SimpleTextWatcher textWatcher = (SimpleTextWatcher) holder.radioInput.getTag();
            if (textWatcher == null) {
                textWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (textListener != null) {
                            textListener.onTextChanged(position, holder.radioInput.getText().toString(), 0);
                        }
                    }
                };
            } else{
                // Detaching before setText keeps the text set below from being reported as a user
                // edit; a freshly made watcher is not attached yet, so it needs no removal.
                holder.radioInput.removeTextChangedListener(textWatcher);
            }
            holder.radioInput.setText(NumberFormatUtil.formatInteger(items.get(position).adjust_num));
            holder.radioInput.setTag(textWatcher);
            holder.radioInput.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {

        RadioItemHolder radioHolder = (RadioItemHolder) holder;

        Goods good = items.get(position);
        // Reset to white with the tag hidden first, because the holder may still show a previous
        // row's state.
        radioHolder.applyBackgroundColor(Color.WHITE);
        radioHolder.radioText19.setVisibility(View.GONE);
        // Checked in priority order: a sign error beats the no-inspection flag, which beats a
        // fully checked count, and only an unmatched first row gets the current-row background;
        // e.g. sign_error true with num == adjust_num still shows the error tag.
        if (good.sign_error) {
            radioHolder.applyBackgroundColor(Color.parseColor(("#FBE6E5")));
            radioHolder.radioText19.setVisibility(View.VISIBLE);
            radioHolder.radioText19.setText(localize("超预期"));
            radioHolder.radioText19.setBackgroundResource(2131165340);
        } else if (good.is_not_need_examine == 1) {
            radioHolder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            radioHolder.radioText19.setVisibility(View.VISIBLE);
            radioHolder.radioText19.setText(localize("无需验货"));
            radioHolder.radioText19.setBackgroundResource(R.drawable.examine_done_tag_bg);
        } else if (good.num == good.adjust_num) {
            radioHolder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            radioHolder.radioText19.setVisibility(View.VISIBLE);
            radioHolder.radioText19.setText(localize("已验货"));
            radioHolder.radioText19.setBackgroundResource(R.drawable.examine_done_tag_bg);
        } else if (position == 0) {
            radioHolder.rootView.setBackgroundResource(R.drawable.current_row_bg);
        }

    }

    @Override
    protected void bindDetail(final int position, BaseItemHolder itemHolder) {
        RadioItemHolder goodsHolder = (RadioItemHolder) itemHolder;
        Goods good = items.get(position);
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, goodsHolder, tags, good, false);
        // Both labels get the same text because only one of radioText12 and radioText14 is visible
        // at a time, depending on showAdjust in bindVisibility.
        goodsHolder.radioText12.setText(translateLabel("已验数量"));
        goodsHolder.radioText14.setText(translateLabel("已验数量"));
        goodsHolder.radioText6.setText(translateLabel("数量"));
        goodsHolder.radioText4.setText(translateLabel("批次聚合"));
        goodsHolder.radioText5.setText(good.aggregate_batch);
        goodsHolder.radioText13.setText(NumberFormatUtil.formatInteger(good.adjust_num));
        goodsHolder.radioText7.setText(NumberFormatUtil.formatInteger(good.num));
        if (imageEnabled) {
            // Hands the URL and thumbnail view to ImageUtils through its constructor; the instance
            // is not kept.
            new ImageUtils(context, good.img_url, goodsHolder.radioImage1);
        }
        // Leaves the checkbox untouched when the action area is hidden, using the same
        // actionVisible test as bindVisibility and bindListeners: with snMode off only
        // is_sn_enable 0 passes, with snMode on any value but 1 passes.
        if (!(snMode ? good.is_sn_enable != 1 : good.is_sn_enable == 0)) return;
        goodsHolder.radioBox.setChecked(false);
        goodsHolder.radioBox.setEnabled(true);
        // A fully checked row is locked as checked so the user cannot toggle it again.
        if (good.num == good.adjust_num) {
            goodsHolder.radioBox.setChecked(true);
            goodsHolder.radioBox.setEnabled(false);
        }
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder goodsHolder = (RadioItemHolder) holder;
        Goods good = items.get(position);

        goodsHolder.radioImage1.setVisibility(imageEnabled ? View.VISIBLE : View.GONE);

        boolean actionVisible = snMode ? good.is_sn_enable != 1 : good.is_sn_enable == 0;
        goodsHolder.radioLayout3.setVisibility((actionEnabled && actionVisible) ? View.VISIBLE : View.GONE);

        // The input appears only on the first row in adjust mode while there is no sign error and
        // the checked count still differs from num; otherwise the read-only checked count shows.
        boolean showAdjust = position == 0 && adjustEnabled && !good.sign_error && good.adjust_num != good.num;
        goodsHolder.radioText12.setVisibility(showAdjust ? View.GONE : View.VISIBLE);
        goodsHolder.radioText13.setVisibility(showAdjust ? View.GONE : View.VISIBLE);
        goodsHolder.radioText14.setVisibility(showAdjust ? View.VISIBLE : View.GONE);
        goodsHolder.radioInput.setVisibility(showAdjust ? View.VISIBLE : View.GONE);

        // Forced visible on every bind so these label/value pairs show whatever the holder's
        // earlier state was.
        goodsHolder.radioText6.setVisibility(View.VISIBLE);
        goodsHolder.radioText7.setVisibility(View.VISIBLE);
        goodsHolder.radioText4.setVisibility(View.VISIBLE);
        goodsHolder.radioText5.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    public void bindListeners(final int position, BaseItemHolder itemHolder) {
        // Keeps the base select and check listeners, then adds the action and image handlers.
        super.bindListeners(position, itemHolder);
        RadioItemHolder goodsHolder = (RadioItemHolder) itemHolder;
        final Goods good = items.get(position);
        boolean actionVisible = snMode ? good.is_sn_enable != 1 : good.is_sn_enable == 0;

        if (actionEnabled && actionVisible) {
            // The action area and the checkbox both report onItemAction with the same position, so
            // the listener cannot tell which one was tapped.
            goodsHolder.radioLayout3.setOnClickListener(v -> {
                if (itemListener != null) itemListener.onItemAction(position);
            });
            goodsHolder.radioBox.setOnClickListener(v -> {
                if (itemListener != null) itemListener.onItemAction(position);
            });
        }

        if (imageEnabled) {
            // good is captured per bind, so the preview uses the URL of the row currently in this
            // holder.
            goodsHolder.radioImage1.setOnClickListener(v -> {
                ImagePreviewDialog popup = new ImagePreviewDialog(context);
                popup.setImage(goodsHolder.radioImage1, good.img_url);
                popup.show();
            });
        }
    }

    /**
     * Setters return this so configuration can be chained after construction.
     */
    public GoodsCheckAdapter3 setAdjustEnabled(boolean enabled) {
        adjustEnabled = enabled;
        return this;
    }

    public interface OnItemActionListener {
        void onItemAction(int position);
    }

    public GoodsCheckAdapter3 setItemListener(OnItemActionListener listener) {
        itemListener = listener;
        return this;
    }

    public GoodsCheckAdapter3 setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        return this;
    }

    public GoodsCheckAdapter3 setImageEnabled(boolean enabled) {
        imageEnabled = enabled;
        return this;
    }

    public GoodsCheckAdapter3 setSnMode(boolean enabled) {
        snMode = enabled;
        return this;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new RadioItemHolder(view, viewType, true);
    }

    @Override
    public BaseItemHolder inflateHolder(int layoutId, ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the row's XML layout parameters;
        // RecyclerView attaches the view itself.
        return createViewHolder(
                LayoutInflater.from(context).inflate(layoutId, parent, false),
                viewType
        );
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_radio_row;
    }
}
