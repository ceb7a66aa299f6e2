/*
 * Lists unfinished pick tasks in a non-cancelable dialog without a title bar and reports the
 * user's decision through an ActionListener. Each row shows the user, type, time, cart and
 * picklist number under translated labels, plus delete and continue buttons. Pressing one of those
 * buttons dismisses the dialog and reports action 3 or 4 with the row index. The close button
 * dismisses the dialog and reports action 2 with parameter 0. The constructor stores the context
 * and task list before building the views, then sets the window width to the caller's value and
 * the height to wrap content.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.R;

import java.util.List;

public class PickTaskListDialog extends Dialog {
    private ImageButton closeButton;
    private List<PickTask> pickTasks;
    /**
     * Kept so that the adapter can build its LayoutInflater from the same context.
     */
    private Context context;
    private ListView listView;
    private ActionListener actionListener;

    public PickTaskListDialog(Context context,
                              List<PickTask> pickTasks, int dialogWidth) {
        super(context);
        this.context = context;
        this.pickTasks = pickTasks;
        // The adapter reads pickTasks directly, so the list must be assigned before initViews
        // runs.
        initViews();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        // Wrap-content height lets the dialog shrink to fit a short task list.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private String localizeText(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    private String localizeUi(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    /**
     * Translates the text and appends a full-width colon; localizeText and localizeUi translate
     * the same way.
     */
    private String localizeLabel(String cnStr) {
        return localizeUi(cnStr) + "：";
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_has_taks, null);
        closeButton = (ImageButton) rootView
                .findViewById(R.id.close_image);

        TextView hintView = rootView.findViewById(R.id.hint_text);
        hintView.setText(localizeText("未完成信息"));

        listView = rootView.findViewById(R.id.list_view);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        setCancelable(false);
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onAction(2, 0);
            }
        });
        listView.setAdapter(new PickTaskAdapter(context));
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Reads the outer pickTasks list directly, so the row count and row contents follow that list;
     * each item id is simply its position.
     */
    class PickTaskAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public PickTaskAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pickTasks.size();
        }

        @Override
        public Object getItem(int i) {
            return pickTasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PickTask pickTask = pickTasks.get(i);
            PickTaskViewHolder holder;
            // A row view is inflated only when there is no recycled view to reuse, and its holder
            // is stored as the view's tag. Reused views have every text and listener rewritten
            // below, so nothing from the previous row is left behind.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_has_task_info, null);
                holder = new PickTaskViewHolder();
                holder.userLabel = (TextView) view
                        .findViewById(R.id.one_txt);
                holder.typeLabel = (TextView) view
                        .findViewById(R.id.text2);
                holder.timeLabel = (TextView) view
                        .findViewById(R.id.three_txt);
                holder.carLabel = (TextView) view
                        .findViewById(R.id.four_txt);
                holder.picklistLabel = (TextView) view
                        .findViewById(R.id.five_txt);
                holder.userValue = view.findViewById(R.id.six_txt);
                holder.typeValue = (TextView) view
                        .findViewById(R.id.seven_txt);
                holder.timeValue = (TextView) view
                        .findViewById(R.id.eight_txt);
                holder.carValue = (TextView) view
                        .findViewById(R.id.nine_txt);
                holder.picklistValue = (TextView) view
                        .findViewById(R.id.ten_txt);
                holder.deleteButton = (Button) view
                        .findViewById(R.id.one_button);
                holder.continueButton = (Button) view
                        .findViewById(R.id.two_button);
                view.setTag(holder);
            } else {
                holder = (PickTaskViewHolder) view.getTag();
            }
            holder.userLabel.setText(localizeLabel("用户"));
            holder.typeLabel.setText(localizeLabel("类型"));
            holder.timeLabel.setText(localizeLabel("时间"));
            holder.carLabel.setText(localizeLabel("小车"));
            holder.picklistLabel.setText(localizeLabel("分拣单号"));
            holder.deleteButton.setText(localizeText("删除"));
            holder.continueButton.setText(localizeText("继续"));
            holder.userValue.setText(pickTask.user);
            // Only the task type goes through translation; the user, time, cart and picklist
            // number are shown as stored.
            holder.typeValue.setText(localizeText(pickTask.model));
            holder.timeValue.setText(pickTask.date);
            holder.carValue.setText(pickTask.car);
            holder.picklistValue.setText(pickTask.picklist_no);
            // Listeners are set again on every bind so that they capture the current row index i.
            holder.deleteButton.setOnClickListener(v -> {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction(3, i);
                }
            });
            holder.continueButton.setOnClickListener(v -> {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction(4, i);
                }
            });
            return view;
        }
    }

    /**
     * action 2 means closed (param 0), 3 means delete the task at index param, and 4 means
     * continue the task at index param.
     */
    public interface ActionListener {
        void onAction(int action, int param);
    }

    /**
     * Caches the twelve child views of a row so that recycled rows skip findViewById.
     */
    public final class PickTaskViewHolder {
        public TextView userLabel;
        public TextView typeLabel;
        public TextView timeLabel;
        public TextView carLabel;
        public TextView picklistLabel;
        public TextView userValue;
        public TextView typeValue;
        public TextView timeValue;
        public TextView carValue;
        public TextView picklistValue;
        public Button deleteButton;
        public Button continueButton;
    }
}
