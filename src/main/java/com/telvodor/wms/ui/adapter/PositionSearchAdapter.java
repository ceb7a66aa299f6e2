/*
 * Lists goods found by a position search as cards showing code, name, spec, merchant code,
 * barcode, position, image and up to six optional spec properties. getHolder supplies
 * GoodsItemHolder, whose bindData fills the text. setView only wires the clicks: tapping the image
 * opens an ImagePreviewDialog for that goods' img_url, and tapping the info area reports the row
 * position through itemClickListener. setPropSetting must run before any row is bound, because
 * bindData reads all six SysSetting objects and the context without null checks.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.dialog.ImagePreviewDialog;

import java.util.List;

public class PositionSearchAdapter extends BaseListViewAdapter<Goods> {
    /**
     * Context for ImageUtils and the preview dialog; it is set only through setPropSetting, so it
     * stays null until that call.
     */
    private Context mContext;

    /**
     * Optional; with no listener, taps on the info area do nothing.
     */
    private itemClickListener itemClickListener;

    /**
     * Per-property display settings: show decides whether property row N appears, and value
     * becomes its caption with a trailing colon.
     */
    private SysSetting propSetting1;
    private SysSetting propSetting2;
    private SysSetting propSetting3;
    private SysSetting propSetting4;
    private SysSetting propSetting5;
    private SysSetting propSetting6;

    public void setItemClickListener(itemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the context and the six settings, which pair by number with goods_spec_prop1 to
     * goods_spec_prop6 and the llProp rows.
     */
    public void setPropSetting(Context mContext,SysSetting propSetting1,SysSetting propSetting2,
                                SysSetting propSetting3,SysSetting propSetting4,SysSetting propSetting5,
                                SysSetting propSetting6){
        this.mContext=mContext;
        this.propSetting1=propSetting1;
        this.propSetting2=propSetting2;
        this.propSetting3=propSetting3;
        this.propSetting4=propSetting4;
        this.propSetting5=propSetting5;
        this.propSetting6=propSetting6;
    }

    public PositionSearchAdapter(List<Goods> data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new GoodsItemHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_clear;
    }

    /**
     * Only attaches click handlers; text and image are filled by GoodsItemHolder.bindData.
     */
    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, final int position) {
        GoodsItemHolder holder = (GoodsItemHolder) hd;

        // Listeners are replaced on every bind so the captured position belongs to the row now
        // shown.
        holder.ivImage.setOnClickListener(null);
        holder.llGoodInfo.setOnClickListener(null);

        // The image URL is read from mData at click time, using the position captured at bind.
        holder.ivImage.setOnClickListener(v -> {

            ImagePreviewDialog imageShowDialog=new ImagePreviewDialog(mContext);
            imageShowDialog.setImage(holder.ivImage, mData.get(position).img_url);
            imageShowDialog.show();
        });
        holder.llGoodInfo.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(position);
            }
        });

    }

    /**
     * Field names do not match the layout ids: each field takes the id on its own line, so for
     * example tvGno sits in tv_name2_goods_adapter and tvName in tv_spec2_goods_adapter.
     */
    class GoodsItemHolder extends Holder {
        public TextView tvLabel6;

        public TextView tvlable1;
        public TextView tvGno;

        public TextView tvlable2;
        public TextView tvName;

        public TextView tvlable3;
        public TextView tvSpecName;

        public TextView tvlable4;
        public TextView tvSpec;

        public TextView tvlable5;
        public TextView tvPos;

        public TextView tvPropContent1;
        public TextView tvPropContent2;
        public TextView tvPropContent3;
        public TextView tvPropContent4;
        public TextView tvPropContent5;
        public TextView tvPropContent6;

        public TextView tvPropName1;
        public TextView tvPropName2;
        public TextView tvPropName3;
        public TextView tvPropName4;
        public TextView tvPropName5;
        public TextView tvPropName6;

        public TextView tvGoodBarcode;

        public LinearLayout llProp1;
        public LinearLayout llProp2;
        public LinearLayout llProp3;
        public LinearLayout llProp4;
        public LinearLayout llProp5;
        public LinearLayout llProp6;

        public ImageView ivImage;
        public LinearLayout llGoodInfo;

        public GoodsItemHolder(View view) {
            super(view);
            tvlable1 = view.findViewById(R.id.tv_name1_goods_adapter);
            tvGno = view.findViewById(R.id.tv_name2_goods_adapter);
            tvlable2 = view.findViewById(R.id.tv_spec1_goods_adapter);
            tvName = view.findViewById(R.id.tv_spec2_goods_adapter);
            tvlable3 = view.findViewById(R.id.tv_gno1_goods_adapter);
            tvSpecName = view.findViewById(R.id.tv_gno2_goods_adapter);
            tvlable4 = view.findViewById(R.id.tv_pos1_goods_adapter);
            tvSpec = view.findViewById(R.id.tv_pos2_goods_adapter);
            tvlable5 = view.findViewById(R.id.tv_label11_goods_adapter);
            tvPos = view.findViewById(R.id.tv_label12_goods_adapter);
            tvPropContent1 = view.findViewById(R.id.tv_propContent1);
            tvPropContent2 = view.findViewById(R.id.tv_propContent2);
            tvPropContent3 = view.findViewById(R.id.tv_propContent3);
            tvPropContent4 = view.findViewById(R.id.tv_propContent4);
            tvPropContent5 = view.findViewById(R.id.tv_propContent5);
            tvPropContent6 = view.findViewById(R.id.tv_propContent6);
            tvPropName1 = view.findViewById(R.id.tv_propName1);
            tvPropName2 = view.findViewById(R.id.tv_propName2);
            tvPropName3 = view.findViewById(R.id.tv_propName3);
            tvPropName4 = view.findViewById(R.id.tv_propName4);
            tvPropName5 = view.findViewById(R.id.tv_propName5);
            tvPropName6 = view.findViewById(R.id.tv_propName6);
            llProp1=view.findViewById(R.id.ll_prop1);
            llProp2=view.findViewById(R.id.ll_prop2);
            llProp3=view.findViewById(R.id.ll_prop3);
            llProp4=view.findViewById(R.id.ll_prop4);
            llProp5=view.findViewById(R.id.ll_prop5);
            llProp6=view.findViewById(R.id.ll_prop6);
            ivImage = view.findViewById(R.id.iv_image);
            llGoodInfo = view.findViewById(R.id.ll_goodinfo);
            tvGoodBarcode = view.findViewById(R.id.tv_good_barcode);

        }

        @Override
        public void bindData(Goods data) {
            // Captions are rewritten on every bind, and each value goes into the field paired with
            // its caption.
            tvlable1.setText("货品编码:");
            tvGno.setText(data.goods_no);

            tvlable2.setText("货品名称:");
            tvName.setText(data.goods_name);

            tvlable3.setText("货品规格:");
            tvSpecName.setText(data.spec_name);

            tvlable4.setText("商家编码:");
            tvSpec.setText(data.spec_no);

            tvGoodBarcode.setText(data.barcode);

            tvlable5.setText("货位:");
            tvPos.setText(data.position_no);

            // ImageUtils is built with the context, the URL and the target view; the instance is
            // not kept.
            new ImageUtils(mContext, data.img_url, ivImage);

            // When a setting's show is true, its property row is made visible, filled and
            // captioned; when it is false, this method leaves that row's views as they are.
            if (propSetting1.show) {
                llProp1.setVisibility(View.VISIBLE);
                tvPropContent1.setText(data.goods_spec_prop1);
                tvPropName1.setText(propSetting1.value + ":");
            }
            if (propSetting2.show) {
                llProp2.setVisibility(View.VISIBLE);
                tvPropContent2.setText(data.goods_spec_prop2);
                tvPropName2.setText(propSetting2.value + ":");
            }
            if (propSetting3.show) {
                llProp3.setVisibility(View.VISIBLE);
                tvPropContent3.setText(data.goods_spec_prop3);
                tvPropName3.setText(propSetting3.value + ":");
            }
            if (propSetting4.show) {
                llProp4.setVisibility(View.VISIBLE);
                tvPropContent4.setText(data.goods_spec_prop4);
                tvPropName4.setText(propSetting4.value + ":");
            }
            if (propSetting5.show) {
                llProp5.setVisibility(View.VISIBLE);
                tvPropContent5.setText(data.goods_spec_prop5);
                tvPropName5.setText(propSetting5.value + ":");
            }
            if (propSetting6.show) {
                llProp6.setVisibility(View.VISIBLE);
                tvPropContent6.setText(data.goods_spec_prop6);
                tvPropName6.setText(propSetting6.value + ":");
            }
        }
    }

    /**
     * Receives the adapter position of the tapped info area.
     */
    public interface itemClickListener {
        void itemClick(int i);
    }
}
