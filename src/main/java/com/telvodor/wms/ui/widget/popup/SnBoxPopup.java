/*
 * Shows a bottom popup for one goods item with up to nine labeled detail rows, its quantity and a
 * list of box codes. The list can be filtered by a typed or scanned code, and a box is removed by
 * tapping its row. A caller chains the setters (goods, messages, boxes, title, listeners, yOffset)
 * and then calls show, which builds the adapter over filteredBoxes and then the popup, whose view
 * callback binds every view. filteredBoxes is the same list the adapter displays, so filterBoxes
 * and the remove handler change what is shown by editing it and then calling notifyDataSetChanged.
 * A removal also edits the boxes list, goods.box_list and goods.num.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SnBoxPopup {

    /**
     * Set in createPopup and used by dismiss to reach the input method service; null until show
     * runs.
     */
    private Context context;

  private TextView quantityLabel;
  private TextView quantityView;
  private TextView value5, value1, value2, value6, value3, value4, value8, value7, value9;
  private TextView confirmButton;
  private TextView titleView;
  private ListView listView;
  private TextView label1, label2, label5, label6, label3, label4, label8, label7, label9;
  private LinearLayout resultLayout;
  private EditText snInput;
  private LinearLayout searchLayout;
  /**
   * Null until show runs; dismiss and isShowing check for that.
   */
  private DimPopupWindow popupWindow;
  private String title = "";
  /**
   * Passed to the builder as the popup height, not as a position; stays 0 unless setYOffset is
   * called.
   */
  private int yOffset = 0;
  private BoxListAdapter adapter;
  private DismissListener dismissListener;
  /**
   * Column keys for the detail rows; must be set before show because bindViews loops over them.
   */
  private List<String> messages;
  /**
   * Held by reference after setBoxes, so removals made in show also edit the caller's list.
   */
  private List<Box> boxes = new ArrayList<>();
  /**
   * Shared with the adapter; it lists boxes in reverse order because filterBoxes inserts at index
   * 0.
   */
  private List<Box> filteredBoxes = new ArrayList<>();
    private Goods goods;

  public SnBoxPopup() {
  }

    private DimPopupWindow createPopup(Activity activity) {
        context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        View contentView = inflateContentView(activity);
        builder.setContentView(contentView);
        // Width fills the parent and the height is yOffset.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, yOffset);
        builder.setAnimationStyle(R.style.DimPopupAnimationUp);
        builder.setDimAmount(0.5f);
        // Relies on the adapter already existing; show creates it before calling createPopup.
        builder.setViewCallback(view -> {
            bindViews(view);
            bindConfirmButton(view);
            bindListView(view);
        });
        builder.setOutsideTouchable(false);
        // Hides the keyboard whenever the window reports its dismissal, besides the hide done in
        // dismiss().
        builder.setDismissListener(() -> {
            //收回软键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(snInput.getWindowToken(), 0);
        });
        return builder.build();
    }

    private View inflateContentView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.popup_goods, null, false);
    }

    /**
     * Rebuilds filteredBoxes in place: an empty code keeps every box, otherwise only boxes whose
     * boxcode contains the code, ignoring case; for boxes [A1, B2, A3] and code "a" the result is
     * [A3, A1].
     */
    private void filterBoxes(String snNo) {
        filteredBoxes.clear();
        for (Box box : boxes) {
            if (StringUtil.isEmpty(snNo)) {
                // Inserting at 0 reverses the order, so the last box in boxes appears first.
                filteredBoxes.add(0, box);
            } else if (box.boxcode.toLowerCase()
                .contains(snNo.toLowerCase())) {//忽略大小写，where sn like "%snNo%"
                filteredBoxes.add(0, box);
            }
        }
        // Only a non-empty search with no match sends a message, and messageListener must be set
        // by then.
        if (!StringUtil.isEmpty(snNo) && filteredBoxes.size() == 0) {
            messageListener.onMessage(localize("该货品未录入此SN码，请返回功能界面录入"));
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsRows(List<String> columns, Goods goods) {
        // Reads the goods field, which is the same object that bindViews passes in.
        quantityView.setText(NumberFormatUtil.formatInteger(this.goods.num));
        quantityLabel.setVisibility(View.VISIBLE);
        quantityView.setVisibility(View.VISIBLE);
        for (int i = 0; i < columns.size(); i++) {
            //label1,label2....value1,value2
            switch (i) {
                case 0:
                    label1.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value1.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label1.setVisibility(View.VISIBLE);
                    value1.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(true, label1, value1);
                    break;
                case 1:
                    label2.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value2.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label2.setVisibility(View.VISIBLE);
                    value2.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label2, value2);
                    break;
                case 2:
                    label3.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value3.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label3.setVisibility(View.VISIBLE);
                    value3.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label3, value3);
                    break;
                case 3:
                    label4.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value4.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label4.setVisibility(View.VISIBLE);
                    value4.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label4, value4);
                    break;
                case 4:
                    label5.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value5.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label5.setVisibility(View.VISIBLE);
                    value5.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label5, value5);
                    break;
                case 5:
                    label6.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value6.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label6.setVisibility(View.VISIBLE);
                    value6.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label6, value6);
                    break;
                case 6:
                    label7.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value7.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label7.setVisibility(View.VISIBLE);
                    value7.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label7, value7);
                    break;
                case 7:
                    label8.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value8.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label8.setVisibility(View.VISIBLE);
                    value8.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label8, value8);
                    break;
                case 8:
                    label9.setText(GoodsDisplayUtils.getFieldLabel(columns.get(i)));
                    value9.setText(GoodsDisplayUtils.getFieldValue(columns.get(i), goods));
                    label9.setVisibility(View.VISIBLE);
                    value9.setVisibility(View.VISIBLE);
                    GoodsDisplayUtils.highlightText(false, label9, value9);
                    break;
            }
        }
    }

    /**
     * Notifies dismissListener first, even if the popup was never shown; only after that does it
     * return early when there is no window.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (popupWindow == null) {
            return;
        }
        //收回软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(snInput.getWindowToken(), 0);
        popupWindow.dismiss();
    }

    public String localize(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    public String localizeWithColon(String text) {
        // Appends a full-width colon after the translated text.
        return LanguageTranslator.getInstance().translate(text) + "：";
    }

    /**
     * The adapter keeps the list it is given, so later edits to that list appear after
     * notifyDataSetChanged.
     */
    public BoxListAdapter createAdapter(Activity activity, List<Box> boxes) {
        return new BoxListAdapter(activity, boxes);
    }

    public void bindConfirmButton(View view) {
        confirmButton = view.findViewById(R.id.btn_confirm_goods_popup);
        confirmButton.setText(localize("确定"));
        confirmButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void bindListView(View view) {
        listView = view.findViewById(R.id.lv_goods_popup);
        // show sets the adapter before the popup is built, so it is not null here.
        listView.setAdapter(adapter);
    }

    /**
     * Finds every view, fills the detail rows from messages and goods, wires up the search row and
     * finally resets the filter; it runs from the popup's view callback.
     */
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_purchase_popup);
        titleView.setText(title);
        label5 = view.findViewById(R.id.tv_binding_5_view);
        label1 = view.findViewById(R.id.tv_binding_1_view);
        label2 = view.findViewById(R.id.tv_binding_2_view);
        label6 = view.findViewById(R.id.tv_binding_6_view);
        label3 = view.findViewById(R.id.tv_binding_3_view);
        label4 = view.findViewById(R.id.tv_binding_4_view);
        label8 = view.findViewById(R.id.tv_binding_8_view);
        label7 = view.findViewById(R.id.tv_binding_7_view);
        label9 = view.findViewById(R.id.tv_binding_9_view);
        value5 = view.findViewById(R.id.tv_value_5_view);
        value1 = view.findViewById(R.id.tv_value_1_view);
        value2 = view.findViewById(R.id.tv_value_2_view);
        value6 = view.findViewById(R.id.tv_value_6_view);
        value3 = view.findViewById(R.id.tv_value_3_view);
        value4 = view.findViewById(R.id.tv_value_4_view);
        value8 = view.findViewById(R.id.tv_value_8_view);
        value7 = view.findViewById(R.id.tv_value_7_view);
        value9 = view.findViewById(R.id.tv_value_9_view);
        quantityLabel = view.findViewById(R.id.tv_binding_quantity_view);
        quantityView = view.findViewById(R.id.tv_value_quantity_view);
        searchLayout = view.findViewById(R.id.ll_search);
        snInput = view.findViewById(R.id.et_specification);
        resultLayout = view.findViewById(R.id.ll_specification_result);
        quantityLabel.setText(localizeWithColon("货品数量"));
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_purchase);
        relativeLayout.setBackgroundColor(Color.parseColor("#F3F3F4"));
        // Needs quantityView and all the labels found above, and needs goods and messages set
        // before show.
        bindGoodsRows(messages, goods);
        resultLayout.setVisibility(View.VISIBLE);
        snInput.setHint(localize("待扫入"));
        ((TextView) view.findViewById(R.id.tv_specification)).setText(localize("查询"));
        // Searches with the current input text; an empty field shows every box again.
        searchLayout.setOnClickListener(v -> {
            String inputSn = snInput.getText().toString();
            JournalLogger.log("sn_add");
            setSnAndSearch(inputSn);
        });
        // Clearing and refilling here also drops copies added by earlier setBoxes calls; with
        // boxes [A, B] the list becomes [B, A].
        filterBoxes("");
    }


    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * Needs show to have run, since the adapter is created there; the input text is updated only
     * once the views are bound.
     */
    public void setSnAndSearch(String sn) {
        if (snInput != null) {
            snInput.setText(sn);
        }
        filterBoxes(sn);
        adapter.notifyDataSetChanged();
    }

    public SnBoxPopup setGoods(Goods goods) {
        this.goods = goods;
        return this;
      }

  public SnBoxPopup setYOffset(int yOffset) {
    this.yOffset = yOffset;
    return this;
  }

  public SnBoxPopup setDismissListener(DismissListener listener) {
    this.dismissListener = listener;
    return this;
  }

  public SnBoxPopup setMessages(List<String> messages) {
    this.messages = messages;
    return this;
  }

  public SnBoxPopup setBoxes(List<Box> boxes) {
    this.boxes = boxes;
    // Adds to whatever filteredBoxes already holds; bindViews later clears and refills it.
    filteredBoxes.addAll(boxes);
    return this;
  }

  public SnBoxPopup setTitle(String title) {
    this.title = title;
    return this;
  }

  public SnBoxPopup setMessageListener(MessageListener listener) {
    messageListener = listener;
    return this;
  }

  private MessageListener messageListener;

  /**
   * The adapter must exist before createPopup, because the view callback attaches it to the list.
   */
  public void show(Activity activity, View anchornView) {
    adapter = createAdapter(activity, filteredBoxes);
    adapter.setRemoveListener(position -> {
      // Removes the box from boxes and goods.box_list by element before removing it from
      // filteredBoxes by position; in the other order, get(position) would point at the next box.
      // Each removal lowers goods.num by one, for example from 5 to 4, and updates the quantity
      // text.
      JournalLogger.logWithTag("remove", filteredBoxes.get(position).barcode);
      boxes.remove(filteredBoxes.get(position));
      goods.box_list.remove(filteredBoxes.get(position));
      filteredBoxes.remove(position);
      goods.num = goods.num - 1;
      quantityView.setText(NumberFormatUtil.formatInteger(goods.num));
        adapter.notifyDataSetChanged();
        messageListener.onMessage(localize("删除成功"));
    });
    popupWindow = createPopup(activity);
    popupWindow.showAtLocation(anchornView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * Lists the boxes it is given; each row shows a countdown number and the box code, and a tap on
   * the row reports its position.
   */
  static class BoxListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Box> boxes;
    private RemoveListener removeListener;

    BoxListAdapter(Activity activity, List<Box> boxes) {
      this.activity = activity;
      this.boxes = boxes;
    }

    public void setRemoveListener(RemoveListener listener) {
      removeListener = listener;
    }

    /**
     * Cached row views, stored as the convert view's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {

      TextView boxCodeView;
      LinearLayout rowLayout;
    }

    @Override
    public int getCount() {
      // A null list counts as empty.
      if (boxes == null) {
        return 0;
      }
      return boxes.size();
    }

    @Override
    public Object getItem(int position) {
      return boxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return R.layout.layout_item_row_goods;
      }

      @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = activity.getLayoutInflater()
            .inflate(R.layout.layout_item_row_goods, parent, false);
        holder = new ViewHolder();
        holder.boxCodeView = convertView.findViewById(R.id.tv_content);
        holder.rowLayout = convertView.findViewById(R.id.ll_delete_job_item);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Numbers count down from getCount: with three rows, position 0 shows 【3】, so under an empty
      // filter each number is the box's 1-based place in boxes.
      holder.boxCodeView.setText("【" + (getCount() - position) + "】" + boxes.get(position).boxcode);
      // The listener is attached again on every bind, so a recycled row reports its current
      // position.
      holder.rowLayout.setOnClickListener(v -> {
        if (removeListener != null) {
          removeListener.onRemove(position);
        }
      });
      return convertView;
    }
  }

  /**
   * Receives the adapter position of a tapped row.
   */
  public interface RemoveListener {

    void onRemove(int position);
  }

  /**
   * Receives user-facing text from a search with no match or from a removal.
   */
  public interface MessageListener {

    void onMessage(String message);
  }
  /**
   * Called at the start of dismiss(), before any window check.
   */
  public interface DismissListener {
    void onDismiss();
  }
}
