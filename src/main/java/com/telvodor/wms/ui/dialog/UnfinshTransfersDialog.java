/*
 * Shows a Task list dialog for transfers that the back key cannot cancel. It reuses the sales
 * container and row layouts, then reshapes each row at bind time: the type becomes one of two
 * fixed labels, the car, pick-list and two extra text views are hidden, and the next button gets
 * fixed text. Close, delete and next report action codes 2, 3 and 4 with the row position, after
 * dismissing the dialog.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public class UnfinshTransfersDialog extends Dialog {
    private ImageButton    imgBtn_dialog;
    private ListView  listView;
    /**
     * The caller's list by reference; its size and order drive the rows shown.
     */
    private List<Task> tasks;
    private Context mcontext;

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    private OnChangedListener mListener;

    public interface OnChangedListener {
        /**
         * 2 means close with pos 0; 3 and 4 mean delete and next for the row at pos.
         */
        void onChange(int index, int pos);
    }

    public UnfinshTransfersDialog(@NonNull Context context, List<Task> tasks, int with) {
        super(context);
        mcontext= context;
        this.tasks = tasks;
        init();

        // Runs after init, so the window has its content; width comes from with, and height wraps
        // the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unfinsh_sale, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        listView = view.findViewById(R.id.list);

        
        // Has to precede setContentView; requesting a window feature after content is added is not
        // allowed on Android.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);

        // Close reports code 2 with position 0 after the dialog is dismissed.
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, 0);
            }
        });

        listView.setAdapter(new ItemAdapter(mcontext));

    }

    /**
     * Also caches the views this dialog only hides (car, pickList_no, text3, text4), so every bind
     * can hide them again.
     */
    public final class ViewHolder {
        public TextView user, type, date,car,pickList_no,text3,text4;
        public Button delete,next;
    }

    class ItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            Task task  = tasks.get(position);
            if (convertView == null) {
                // The row layout is the same one the sales dialog uses; fields not needed for
                // transfers are hidden below, not removed.
                convertView = mInflater.inflate(R.layout.item_unfinsh_recode, null);
                holder = new ViewHolder();
                holder.user = convertView.findViewById(R.id.user);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.text3 = (TextView) convertView.findViewById(R.id.text3);
                holder.text4 = (TextView) convertView.findViewById(R.id.text4);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.pickList_no = (TextView) convertView.findViewById(R.id.picklist_no);
                holder.delete = convertView.findViewById(R.id.delete);
                holder.next = (Button) convertView.findViewById(R.id.next);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.user.setText(task.user);

            // Only a type equal to "0" selects the first fixed label; any other value, such as
            // "1", selects the second.
            if(task.type.equals("0")) holder.type.setText("调出操作");
            else holder.type.setText("调入操作");
            holder.date.setText(task.date);
            // Hidden on every bind, not only at inflation, so a recycled row never shows these
            // views.
            holder.car.setVisibility(View.GONE);
            holder.text3.setVisibility(View.GONE);
            holder.text4.setVisibility(View.GONE);
            holder.pickList_no.setVisibility(View.GONE);
            // Overwrites the button text from the layout with a fixed spaced label on each bind.
            holder.next.setText("  继      续  ");
            // Rebound per bind so the captured position matches the row's current place; the first
            // row's delete sends onChange(3, 0).
            holder.delete.setOnClickListener(v ->   {
                    dismiss();
                if (mListener != null) {
                    mListener.onChange(3, position);
                }
            });
            holder.next.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onChange(4, position);
                }
            });

            return convertView;
        }
    }

}
