/*
 * Shows a list of goods in a non-cancelable dialog without a title bar and reports the user's
 * choice through a SelectListener. The constructor stores the goods list and the field-name list,
 * builds the views, then overrides the window width with the caller's value. Tapping a row
 * dismisses the dialog and reports action 1 with the row index. The close button dismisses it and
 * reports action 2 with a null parameter. GoodsAdapter fills each row: GoodsDisplayUtils writes
 * the configurable fields, using the name list as tags, and the adapter then adds the shortage
 * quantity and the replenishment position.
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

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.network.R;
import com.telvodor.wms.adapter.BaseListAdapter;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class GoodsSelectDialog extends Dialog {
    private ImageButton closeButton;
    private ListView listView;
    private SelectListener selectListener;
    private List<Goods> goodsList;
    private List<String> nameList;

    public GoodsSelectDialog(Context context,
                             List<Goods> goodsList, List<String> nameList, int dialogWidth) {
        super(context);
        this.goodsList = goodsList;
        this.nameList = nameList;
        // initViews hands goodsList and nameList to the adapter, so both fields must be assigned
        // before this call.
        initViews();
        // The window attributes are read, changed and written back; only the width is overridden,
        // so the height stays whatever the layout produces.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_recv_sn_box_input, null);
        closeButton = (ImageButton) rootView
                .findViewById(R.id.close_image);
        listView = rootView.findViewById(R.id.list_view);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        // Back presses do not close the dialog, so the close button and row taps are the user's
        // ways out, and both notify the listener.
        setCancelable(false);
        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog without this one still on screen.
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelect(2, null);
            }
        });
        BaseListAdapter adapter = new GoodsAdapter(goodsList,nameList);
        adapter.setTags(nameList);
        listView.setAdapter(adapter);
        // i is the clicked position in goodsList; it reaches the listener boxed as the Object
        // parameter.
        listView.setOnItemClickListener((parent, view, i, id) -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelect(1, i);
            }
        });
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Binds Goods items to rows of list_item_rep_goods; tags holds the field-name list that
     * decides which goods fields GoodsDisplayUtils writes.
     */
    class GoodsAdapter extends BaseListAdapter<Goods> {
        public GoodsAdapter(List<Goods> list, List<String> nameList) {
            super(list);
            setTags(nameList);
        }

        @Override
        public BaseViewHolder createViewHolder(View view) {
            return new GoodsViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            Goods goods = items.get(position);
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            GoodsDisplayUtils.bindGoodsFields(viewHolder,tags,goods);

            // The line1 layout is hidden on every row of this dialog.
            viewHolder.lineLayout.setVisibility(View.GONE);
            viewHolder.shortLabel.setText(translateLabel("缺货数量"));
            viewHolder.replenishLabel.setText(translateLabel("补货货位"));
            // The shortage quantity is formatted as an integer and drawn in a fixed green, while
            // the position uses the blue colour resource.
            viewHolder.shortNumView.setText(NumberFormatUtil.formatInteger(goods.short_num));
            viewHolder.shortNumView.setTextColor(Color.parseColor("#009900"));
            viewHolder.positionView.setText(goods.position_no);

            viewHolder.positionView
                    .setTextColor(context.getResources().getColor(R.color.blue));
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_rep_goods;
        }

        class GoodsViewHolder extends BaseViewHolder {
            public TextView shortLabel;
            public TextView shortNumView;
            public TextView replenishLabel;
            public TextView positionView;
            public LinearLayout lineLayout;

            public GoodsViewHolder(View view) {
                super(view, true);
                shortNumView = (TextView) view
                        .findViewById(R.id.short_num);
                positionView = view.findViewById(R.id.position);
                shortLabel = (TextView) view
                        .findViewById(R.id.short_label);
                replenishLabel = view.findViewById(R.id.replenish_label);
                lineLayout = view.findViewById(R.id.line1);
            }

            /**
             * Left empty because bindViewHolder writes all of the row content.
             */
            @Override
            public void bindData(Goods item) {
            }
        }
    }

    /**
     * action 1 means a row was chosen and param is its Integer index; action 2 means the dialog
     * was closed and param is null.
     */
    public interface SelectListener {
        void onSelect(int action, Object param);
    }
}
