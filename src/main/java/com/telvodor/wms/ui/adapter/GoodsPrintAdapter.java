/*
 * Lists goods for printing: each row shows spec, barcode, name, unit, price and units per case,
 * plus a print button that reports its position to ButtonClickListener. setView resets the
 * background, sets up the button and copies fields from the goods at that position in mData. The
 * holder's bindData separately fills the header pairs from Goods.getInfo2 using the inherited
 * whichShow, and adds a second pair when whichShow is above 10.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.List;

public class GoodsPrintAdapter extends BaseGoodsAdapter {

  /**
   * Applied to every row on each bind. It is public so a caller can change it, and the change
   * takes effect as rows are next bound.
   */
  public int normalBackground = Color.TRANSPARENT;
  public String printAction;
  public ButtonClickListener printListener;

  public GoodsPrintAdapter(List data) {
    super(data);
  }

  public void setPrintAction(String action) {
    this.printAction = action;
  }

  public void setPrintListener(ButtonClickListener listener) {
    this.printListener = listener;
  }

  @Override
  public Holder getHolder(View v) {
    return new ItemViewHolder1(v);
  }

  @Override
  public int getItemView() {
    return R.layout.item_goods_print;
  }

  @Override
  public void setView(final BaseListViewAdapter<Goods>.Holder hd,
                      final int position) {
    final ItemViewHolder1 holder = (ItemViewHolder1) hd;
    Goods goods = mData.get(position);
    setNormalViewData(holder);

    // With an empty printAction the button keeps the text it already had.
    if (!TextUtils.empty(printAction)) {
      holder.btnPrint.setText(printAction);
    }
    // Replaced on every bind so recycled rows report their current position; printListener is read
    // at click time.
    holder.btnPrint.setOnClickListener(v -> {
      if (printListener != null) {
        printListener.onClick(position, v);
      }
    });

    holder.tvLabel20.setText(goods.spec_no);
    holder.tvLabel30.setText(goods.spec_name);
    holder.tvLabel40.setText(goods.spec_code);
    holder.tvLabel50.setText(goods.goods_no);

    holder.tvLabel60.setText(goods.barcode);
    holder.tvLabel70.setText(goods.short_name);
    holder.tvLabel80.setText(goods.base_unit);

    holder.tvLabel90.setText(goods.price);
    // If unit_ratio holds a fraction, the cast drops it: 12.5 shows as "12/箱".
    holder.tvLabel110.setText((int) goods.unit_ratio + "/箱");
  }

  /**
   * 设置普通Item视图
   *
   * @param holder
   */
  private void setNormalViewData(ItemViewHolder1 holder) {
    holder.itemView.setBackgroundColor(normalBackground);
  }

  /**
   * Caption views tvLabelN sit beside value views tvLabelN0, with tvLabel11 beside tvLabel110. The
   * captions tvLabel2 to tvLabel9 and tvLabel11 are never written here and keep their layout text.
   */
  public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {
    public TextView tvLabel1, tvLabel2, tvLabel3, tvLabel4, tvLabel5, tvLabel6, tvLabel7,
        tvLabel8, tvLabel9, tvLabel10, tvLabel20, tvLabel30, tvLabel40, tvLabel50,
        tvLabel60, tvLabel70, tvLabel80, tvLabel90, tvLabel11, tvLabel110, text1, goodInfo1;
    public TextView btnPrint;

    public ItemViewHolder1(View view) {
      super(view);
      tvLabel1 = (TextView) view
          .findViewById(R.id.item_tv_goods_label1);
      tvLabel10 = (TextView) view
          .findViewById(R.id.item_tv_goods_label10);

      tvLabel2 = (TextView) view
          .findViewById(R.id.item_tv_goods_label2);
      tvLabel20 = (TextView) view
          .findViewById(R.id.item_tv_goods_label20);

      tvLabel3 = (TextView) view
          .findViewById(R.id.item_tv_goods_label3);
      tvLabel30 = (TextView) view
          .findViewById(R.id.item_tv_goods_label30);

      tvLabel4 = (TextView) view
          .findViewById(R.id.item_tv_goods_label4);
      tvLabel40 = (TextView) view
          .findViewById(R.id.item_tv_goods_label40);

      tvLabel5 = (TextView) view
          .findViewById(R.id.item_tv_goods_label5);
      tvLabel50 = (TextView) view
          .findViewById(R.id.item_tv_goods_label50);

      tvLabel6 = (TextView) view
          .findViewById(R.id.item_tv_goods_label6);
      tvLabel60 = (TextView) view
          .findViewById(R.id.item_tv_goods_label60);

      tvLabel7 = (TextView) view
          .findViewById(R.id.item_tv_goods_label7);
      tvLabel70 = (TextView) view
          .findViewById(R.id.item_tv_goods_label70);

      tvLabel8 = (TextView) view
          .findViewById(R.id.item_tv_goods_label8);
      tvLabel80 = (TextView) view
          .findViewById(R.id.item_tv_goods_label80);

      tvLabel9 = (TextView) view
          .findViewById(R.id.item_tv_goods_label9);
      tvLabel90 = (TextView) view
          .findViewById(R.id.item_tv_goods_label90);

      tvLabel11 = (TextView) view
          .findViewById(R.id.item_tv_goods_11);
      tvLabel110 = (TextView) view
          .findViewById(R.id.item_tv_goods_110);
      text1 = (TextView) view.findViewById(R.id.text1);
      goodInfo1 = (TextView) view.findViewById(R.id.goods_info1);
      btnPrint = view.findViewById(R.id.btn_print);
    }

    @Override
    public void bindData(Goods data) {
      // info is read at indexes 0 and 1 every time, and at 2 and 3 when whichShow is above 10, so
      // getInfo2 must return at least that many entries.
      String[] info = data.getInfo2(whichShow);
      tvLabel1.setText(info[0]);
      tvLabel10.setText(info[1]);
      // For a whichShow of 10 or less, the extra pair is not touched and keeps its current
      // visibility and text.
      if (whichShow > 10) {
        text1.setVisibility(View.VISIBLE);
        goodInfo1.setVisibility(View.VISIBLE);
        text1.setText(info[2]);
        goodInfo1.setText(info[3]);
      }
    }
  }

  public interface ButtonClickListener {
    void onClick(int position, View v);
  }
}
