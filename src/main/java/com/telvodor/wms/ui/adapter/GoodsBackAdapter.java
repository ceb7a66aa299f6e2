/*
 * Shows goods rows with location, stock and available quantity, where row 0 carries an editable
 * transfer quantity and later rows show the same quantity as read-only text. getHolder builds
 * ItemViewHolder1, whose constructor fixes the captions and starting visibilities. setView then
 * fills the common fields through ShowGoodInfoUnitls, takes the editor or read-only branch via
 * showEditView with the number from getEditNumber, and finally configures the action button. Edits
 * on row 0 go to NumberEditedListener, and while edit mode is on each row's button reports its
 * position to ButtonClickListener.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsBackAdapter extends BaseGoodsAdapter {

  private static final String TAG = "test-adapter";
  public static final int NORMAL_MODE = 1;
  private boolean isEditMode = false;
  private String editAction;
  /**
   * Holder last bound at position 0, used to focus its quantity field.
   */
  private ItemViewHolder1 firstHolder = null;
  private int mode = NORMAL_MODE;

  private NumberEditedListener mListener;

  public GoodsBackAdapter(List data) {
    super(data);
  }

  public void setEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  public void setEditAction(String action) {
    this.editAction = action;
  }

  public boolean isEditMode() {
    return this.isEditMode;
  }

  private ButtonClickListener mButtonListener;

  public void setNumberEditListener(NumberEditedListener listener) {
    this.mListener = listener;
  }

  public void setButtonListener(ButtonClickListener listener) {
    this.mButtonListener = listener;
  }

  @Override
  public Holder getHolder(View v) {
    return new ItemViewHolder1(v, mode);
  }

  @Override
  public int getItemView() {
    return R.layout.item_goods_show;
  }

  @Override
  public void setView(final BaseListViewAdapter<Goods>.Holder hd, final int position) {
    final ItemViewHolder1 holder = (ItemViewHolder1) hd;

    Goods goods = mData.get(position);
    // Common fields are filled first, chosen by the inherited whichShow, before the row-specific
    // quantity views.
    ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods);
    /**
     * 第一项显示数量编辑框，其余项显示只读的文本框
     */
    if (position == 0) {
      firstHolder = holder;
      holder.setItemViewColor(Color.parseColor("#95C8DD"));

      // The watcher is kept in the EditText's tag so a rebound holder reuses one watcher. An
      // existing one is detached before the field is filled so the prefilled value is not reported
      // as an edit.
      SimpleTextWatcher observer = (SimpleTextWatcher) holder.etNum.getTag();
      if (null == observer) {
        observer = new SimpleTextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            if (mListener != null) {
              // The watcher stays on this same EditText, so the holder and position it captured
              // when created (position is 0 in this branch) remain correct on reuse.
              mListener.onTextChanged(position,
                  holder.etNum.getText().toString());
            }
          }
        };
      } else {
        holder.etNum.removeTextChangedListener(observer);
      }
      String value = getEditNumber(position);
      showEditView(holder, true, value);

      holder.etNum.setTag(observer);
      holder.etNum.addTextChangedListener(observer);

      // Focus plus select-all lets the first keystroke replace the prefilled number.
      firstHolder.etNum.requestFocus();
      firstHolder.etNum.selectAll();
    } else {
      setNormalViewData(holder, goods, position);
    }

    // Runs for every row; outside edit mode the button is hidden. If editAction is empty, the
    // button keeps whatever text it already had.
    if (isEditMode) {
      holder.btnCopyNum.setVisibility(View.VISIBLE);
      if (!TextUtils.empty(editAction)) {
        holder.btnCopyNum.setText(editAction);
      }
      // A new click listener replaces the old one on each bind, so recycled rows report their
      // current position. mButtonListener is read at click time and may be set after binding.
      holder.btnCopyNum.setOnClickListener(v -> {
        if (mButtonListener != null) {
          mButtonListener.onClick(position, v);
        }
      });
    } else {
      holder.btnCopyNum.setVisibility(View.GONE);
    }
  }

  /**
   * 设置普通Item视图
   *
   * @param holder
   */
  private void setNormalViewData(ItemViewHolder1 holder, Goods data,
                                 int position) {
    showEditView(holder, false, getEditNumber(position));
    // showEditView has just reset the row to white, so this check decides the final colour: 1
    // gives green and any other value gives white.
    if (data.check_finshed == 1) {
      holder.setItemViewColor(Color.GREEN);
    } else {
      holder.setItemViewColor(Color.WHITE);
    }
  }

  /**
   * 处理编辑显示的数据
   *
   * @param position
   * @return
   */
  private String getEditNumber(int position) {
    // The goods' num is passed through FloatToInt.FtoI and turned into a string for both the
    // editor and the read-only text.
    Goods g = mData.get(position);
    return String.valueOf(FloatToInt.FtoI(g.num));
  }

  /**
   * 显示输入视图
   *
   * @param isEdit 是否是编辑状态
   * @param value  edittext 显示的数值
   */
  private void showEditView(ItemViewHolder1 holder, boolean isEdit,
                            String value) {
    // The edit branch leaves the row colour alone so the highlight set in setView stays. The
    // read-only branch resets it to white and shows the value in tvLabel30.
    if (isEdit) {
      holder.etNum.setVisibility(View.VISIBLE);
      holder.tvLabel6.setVisibility(View.VISIBLE);

      holder.tvLabel3.setVisibility(View.GONE);
      holder.tvLabel30.setVisibility(View.GONE);
      holder.etNum.setText(value);
    } else {
      holder.setItemViewColor(Color.WHITE);

      holder.etNum.setVisibility(View.GONE);
      holder.tvLabel6.setVisibility(View.GONE);

      holder.tvLabel3.setVisibility(View.VISIBLE);
      holder.tvLabel30.setVisibility(View.VISIBLE);
      holder.tvLabel30.setText(value);
    }
  }

  public interface ButtonClickListener {
    void onClick(int position, View v);
  }

  public interface NumberEditedListener {
    void onTextChanged(int position, String text);
  }

  /**
   * The label-4 pair is hidden and the stock (7) and available (5) pairs are shown. The edit pair
   * stays hidden until showEditView shows it for row 0.
   */
  public class ItemViewHolder1
      extends
      BaseListViewAdapter<Goods>.Holder {
    public TextView tvLabel2, tvLabel3, tvLabel6, tvLabel4, tvLabel5, tvLabel7,
        tvLabel20, tvLabel30, tvLabel40, tvLabel50, tvLabel70;
    public EditText etNum;
    public TextView btnCopyNum;

    public ItemViewHolder1(View view, int mode) {
      super(view, true);
      tvLabel2 = (TextView) view
          .findViewById(R.id.item_tv_goods_label2);
      tvLabel20 = (TextView) view
          .findViewById(R.id.item_tv_goods_label20);

      tvLabel3 = (TextView) view
          .findViewById(R.id.item_tv_goods_label3);
      tvLabel30 = (TextView) view
          .findViewById(R.id.item_tv_goods_label30);

      tvLabel7 = (TextView) view
          .findViewById(R.id.item_tv_goods_label7);
      tvLabel70 = (TextView) view
          .findViewById(R.id.item_tv_goods_label70);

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
      etNum = view.findViewById(R.id.item_et_goods);

      btnCopyNum = (TextView) view
          .findViewById(R.id.item_bt_goods);

      // tvLabel3 and tvLabel6 get the same caption because only one of them is visible at a time.
      tvLabel3.setText("移位量:");
      tvLabel6.setText("移位量:");

      tvLabel7.setText("库存量:");
      tvLabel7.setVisibility(View.VISIBLE);
      tvLabel70.setVisibility(View.VISIBLE);

      tvLabel3.setVisibility(View.GONE);
      tvLabel30.setVisibility(View.GONE);

      tvLabel4.setVisibility(View.GONE);
      tvLabel40.setVisibility(View.GONE);

      tvLabel5.setVisibility(View.VISIBLE);
      tvLabel50.setVisibility(View.VISIBLE);
      tvLabel5.setText("可用量:");

      tvLabel6.setVisibility(View.GONE);
      etNum.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(Goods data) {

      // Available quantity is stock minus reserved before conversion; for example, stock_num 50
      // and reserve_num 8 give FtoI(42).
      tvLabel70.setText("" + FloatToInt.FtoI(data.stock_num));
      tvLabel50.setText("" + FloatToInt.FtoI(
          data.stock_num - data.reserve_num));

      tvLabel20.setText(data.position_no);
    }
  }
}
