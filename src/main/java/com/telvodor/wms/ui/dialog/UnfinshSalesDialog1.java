/*
 * Shows an untitled Task list dialog that the back key cannot cancel. It uses the same container
 * layout and action codes as the sales dialog, but its row layout binds only user, type and date.
 * The close button reports code 2, and a row's delete or next reports 3 or 4 with that row's
 * position. Each action dismisses the dialog before notifying the listener.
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

public class UnfinshSalesDialog1 extends Dialog {
    private ImageButton    imgBtn_dialog;
    private ListView  listView;
    /**
     * Held as passed in; rows are read from it by position whenever the ListView asks the adapter.
     */
    private List<Task> tasks;
    private Context mcontext;

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    private OnChangedListener mListener;

    public interface OnChangedListener {
        /**
         * index carries 2 for close, 3 for delete or 4 for next; pos is the row position, fixed at
         * 0 for close.
         */
        void onChange(int index, int pos);
    }

    public UnfinshSalesDialog1(@NonNull Context context, List<Task> tasks, int with) {
        super(context);
        mcontext= context;
        this.tasks = tasks;
        init();

        // These attributes are applied after init, so the content view already exists; the width
        // comes from with, and the height wraps the list.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unfinsh_sale, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        listView = view.findViewById(R.id.list);

        // Must come before setContentView, since Android rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);

        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, 0);
            }
        });

        listView.setAdapter(new ItemAdapter(mcontext));

    }

    /**
     * Holds the three text views and two buttons of one row, stored as the row's tag.
     */
    public final class ViewHolder {
        public TextView user, type, date;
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
            // The position serves as the id, so the id follows the row's place in the list, not
            // the Task.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            Task task  = tasks.get(position);
            if (convertView == null) {
                // Inflates the single-row layout only when no recycled view is offered, then fills
                // and tags the holder once.
                convertView = mInflater.inflate(R.layout.item_unfinsh_recode1, null);
                holder = new ViewHolder();
                holder.user = convertView.findViewById(R.id.user);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.delete = convertView.findViewById(R.id.delete);
                holder.next = (Button) convertView.findViewById(R.id.next);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only three Task fields are shown; whatever else a Task carries is not displayed
            // here.
            holder.user.setText(task.user);
            holder.type.setText(task.type);
            holder.date.setText(task.date);

            // Rebound on each getView so a recycled row reports its current position; for example,
            // row index 4 sends onChange(3, 4) on delete.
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
