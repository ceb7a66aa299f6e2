/*
 * Shows a non-cancelable list of goods with a zone spinner above it, and reports the user's single
 * choice to an OnChangedListener. Code 1 carries the tapped Goods, code 2 an empty string when the
 * close button is pressed, and code 3 the newly selected zone index as an Integer. Each of these
 * paths calls dismiss before the listener. The constructor fills showList and showWhich, builds
 * the view in init, and only then sets the window width.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class AbnormalGoodsDialog extends AppCompatDialog {
    private List<Goods> showList;
    /**
     * The constructor always overwrites this default. It is passed to
     * ShowGoodInfoUnitls.showGoodInfo for every row.
     */
    private int showWhich = 2;
    private OnChangedListener mListener;

    public AbnormalGoodsDialog(@NonNull Context context, List<Goods> list, int show, int with, List<Position> areaList, int index) {
        super(context);
        this.showList = list;
        // Both fields are assigned before init because init builds the ItemAdapter from showList,
        // and each row reads showWhich.
        this.showWhich = show;
        init(areaList, index);
        // This runs after init, so the content view is already set. The with argument becomes the
        // window width as is, in pixels or as a LayoutParams constant such as MATCH_PARENT.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = with;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns this so calls can be chained. The callbacks read mListener only when they fire, so
     * setting it after construction is enough.
     */
    public AbnormalGoodsDialog setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
        return this;
    }

    private void init(List<Position> areaList, final int index) {
        // The shared dialog_cancle layout is reused here: the new_btn spinner is hidden and the
        // zone row is made visible.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        ImageButton imgbtnDialog = view.findViewById(R.id.dialog_pre_entry_close);
        TextView title = view.findViewById(R.id.title_text);
        ListView listView = view.findViewById(R.id.list);
        Spinner spNew = view.findViewById(R.id.new_btn);
        spNew.setVisibility(View.GONE);
        LinearLayout llPostionZone = view.findViewById(R.id.ll_position_zone);
        llPostionZone.setVisibility(View.VISIBLE);
        Spinner zoneSpinner = view.findViewById(R.id.sp_position_zone);
        // ArrayAdapter shows each Position by its toString, and areaList must not be null.
        ArrayAdapter<Position> spinnerAdapter = new ArrayAdapter<Position>(getContext(), R.layout.spinnercenter, R.id.spinner_title, areaList);
        zoneSpinner.setAdapter(spinnerAdapter);
        // A Spinner reports its selection once it is laid out. Because the selection is set to
        // index here, the position != index check below ignores that first report instead of
        // closing the dialog.
        zoneSpinner.setSelection(index, true);
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with index 0, picking entry 2 dismisses the dialog and calls
                // onChange(3, 2). Picking entry 0 again does nothing.
                if (position != index) {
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
        title.setText("请选择异常货品");
        // requestWindowFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Back and outside touches do not close the dialog. The only exits are the close button, a
        // row tap or a zone change, and each of them notifies the listener.
        setCancelable(false);
        imgbtnDialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, "");
            }
        });
        listView.setAdapter(new ItemAdapter(showList));
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            dismiss();
            if (mListener != null) {
                // The adapter and this lookup share the same showList, so the tapped row position
                // maps straight to its Goods.
                mListener.onChange(1, showList.get(position));
            }
        });
    }

    /**
     * Despite its name, position carries the action code 1, 2 or 3, and the type of o depends on
     * it: Goods, String or Integer.
     */
    public interface OnChangedListener {
        void onChange(int position, Object o);
    }

    /**
     * This is an inner class, so each row reads the dialog's showWhich.
     */
    class ItemAdapter extends BaseListViewAdapter<Goods> {

        public ItemAdapter(List<Goods> data) {
            super(data);
        }

        @Override
        public Holder getHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public int getItemView() {
            return R.layout.item_goods_show;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void setView(Holder hd, int position) {
            Goods good = mData.get(position);
            ViewHolder holder = (ViewHolder) hd;
            // showGoodInfo fills the common goods fields. The position number and the divider line
            // are then set on top of that.
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, good);
            holder.tvPosition.setText(good.position_no);
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        /**
         * The quantity editor and labels 3, 30, 4, 40 and 6 are hidden once per inflated view.
         * Recycled rows therefore stay hidden, and setView never needs to hide them again.
         */
        class ViewHolder extends Holder {
            public TextView tvPosition;
            public TextView tvLabel3;
            public TextView tvLabel30;
            public TextView tvLabel4;
            public TextView tvLabel40;
            public TextView tvLabel6;
            public EditText etGoodNum;
            public View viewLine;
            public ViewHolder(View view) {
                super(view, true);
                tvPosition = view.findViewById(R.id.item_tv_goods_label20);
                tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
                tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);
                tvLabel4 = view.findViewById(R.id.item_tv_goods_label4);
                tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);
                tvLabel6 = view.findViewById(R.id.item_tv_goods_label6);
                etGoodNum = view.findViewById(R.id.item_et_goods);
                viewLine = view.findViewById(R.id.view_line);

                tvLabel3.setVisibility(View.GONE);
                tvLabel30.setVisibility(View.GONE);
                tvLabel4.setVisibility(View.GONE);
                tvLabel40.setVisibility(View.GONE);
                tvLabel6.setVisibility(View.GONE);
                etGoodNum.setVisibility(View.GONE);
            }
            /**
             * Rows are bound in setView, so this override does nothing.
             */
            @Override
            public void bindData(Goods data) {

            }
        }
    }

}
