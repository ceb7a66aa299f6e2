/*
 * Shows a fixed list of SelectListItem entries above a text input in a bottom popup with confirm
 * and cancel buttons. Tapping a row only copies its showName into the input. Confirm passes the
 * input text, typed or copied, to OnInputConfirmListener and closes the popup; cancel just closes
 * it. show() wraps items in the adapter and builds the window, whose view callback binds the
 * title, buttons, list and input. No filtering is done, so list positions and items match one to
 * one.
 */
package com.telvodor.wms.ui.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;

import java.util.ArrayList;
import java.util.List;

public class SelectListPopup<T extends SelectListItem> {

    private DimPopupWindow popup;

    private ListView listView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView icon;
    private CleanInput searchInput;
    private Context context;
    private BaseAdapter adapter;

    private String title = "";
    private String text = "";
    private String hint = "";
    /**
     * 0 makes createPopup use WRAP_CONTENT for the height.
     */
    private int height = 0;


    /**
     * The adapter and the row-click handler both read the list held at show() by position, so
     * row N always refers to its item N.
     */
    private List<T> items = new ArrayList<>();

    private DimPopupWindow createPopup(Activity activity) {
        context = activity;

        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        int heightI = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, heightI);
        builder.setAnimationStyle(R.style.PopupAnimationBottomShow);
        builder.setDimAmount(0.5f);
        builder.setViewCallback(view -> {
            bindTitle(view);
            bindButtons(view);
            bindList(view);
            bindInput(view, text, hint);
        });
        // Touches outside do not close the window. It closes only through the buttons or a call to
        // dismiss().
        builder.setOutsideTouchable(false);


        return builder.build();
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.select_input_screen, null, false);
    }

    public void dismiss() {
        if (null == this.popup) {
            return;
        }
        // Hides the soft keyboard before closing. This needs context, which createPopup sets, and
        // searchInput, which bindInput sets.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        popup.dismiss();
    }


    public BaseAdapter createAdapter(Activity activity, List<T> items) {
        return new SelectListPopup.SelectListAdapter(activity, items);
    }


    public void bindButtons(View view) {
        icon = view.findViewById(R.id.ivCloseButton);
        confirmButton = view.findViewById(R.id.btnConfirm);
        cancelButton = view.findViewById(R.id.btnCancel);

        confirmButton.setText(LanguageTranslator.getInstance().translate("确定"));
        cancelButton.setText(LanguageTranslator.getInstance().translate("取消"));


        // The close icon is hidden; the confirm and cancel buttons are always shown instead.
        icon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(v -> {
            if (null != listener) {
                // The text is read at tap time, so a row tap followed by edits sends the edited
                // text.
                listener.onConfirm(searchInput.getText().toString());
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void bindInput(View view, String text, String hint) {
        searchInput = view.findViewById(R.id.search_input);
        searchInput.setText(text);
        searchInput.setHint(hint);
    }

    public void bindList(View view) {
        listView = view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        final List<T> shownItems = items;
        listView.setOnItemClickListener(((parent, view1, position, id) -> {
            // Copies the name into the input and moves the cursor to its end. The popup stays open
            // so the user can edit the text or confirm.
            searchInput.setText(shownItems.get(position).showName);
            searchInput.setSelection(shownItems.get(position).showName.length());

        }));
    }

    public void bindTitle(View view) {
        titleView = view.findViewById(R.id.view_title);
        titleView.setText(title);
    }

    public boolean isShowing() {
        if (null == popup) return false;
        return popup.isShowing();
    }

    /**
     * Sets the input text from code with the cursor at its end. It works only after show() has
     * bound the input, and text must be non-null.
     */
    public void fillInput(String text) {
        searchInput.setText(text);
        searchInput.setSelection(text.length());
    }


    /**
     * Sets the starting input text, which bindInput applies when the window is built.
     */
    public SelectListPopup<T> setText2(String text) {
        this.text = text;
        return this;
    }

    public SelectListPopup<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public SelectListPopup<T> setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SelectListPopup<T> setListener(OnInputConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectListPopup<T> setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public SelectListPopup<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The adapter must exist before createPopup, because bindList in the view callback attaches
     * it.
     */
    public void show(Activity activity, View root) {
        this.adapter = createAdapter(activity, items);
        popup = createPopup(activity);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);

    }

    OnInputConfirmListener listener;

    public interface OnInputConfirmListener {
        void onConfirm(String inputStr);
    }

    /**
     * Shows only each item's name; the selection icon is hidden on every row.
     */
    static class SelectListAdapter<T extends SelectListItem> extends BaseAdapter {
        private final Activity activity;
        private final List<T> items;

        public SelectListAdapter(Activity activity, List<T> items) {
            this.activity = activity;
            this.items = items;

        }


        @Override
        public T getItem(int position) {
            return items.get(position);
        }


        @Override
        public int getCount() {
            if (null == items) return 0;
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectItemViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.select_item, parent, false);

                holder = new SelectItemViewHolder();

                holder.nameText = convertView.findViewById(R.id.tv_shop);
                holder.icon = convertView.findViewById(R.id.iv_shop_select);

                convertView.setTag(holder);
            } else {
                holder = (SelectListAdapter.SelectItemViewHolder) convertView.getTag();
            }

            holder.nameText.setText(items.get(position).showName);
            holder.icon.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return R.layout.select_item;
        }


        static class SelectItemViewHolder {
            TextView nameText;
            ImageView icon;
        }

    }

}
