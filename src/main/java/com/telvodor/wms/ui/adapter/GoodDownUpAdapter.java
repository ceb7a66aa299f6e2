/*
 * Binds a goods list in which only the first row is editable. That row is highlighted, shows an
 * EditText filled from adjust_num and reports each edit with its position through
 * NumberEditedListener. The other rows show the same number read-only and turn green once
 * check_finshed is 1. setView picks the path per row, getEditNumber supplies the text and
 * showEditView toggles the label and field views between the two layouts. Each row also hands
 * goods.img_url to ImageUtils for its image and opens an ImagePreviewDialog on tap.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodDownUpAdapter extends BaseGoodsAdapter {

    /**
     * Holder most recently bound to row 0; it is overwritten on every bind of that row.
     */
    private ItemViewHolder1 firstHolder = null;
    /**
     * Background for unfinished rows; 0 is Color.TRANSPARENT on Android.
     */
    private int normalBackground = 0;
    private NumberEditedListener mListener;
    private Context context;

    public GoodDownUpAdapter(List data, Context context) {
        super(data);
        this.context= context;
    }

    public void setNumberEditListener(NumberEditedListener listener) {
        this.mListener = listener;
    }

    @Override
    public Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_gooddownup;
    }

    @Override
    public void setView(Holder hd, final int position) {
        final ItemViewHolder1 holder = (ItemViewHolder1) hd;
        final Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);
        // Clears any listener left by a previous binding before the new one is set below.
        holder.ivImage.setOnClickListener(null);
        if (position == 0) {
            firstHolder = holder;
            holder.setItemViewColor(Color.parseColor("#95C8DD"));
            // The watcher lives in the EditText's tag so a reused holder gets the same one back
            // rather than a new one on each bind.
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
            if (observer == null) {
                // Created only in the row 0 branch, so the captured position is always 0. The
                // captured holder is the one this watcher was first made for.
                observer = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mListener != null) {
                            mListener.onTextChanged(position, holder.etNum.getText().toString());
                        }
                    }

                };
            } else {
                // Detached before showEditView calls setText, otherwise loading the stored value
                // would fire afterTextChanged and be reported as a user edit. It is added back
                // afterwards.
                holder.etNum.removeTextChangedListener(observer);
            }
            String value = getEditNumber(position);
            showEditView(holder, true, value);
            holder.etNum.setTag(observer);
            holder.etNum.addTextChangedListener(observer);
            // Focus plus selectAll lets the next input replace the whole value instead of
            // appending to it.
            firstHolder.etNum.requestFocus();
            firstHolder.etNum.selectAll();
        } else {
            // Other rows keep any watcher left in the tag, but their EditText is hidden and
            // disabled there.
            setNormalViewData(holder,goods, position);
        }

         // Builds ImageUtils with the context, URL and target view; this is all the adapter does
         // to show the image.
         new ImageUtils(context,goods.img_url,holder.ivImage);
         holder.ivImage.setOnClickListener(v->{
             ImagePreviewDialog imageShowDialog = new ImagePreviewDialog(context);
             imageShowDialog.setImage(holder.ivImage,goods.img_url);
             imageShowDialog.show();
         });

    }

    /**
     * Finished rows turn green and others get normalBackground, which also clears a color left
     * from an earlier bind.
     */
    private void setNormalViewData(ItemViewHolder1 holder,Goods goods, int position) {
        showEditView(holder, false, getEditNumber(position));
        if (goods.check_finshed == 1) {
            holder.setItemViewColor(Color.GREEN);
        } else {
            holder.setItemViewColor(normalBackground);
        }
    }


    /**
     * Formats adjust_num with FloatToInt.FtoI. The same text feeds the editable field and the
     * read-only label.
     */
    private String getEditNumber(int position){
        Goods info = mData.get(position);
        return String.valueOf(FloatToInt.FtoI(info.adjust_num));
    }

    /**
     * With isFirst true, shows label3, its value, label6 and the enabled EditText holding value,
     * and hides label5 and label50. With false it does the reverse and puts value into tvLabel50.
     * Each of these views is set in both branches, so recycled holders never keep the other
     * layout.
     */
    private void showEditView(ItemViewHolder1 holder, boolean isFirst, String value) {
        if (isFirst) {
            holder.tvLabel3.setVisibility(View.VISIBLE);
            holder.tvLabel30.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);

            holder.tvLabel5.setVisibility(View.GONE);
            holder.tvLabel50.setVisibility(View.GONE);

            holder.etNum.setVisibility(View.VISIBLE);
            holder.etNum.setEnabled(true);

            holder.etNum.setText(value);
        } else {
            holder.tvLabel3.setVisibility(View.GONE);
            holder.tvLabel30.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);


            holder.etNum.setVisibility(View.GONE);

            holder.tvLabel5.setVisibility(View.VISIBLE);
            holder.tvLabel50.setVisibility(View.VISIBLE);

            holder.etNum.setEnabled(false);
            holder.tvLabel50.setText(value);
        }

    }

    /**
     * Called after each text change in row 0's field with the position and the raw text, which may
     * be empty or non-numeric.
     */
    public interface NumberEditedListener {
        void onTextChanged(int position, String text);
    }

    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
        public  TextView tvLabel5;
        public  TextView tvLabel2,tvLabel20;
        public  TextView tvLabel3, tvLabel30;
        public  TextView tvLabel6;
        public  TextView tvLabel4, tvLabel40;
        public  TextView tvLabel7, tvLabel70;
        public  EditText etNum;
        public  ImageView ivImage;
        public  TextView tvLabel8, tvLabel80;
        public  TextView btnCopyNum;
        public  TextView tvLabel50;
        public ItemViewHolder1(View view) {
            super(view, true);
            tvLabel2 =view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);
            tvLabel7 = view.findViewById(R.id.item_tv_goods_label7);
            tvLabel70 = view.findViewById(R.id.item_tv_goods_label70);
            tvLabel4=view.findViewById( R.id.item_tv_goods_label4);
            tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 =view.findViewById( R.id.item_tv_goods_label5);
            tvLabel50 = view.findViewById(R.id.item_tv_goods_label50);
            tvLabel6=view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);
            ivImage=view.findViewById( R.id.iv_image);
            tvLabel8 = view.findViewById(R.id.item_tv_goods_label8);
            tvLabel80 = view.findViewById(R.id.item_tv_goods_label80);
            // Initial label; bindData replaces tvLabel3's text by num_type whenever it runs.
            tvLabel3.setText("缺货数量:");
            tvLabel4.setVisibility(View.VISIBLE);
            tvLabel4.setText("可用量:");
            etNum.setVisibility(View.VISIBLE);
            tvLabel6.setVisibility(View.VISIBLE);
            tvLabel5.setText("数量:");

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            // These bold title and value fields are declared in the parent holder.
            tvSpecNoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvSpecNo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvGoodNameTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvGoodName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvGoodNoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvGoodNo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvShortNameTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvShortName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvSpecNameTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvSpecName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvBaseUnitTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvBaseUnit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvBarcodeTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvBarcode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvLabel20.setText(data.position_no);
            // num_type 0 and 1 get their own labels, and any other value gets the third.
            tvLabel3.setText(data.num_type==0?"推荐量:":data.num_type==1?"最大量:":"下架量:");
            tvLabel30.setText(""+FloatToInt.FtoI(data.short_num));
            // Available quantity is stock minus reserved: stock_num 12 with reserve_num 4 shows 8.
            tvLabel40.setText(""+FloatToInt.FtoI(data.stock_num-data.reserve_num));
            etNum.setText(""+FloatToInt.FtoI(data.adjust_num));
            tvLabel50.setText(""+FloatToInt.FtoI(data.adjust_num));
            tvLabel80.setText(data.remark);

        }
    }
}
