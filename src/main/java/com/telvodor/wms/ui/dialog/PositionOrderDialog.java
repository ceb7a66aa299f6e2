/*
 * Lets the user either pick an existing stocktake order from a list or pick a stocktake type from
 * a spinner. The dialog has no title, and back and outside touches cannot close it. The
 * constructor builds the view through init, then sets the width and a wrap-content height. Every
 * choice dismisses the dialog and then calls OnChangedListener: type 1 with a list position, type
 * 2 with null from the close button, or type 3 with a spinner position.
 */
package com.telvodor.wms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.ui.adapter.SpinnerOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class PositionOrderDialog extends Dialog {

    private Context mcontext;
    private List<PositionInventoryResponse> showList;
    private ListView tmpList;
    private ImageButton imgBtn_dialog;
    private TextView title;
    private OnChangedListener mListener;
    /**
     * Spinner of stocktake types; its last entry serves as the idle starting choice.
     */
    private Spinner btn;

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public PositionOrderDialog(@NonNull Context context, List<PositionInventoryResponse> list, int with) {
        super(context);
        mcontext = context;
        showList = list;
        init();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle,
                null);

        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        tmpList = view.findViewById(R.id.list);
        title = view.findViewById(R.id.title_text);
        btn = view.findViewById(R.id.new_btn);
        title.setText("请选择盘点单");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        //无论是有键还是点击触摸都无法取消 设置返回键也无用
        setCancelable(false);
        //取消按钮
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, null);
            }
        });

        btn.setVisibility(View.VISIBLE);
        List<String> list = new ArrayList<>();
        list.add("单品盘点");
        list.add("货位盘点");
        list.add("异常盘点");
        list.add("新建");
        btn.setAdapter(new SpinnerOrderAdapter(mcontext, list));
        // Starting on the last entry matters: the selection listener ignores that position, so any
        // selection callback for the starting entry leaves the dialog open.
        btn.setSelection(list.size() - 1, true);
        btn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 follow the order of the strings above; choosing one closes the
                // dialog and reports type 3. Choosing the last entry again does nothing.
                if (position != list.size() - 1) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onChange(3, position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tmpList.setAdapter(new ItemAdapter(mcontext));
        tmpList.setOnItemClickListener((adapterView, view1, position, id) -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(1, position);
            }
        });

    }

    //回调监听
    public interface OnChangedListener {
        /**
         * type 1 means value1 is the order's list position; type 2 means the dialog was closed and
         * value1 is null; type 3 means value1 is the spinner position, 0 to 2.
         */
        void onChange(int type, Object value1);
    }

    /**
     * Caches one row's two TextViews in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView info;
        public TextView type;
    }

    class ItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads showList on every call, so the list passed to the constructor must not be
            // null.
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return showList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PositionInventoryResponse good = showList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.dialog_positiion_order_select,
                        null);

                holder = new ViewHolder();
                holder.info = convertView.findViewById(R.id.text);
                holder.type = convertView.findViewById(R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The order line is the response's toString output.
            holder.info.setText(good.toString());
            // type 0 shows 部分盘点, 2 shows 货位盘点, 3 shows 单品盘点, and any other value, such as 1, keeps
            // 全部盘点. For type 2 this line first writes 全部盘点 and the check below replaces it.
            holder.type.setText(good.type == 0 ? "部分盘点" : "全部盘点");
            if (good.type == 2){
                holder.type.setText("货位盘点");
            }
            if (good.type == 3){
                holder.type.setText("单品盘点");
            }
            return convertView;
        }
    }
}
