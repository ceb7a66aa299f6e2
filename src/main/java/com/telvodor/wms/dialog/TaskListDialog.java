/*
 * A dialog listing unfinished tasks. Each row shows the user, translated type and date, with
 * Delete and Continue buttons. The constructors store the context and task list before initView,
 * which builds the view and picks one of two adapters. When a non-empty label is given, every row
 * also shows that label and value. Each click dismisses the dialog and then reports an action code
 * and position to the listener.
 */
package com.telvodor.wms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.R;

import java.util.List;

public class TaskListDialog extends Dialog {

    private Context context;
    private List<Task> tasks;
    private ListView listView;
    private TaskActionListener listener;
    private LinearLayout headerLayout;

    // action: 2 = header clicked, 3 = delete task, 4 = continue task
    public interface TaskActionListener {
        void onAction(int action, int position);
    }

    /**
     * Holds a row's child views, stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public final class TaskViewHolder {
        public TextView orderValue;
        public TextView userText;
        public TextView typeText;
        public TextView dateText;
        public TextView deleteButton;
        public TextView continueButton;
        public LinearLayout extraLayout;
        public TextView orderLabel;
    }

    class TaskAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Set to true only by the three-argument constructor; then every row shows the same extra
         * label and value.
         */
        private boolean hasExtra = false;
        private String extraLabel = "";
        private String extraValue = "";

        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public TaskAdapter(Context context, String label, String value) {
            this.inflater = LayoutInflater.from(context);
            this.hasExtra = true;
            this.extraLabel = label;
            this.extraValue = value;
        }

        @Override
        public int getCount() {
            // Reads the list handed to the dialog, which is not copied, so changes the caller
            // makes to it show up on the next refresh.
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
            Task task = tasks.get(position);
            TaskViewHolder holder = null;
            // A new row is inflated only when there is no recycled view. The three static captions
            // are set once here, because they never change.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_task_list, null);
                holder = new TaskViewHolder();
                ((TextView) convertView.findViewById(R.id.user_label)).setText(translateLabel("用户"));
                ((TextView) convertView.findViewById(R.id.text2)).setText(translateLabel("类型"));
                ((TextView) convertView.findViewById(R.id.date_label)).setText(translateLabel("时间"));

                holder.userText = convertView.findViewById(R.id.user);
                holder.typeText = convertView.findViewById(R.id.type);
                holder.dateText = convertView.findViewById(R.id.date);
                holder.deleteButton = convertView.findViewById(R.id.cancel_button);
                holder.continueButton = convertView.findViewById(R.id.confirm_button);
                holder.extraLayout = convertView.findViewById(R.id.extra_layout);
                holder.orderLabel = convertView.findViewById(R.id.order_label);
                holder.orderValue = convertView.findViewById(R.id.order_value);

                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }

            // Reset on every bind, then replaced by extraLabel when the extra row is enabled.
            holder.orderLabel.setText(translateLabel("单号"));
            holder.userText.setText(task.user);
            // Only the type is translated; user and date are shown as stored.
            holder.typeText.setText(translate(task.type));
            holder.dateText.setText(task.date);

            if (hasExtra) {
                holder.extraLayout.setVisibility(View.VISIBLE);
                holder.orderLabel.setText(extraLabel);
                holder.orderValue.setText(extraValue);
            }

            holder.deleteButton.setText(translate("删除"));
            holder.continueButton.setText(translate("继续"));

            // Listeners are attached on every bind, so a recycled row reports its current
            // position, not the one it was first created for.
            holder.deleteButton.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onAction(3, position);
                }
            });

            holder.continueButton.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onAction(4, position);
                }
            });

            return convertView;
        }
    }

    public String translate(String target) {
        return LanguageTranslator.getInstance().translate(target);
    }

    public String translateLabel(String target) {
        // Appends a full-width colon to the translated text, for use as a caption.
        return LanguageTranslator.getInstance().translate(target) + "：";
    }

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    private void initView(String headerLabel, String headerValue) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recommend_task_list, null);
        headerLayout = view.findViewById(R.id.header_layout);
        listView = view.findViewById(R.id.list_view);

        TextView title = view.findViewById(R.id.title);
        title.setText(translate("未完成信息"));

        // Has to come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The back key cannot close this dialog; it closes only through the header or a row
        // button.
        setCancelable(false);

        // A header tap reports action 2 with position 0, since it does not belong to any row.
        headerLayout.setOnClickListener((view1) -> {
            TaskListDialog.this.dismiss();
            if (listener != null) {
                listener.onAction(2, 0);
            }
        });

        // A label equal to the empty string, which the first constructor passes, selects the
        // adapter without the extra row.
        if ("".equals(headerLabel)) {
            listView.setAdapter(new TaskAdapter(context));
        } else {
            listView.setAdapter(new TaskAdapter(context, headerLabel, headerValue));
        }
    }

    public TaskListDialog(Context context, List<Task> tasks, int width) {
        super(context);

        this.context = context;
        this.tasks = tasks;
        // Called after context and tasks are set, because the adapter created in initView reads
        // both.
        initView("", "");

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is used as given, in pixels, and the height wraps the content.
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public TaskListDialog(Context context, List<Task> tasks, int width, String label, String value) {
        super(context);

        this.context = context;
        this.tasks = tasks;
        initView(label, value);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
