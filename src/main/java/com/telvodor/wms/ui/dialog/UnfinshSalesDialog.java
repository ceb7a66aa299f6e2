/*
 * Shows an untitled dialog listing Task records that the back key cannot cancel. Each row shows
 * user, type, date, car and pick-list number, with delete and next buttons. Every action first
 * dismisses the dialog and then reports to a single OnChangedListener through an action code and a
 * row position: 2 for the close button, 3 for delete and 4 for next. The adapter reads the
 * caller's list directly on every call; the list is not copied.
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

public class UnfinshSalesDialog extends Dialog {
    private ImageButton    imgBtn_dialog;
    private ListView  listView;
    /**
     * The caller's list, stored by reference; getCount and getView index it by row position.
     */
    private List<Task> tasks;
    private Context mcontext;

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    private OnChangedListener mListener;

    public interface OnChangedListener {
        /**
         * index is the action code (2 close, 3 delete, 4 next); pos is the row position, or 0 for
         * close, where it names no row.
         */
        void onChange(int index, int pos);
    }

    /**
     * with is the window width in pixels, and the height wraps the content; init has already set
     * the content view before the window attributes change.
     */
    public UnfinshSalesDialog(@NonNull Context context, List<Task> tasks, int with) {
        super(context);
        mcontext= context;
        this.tasks = tasks;
        init();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unfinsh_sale, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        listView = view.findViewById(R.id.list);


        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The back key does not close the dialog, and neither does a tap outside it; only the
        // close, delete and next buttons dismiss it.
        setCancelable(false);

        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, 0);
            }
        });

        listView.setAdapter(new ItemAdapter(mcontext));

    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    public final class ViewHolder {
        public TextView user, type, date,car,pickList_no;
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
            // Ids are plain positions, so they shift when entries are inserted into or removed
            // from the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            Task task  = tasks.get(position);
            // A null convertView means no recycled row is available and a new one is inflated;
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_unfinsh_recode, null);
                holder = new ViewHolder();
                holder.user = convertView.findViewById(R.id.user);
                holder.type = (TextView) convertView.findViewById(R.id.type);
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
            holder.type.setText(task.type);
            holder.date.setText(task.date);
            holder.car.setText(task.car);
            holder.pickList_no.setText(task.picklist_no);

            // Click listeners are replaced on every bind because a recycled row may now show a
            // different position; each one captures this call's position, so the third row's
            // delete reports onChange(3, 2).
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
