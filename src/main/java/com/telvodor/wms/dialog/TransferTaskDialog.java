/*
 * Lists saved transfer tasks and reports the user's choice as an action code plus a row position.
 * The constructor builds the whole view at once, and the adapter reads the task list passed to it.
 * A listener attached later with setListener is still used, because it is read only when a button
 * is pressed. Every button dismisses the dialog first and then reports: close sends code 2 with
 * position 0, and each row's delete and continue send 3 and 4 with that row's index.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.R;

import java.util.List;

public class TransferTaskDialog extends android.app.Dialog {
    private Context context;
    private TaskActionListener listener;
    private List<Task> tasks;
    private ImageButton closeButton;
    private ListView taskList;

    public TransferTaskDialog(Context context, List<Task> list, int width) {
        super(context);
        this.context = context;
        this.tasks = list;
        initView();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        // Only the width comes from the caller; the height follows the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_list, null);
        this.closeButton = view.findViewById(R.id.unfinished_task_close_button);
        TextView textView01 = view.findViewById(R.id.unfinished_task_text_view01);
        textView01.setText(translate("未完成信息"));

        this.taskList = view.findViewById(R.id.unfinished_task_task_list);
        // requestWindowFeature has to be called before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // With cancelling off, back and outside touches are ignored, so every way out goes through
        // a button that reports to the listener.
        setCancelable(false);

        this.closeButton.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onAction(2, 0);
            }
        });

        // The adapter reads the caller's list directly rather than a copy.
        this.taskList.setAdapter(new TaskAdapter(this.context));
    }

    public String translate(String str) {
        return LanguageTranslator.getInstance().translate(str);
    }

    public String translateLabel(String str) {
        return LanguageTranslator.getInstance().translate(str) + "：";
    }

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    class TaskAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public TaskAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Task task = tasks.get(i);
            ViewHolder holder;
            // A recycled row arrives with its ViewHolder in the tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_transfer_task, null);
                holder = new ViewHolder();
                holder.userLabel = view.findViewById(R.id.pick_detail_name_text_view);
                holder.userValue = view.findViewById(R.id.unfinished_task_user_value);
                holder.typeLabel = view.findViewById(R.id.text2);
                holder.typeValue = view.findViewById(R.id.unfinished_task_type_value);
                holder.extraLayout1 = view.findViewById(R.id.transfer_task_extra_layout1);
                holder.extraLayout2 = view.findViewById(R.id.transfer_task_extra_layout2);
                holder.timeLabel = view.findViewById(R.id.unfinished_task_time_label);
                holder.timeValue = view.findViewById(R.id.unfinished_task_time_value);
                holder.deleteButton = view.findViewById(R.id.unfinished_task_delete_button);
                holder.continueButton = view.findViewById(R.id.unfinished_task_continue_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.userValue.setText(task.user);
            // Only the exact string "0" picks the first label; any other value, including an empty
            // one, picks the second.
            if (task.type.equals("0")) {
                holder.typeValue.setText(translate("调出操作"));
            } else {
                holder.typeValue.setText(translate("调入操作"));
            }
            holder.timeValue.setText(task.date);
            // Both extra sections are hidden on every bind, so a recycled row never shows them.
            holder.extraLayout1.setVisibility(View.GONE);
            holder.extraLayout2.setVisibility(View.GONE);
            holder.userLabel.setText(translateLabel("用户"));
            holder.typeLabel.setText(translateLabel("类型"));
            holder.timeLabel.setText(translateLabel("时间"));
            holder.continueButton.setText(translate("继续"));
            holder.deleteButton.setText(translate("删除"));

            // Click handlers are replaced on every bind and capture that bind's position i, so a
            // recycled row reports its current index, not the one it was created for.
            holder.deleteButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onAction(3, i);
                }
            });

            holder.continueButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onAction(4, i);
                }
            });

            return view;
        }
    }

    /**
     * Holds one row's views so that recycled rows skip the lookups; it is an inner class, so each
     * instance is tied to a dialog instance.
     */
    public final class ViewHolder {
        public Button continueButton;
        public Button deleteButton;
        public LinearLayout extraLayout1;
        public LinearLayout extraLayout2;
        public TextView timeLabel;
        public TextView timeValue;
        public TextView typeLabel;
        public TextView typeValue;
        public TextView userLabel;
        public TextView userValue;
    }

    /**
     * code tells which button was pressed (2 close, 3 delete, 4 continue). position is the row
     * index, and is always 0 for close.
     */
    public interface TaskActionListener {
        void onAction(int code, int position);
    }
}
