/*
 * Shows a dimmed popup at the bottom of the screen with a title, an optional search box, a list of
 * SelectListItem rows and a confirm control, and reports the chosen row by its index in the source
 * list. Callers set it up with the chained setters, give it items, then call show. show filters by
 * the initial text, creates the adapter and only then builds the window, whose view callback binds
 * the title, confirm control, list and search box. The adapter is given the filteredItems list
 * itself, so each filter run refills that list in place and notifies the adapter. Typing in the
 * search box filters the list again, and a row tap or confirm press calls the listener and closes
 * the popup.
 */
package com.telvodor.wms.ui.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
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
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class FilterPopup<T extends SelectListItem> {
    /**
     * 弹出框
     */
    private DimPopupWindow popupWindow;
    /**
     * 标题
     */
    private String title = "";
    /**
     * 文本框初始值
     */
    private String initialText = "";
    /**
     * 是否显示文本框
     */
    private boolean showInput = true;
    /**
     * Placeholder for the search box; it is applied only when showInput is true.
     */
    private String hint = "";
    /**
     * popup高度
     */
    private int height = 0;
    /**
     * 列表框
     */
    private ListView listView;
    /**
     * 搜索框
     */
    private CleanInput input;
    /**
     * listview 数据源
     */
    private BaseAdapter adapter;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 确定按钮
     */
    private ImageView confirmIcon;
    /**
     * 确定文字按钮
     */
    private TextView confirmText;
    /**
     * 是否以图标的形式显示确定
     */
    private boolean confirmAsIcon = true;
    /**
     * 标题文本框
     */
    private TextView titleText;
    /**
     * 是否获取焦点
     */
    private boolean focusable = true;
    /**
     * 原始数据
     */
    private List<T> items = new ArrayList<>();
    /**
     * 过滤后的数据
     */
    private List<T> filteredItems = new ArrayList<>();


    /**
     * Used only when the confirm control is shown as text; it receives the current search box
     * text, which is initialText when the box is hidden.
     */
    public interface OnTextSubmitListener {
        /**
         * 点击确定文字时，回调搜索框中的文字
         *
         * @param text 搜索框中的文字
         */
        void onTextSubmit(String text);
    }

    public interface OnItemSelectListener {
        /**
         * 当点击某一项时，回调界面。
         *
         * @param position 点击的项在原始数据中的位置
         */
        void onItemSelect(int position);
    }

    /**
     * Both listeners are optional; each call site checks for null before calling them.
     */
    OnTextSubmitListener textListener;
    OnItemSelectListener itemListener;

    /**
     * 根据输入的文字过滤列表
     *
     * @param text 过滤用的文字
     */
    private void filter(String text) {
        // Refill the existing list instead of assigning a new one: the adapter holds this very
        // list, so a new instance would leave the rows showing old data.
        filteredItems.clear();
        filteredItems.addAll(filterItems(items, text));
        // adapter is still null during the first filter in show, which runs before the adapter is
        // created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建弹出框并返回
     */
    private DimPopupWindow createPopup(Activity activity) {
        this.context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(inflateContentView(activity));
        // A height of 0, the default, means wrap content; any other value is passed through as the
        // height.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        builder.setAnimationStyle(R.style.popwin_anim_style);
        builder.setDimAmount(0.5f);
        // Binding runs in the view callback and needs the adapter, which show assigns before
        // calling createPopup.
        builder.setViewCallback(contentView -> {
            // 绑定控件
            FilterPopup.this.bindTitle(contentView);
            bindConfirmButton(contentView);
            FilterPopup.this.bindListView(contentView);
            FilterPopup.this.bindSearchInput(contentView,
                    FilterPopup.this.initialText,
                    FilterPopup.this.hint);
        });
        builder.setOutsideTouchable(FilterPopup.this.focusable);
        return builder.build();
    }

    private View inflateContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.abc_ppw_select, null, false);
    }

    /**
     * 设置监听器，点击固定确定文字时使用
     */
    public FilterPopup<T> setTextListener(OnTextSubmitListener textListener) {
        this.textListener = textListener;
        return this;
    }

    public FilterPopup<T> setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /**
     * 显示输入框
     */
    public FilterPopup<T> setShowInput(boolean showInput) {
        this.showInput = showInput;
        return this;
    }

    /**
     * 是否以图标方式显示
     */
    public FilterPopup<T> setConfirmAsIcon(boolean confirmAsIcon) {
        this.confirmAsIcon = confirmAsIcon;
        return this;
    }

    /**
     * 设置标题。必须在show之前设置。
     *
     * @param title 标题文字。
     */
    public FilterPopup<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 在窗口底部显示弹出窗
     *
     * @param anchor 弹出窗所依附的控件
     */
    public void show(Activity activity, View anchor) {
        // Order matters: filtering first fills filteredItems, the adapter is then built over that
        // list, and the popup's binding step attaches the adapter to the list view.
        filter(initialText);
        adapter = FilterPopup.this.createAdapter(activity, filteredItems);
        popupWindow = createPopup(activity);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 过滤items中showName中包含keyword的项。子类可以覆盖这个函数以实现对象内过滤。
     *
     * @param items   数据
     * @param keyword 关键词
     * @return 过滤后的数据
     */
    public List<T> filterItems(List<T> items, String keyword) {
        // Keeps items whose showName contains keyword, case-sensitively and in source order, and
        // an empty keyword keeps every item. Example: with names "A-12", "B-3" and "A-3" and
        // keyword "-3", the result is B-3 then A-3.
        List<T> filteredItems = new ArrayList<>();
        for (T item : items) {
            if (item.showName.contains(keyword)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * 关闭弹出窗
     */
    public void dismiss() {
        // If show was never called there is nothing to close.
        if (popupWindow == null) return;
        // Hides the soft keyboard using the search box's window token before closing the popup.
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(input.getWindowToken(), 0);
        popupWindow.dismiss();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the live source list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Returns the list the adapter displays; changes to it appear once the adapter is notified.
     */
    public List<T> getFilteredItems() {
        return filteredItems;
    }

    /**
     * 创建listView的adapter
     *
     * @param activity 上下文的activity
     * @param items    数据
     */
    public BaseAdapter createAdapter(Activity activity, List<T> items) {
        // Subclasses can override this to supply their own rows; the list passed in by show is
        // filteredItems, which this adapter keeps a reference to.
        return new SelectAdapter<T>(activity, items);
    }


    /**
     * Each row shows the item's showName, a check icon when selected is set, and a translated
     * recommend label when showRecommend is set.
     */
    static class SelectAdapter<T extends SelectListItem> extends BaseAdapter {

        private final Activity activity;
        private final List<T> items;

        public SelectAdapter(Activity activity, List<T> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and cached only for a new row; a reused row gets its holder back
            // from the tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.abc_ppw_select_item, parent, false);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.name_text);
                holder.recommendText = convertView.findViewById(R.id.recommend_text);
                holder.selectedIcon = convertView.findViewById(R.id.select_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.recommendText.setText(LanguageTranslator.getInstance().translate("推荐"));
            holder.nameText.setText(items.get(position).showName);
            // Visibility is set on every bind so a reused row does not keep the previous item's
            // marks.
            holder.selectedIcon.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
            holder.recommendText.setVisibility(items.get(position).showRecommend ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return R.layout.abc_ppw_select_item;
        }

        static class ViewHolder {
            TextView nameText;
            TextView recommendText;
            ImageView selectedIcon;
        }
    }

    public void bindConfirmButton(View view) {
        confirmIcon = view.findViewById(R.id.confirm_icon);
        confirmText = view.findViewById(R.id.confirm_text);
        confirmText.setText(LanguageTranslator.getInstance().translate("确定"));

        // Only one of icon and text is visible, and only that one gets a click listener.
        confirmIcon.setVisibility(confirmAsIcon ? View.VISIBLE : View.GONE);
        confirmText.setVisibility(confirmAsIcon ? View.GONE : View.VISIBLE);

        if (confirmAsIcon) {
            // In icon mode the popup just closes and no text is reported.
            confirmIcon.setOnClickListener(v -> dismiss());
        } else {
            confirmText.setOnClickListener(v -> {
                if (textListener != null) {
                    // Reports the current search text, which is initialText when the box is
                    // hidden.
                    textListener.onTextSubmit(input.getText().toString());
                }
                dismiss();
            });
        }
    }

    /**
     * 绑定搜索框
     *
     * @param view        根view，从中找搜索框
     * @param initialText 搜索框初始值
     * @param hint        提示
     */
    public void bindSearchInput(View view, String initialText, String hint) {
        input = view.findViewById(R.id.input);

        // When hidden, the box still holds initialText so the text confirm can report it, but no
        // watcher is added.
        if (!showInput) {
            input.setText(initialText);
            input.setVisibility(View.GONE);
            return;
        }
        input.setText(initialText);
        input.setHint(hint);

        SimpleTextWatcher textWatcher;
        // The watcher is kept in the view's tag, so binding again removes the old watcher before
        // adding it back and the box keeps a single watcher.
        if (input.getTag() == null) {
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    FilterPopup.this.filter(input.getText().toString());
                }
            };
        } else {
            textWatcher = (SimpleTextWatcher) input.getTag();
            input.removeTextChangedListener(textWatcher);
        }
        input.setTag(textWatcher);
        input.addTextChangedListener(textWatcher);
    }

    /**
     * 绑定列表框，设置adapter和监听。
     *
     * @param view 根view
     */
    public void bindListView(View view) {
        listView = view.findViewById(R.id.list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (FilterPopup.this.itemListener != null) {
                // position is within filteredItems, and indexOf maps it back to the source list.
                // For example, items [A, B, C] filtered to [C] makes a tap at 0 report 2. With
                // equal duplicates the index of the first match is reported.
                FilterPopup.this.itemListener.onItemSelect(items.indexOf(filteredItems.get(position)));
            }
            dismiss();
        });
    }

    public void bindTitle(View view) {
        titleText = view.findViewById(R.id.title_text);
        titleText.setText(title);
    }

    public boolean isShowing() {
        // Returns false before the first show.
        if (popupWindow == null) return false;
        return popupWindow.isShowing();
    }

    /**
     * 设置搜索框的文字。
     * 若弹出窗存在，则立即过滤列表框。
     *
     * @param text 要输入的字符
     */
    public void setSearchText(String text) {
        if (input == null) return;  // 在show之前输入，则input为null

        input.setText(text);
        // The list is filtered here directly, so it matches the new text even when no watcher is
        // attached.
        filter(text);
    }

    public FilterPopup<T> setItems(List<T> items) {
        // The new list shows up only at the next filter, which runs at show or when the text
        // changes.
        this.items = items;
        return this;
    }

    public FilterPopup<T> setInputText(String inputText) {
        input.setText(inputText);
        return this;
    }

    public FilterPopup<T> setInitialText(String initialText) {
        // Applied at show, both as the first filter and as the search box's starting text.
        this.initialText = initialText;
        return this;
    }

    public FilterPopup<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public FilterPopup<T> setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public FilterPopup<T> setItemListener(OnItemSelectListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }
}
