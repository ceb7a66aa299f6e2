/*
 * Shows SelectListItem entries in a bottom popup with a search box that narrows the list as the
 * user types. show() filters with the starting text, wraps the filtered list in the adapter and
 * builds the window. The window's view callback then binds the title, buttons, list and input. The
 * adapter and the row-click handler both read filteredItems, which applyFilter refills in place.
 * Listeners always receive an index in the full items list. search() lets the caller filter from
 * code: it reports when nothing matches and selects a single match.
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

public class SearchableSelectPopup<T extends SelectListItem> {

    private DimPopupWindow popup;

    private ListView listView;
    private TextView titleView;
    private TextView confirmButton;
    private ImageView closeButton;
    private CleanInput searchInput;
    private Context context;
    /**
     * Created in show() around filteredItems. It is null before then, which applyFilter checks.
     */
    private BaseAdapter adapter;

    private String title = "";
    private String text = "";
    private boolean showInput = true;
    private String hint = "";
    private int height = 0;
    private boolean showCloseButton = true;
    /**
     * Passed to setOutsideTouchable when the window is built.
     */
    private boolean cancelable = true;


    private List<T> items = new ArrayList<>();
    /**
     * Subset of items currently on screen. The adapter holds this instance, so it is only cleared
     * and refilled.
     */
    private List<T> filteredItems = new ArrayList<>();

    /**
     * Rebuilds the subset from the full list through filterItems and redraws when an adapter
     * exists. It runs on show, on every text change and from search().
     */
    private void applyFilter(String inputStr ) {
        filteredItems.clear();
        filteredItems.addAll(filterItems(items, inputStr));
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private DimPopupWindow createPopup(Activity activity) {
        context = activity;

        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        // A height of 0 makes the window wrap its content; any other value is used as given.
        int heightT = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, heightT);
        builder.setAnimationStyle(R.style.PopupAnimationBottomShow);
        builder.setDimAmount(0.5f);
        builder.setViewCallback(view -> {
            bindTitle(view);
            bindConfirm(view);
            bindList(view);
            bindInput(view, text, hint);
        });
        builder.setOutsideTouchable(cancelable);

        return builder.build();
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.select_input_screen, null, false);
    }

    /**
     * Hides the soft keyboard using the search input's window token, then closes the window.
     * context is set in createPopup before popup is assigned.
     */
    public void dismiss() {
        if (null == this.popup) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        popup.dismiss();
    }

    public String localize(String source) {
        return LanguageTranslator.getInstance().translate(source);
    }

    public BaseAdapter createAdapter(Activity activity, List<T> items) {
        return new FilterAdapter(activity, items);
    }


    public void bindConfirm(View view) {
        closeButton = view.findViewById(R.id.ivCloseButton);
        confirmButton = view.findViewById(R.id.btnConfirm);

        confirmButton.setText(LanguageTranslator.getInstance().translate("确定"));

        // Exactly one control is shown: the close icon when showCloseButton is true, otherwise the
        // confirm button. The confirm button passes the current input text to confirmListener
        // before closing.
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(showCloseButton ? View.GONE : View.VISIBLE);
        if (showCloseButton) {
            closeButton.setOnClickListener(v -> {
                dismiss();
            });
        } else {
            confirmButton.setOnClickListener(v -> {
                if (null != confirmListener) {
                    confirmListener.onConfirm(searchInput.getText().toString());
                }
                dismiss();
            });
        }
    }


    public void bindInput(View view, String text, String hint) {
        searchInput = view.findViewById(R.id.search_input);
        if (!showInput) {
            searchInput.setVisibility(View.GONE);
            return;
        }
        // Text and hint are set before the watcher is attached, so this starting text triggers no
        // filter pass. show() has already filtered with it.
        searchInput.setText(text);
        searchInput.setHint(hint);
        // Reuse the watcher kept in the tag so it is not registered twice
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) searchInput.getTag();
        if (textWatcher == null) {
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads the field itself and filters again on every edit, including when the
                    // field is cleared.
                    String inputStr = searchInput.getText().toString();
                    applyFilter(inputStr);


                }
            };

        } else {
            searchInput.removeTextChangedListener(textWatcher);
        }
        searchInput.setTag(textWatcher);
        searchInput.addTextChangedListener(textWatcher);
    }

    public void bindList(View view) {
        listView = view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        // position indexes filteredItems, and indexOf maps it to the full list. If equal items
        // exist, the index of the first one is reported.
        listView.setOnItemClickListener(((parent, view1, position, id) -> {
            if (null != itemSelectListener) {
                itemSelectListener.onItemSelected(items.indexOf(filteredItems.get(position)));
            }
            dismiss();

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
     * Acts only once the popup's input has been bound. No match sends the localized not-found
     * message. A single match is reported as selected, with its full-list index, and the popup
     * stays open. Two or more matches just leave the narrowed list on screen.
     */
    public void search(String inputStr) {
        if (null == searchInput) return;
        applyFilter(inputStr);
        if (filteredItems.isEmpty()) {
            if (null != notFoundListener) {
                notFoundListener.onNotFound(localize("货位不存在"));
            }
            return;
        }
        if (filteredItems.size() == 1) {
            if (null != itemSelectListener) {
                itemSelectListener.onItemSelected(items.indexOf(filteredItems.get(0)));
            }
        }

    }


    public SearchableSelectPopup<T> setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public SearchableSelectPopup<T>  setHeight(int height) {
        this.height = height;
        return this;
    }

    public SearchableSelectPopup<T>  setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SearchableSelectPopup<T>  setItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
        return this;
    }

    public SearchableSelectPopup<T>  setTitle(String title) {
        this.title = title;
        return this;
    }

    public SearchableSelectPopup setNotFoundListener(OnNotFoundListener listener) {
        this.notFoundListener = listener;
        return this;
    }

    public void show(Activity activity, View root) {
        applyFilter(text);
        // The adapter receives filteredItems, already filled by applyFilter above, so the first
        // draw shows the filtered rows.
        this.adapter = createAdapter(activity, filteredItems);
        popup = createPopup(activity);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Case-sensitive substring test on showName that keeps the original order. An empty input
     * keeps every item. For example, input "A1" keeps "A1-01" but not "a1-01".
     */
    public List<T> filterItems(List<T> items, String inputStr) {
        List<T> ret = new ArrayList<>();
        for (T item : items) {
            if (item.showName.contains(inputStr)) {
                ret.add(item);
            }
        }
        return ret;
    }



    OnItemSelectListener itemSelectListener;

    public interface OnItemSelectListener {
        /**
         * Called when an item is chosen.
         *
         * @param position The index of the chosen item in the full item list.
         */
        void onItemSelected(int position);
    }

    OnSearchConfirmListener confirmListener;

    public interface OnSearchConfirmListener {
        /**
         * Called when the confirm button is pressed.
         *
         * @param inputStr The text in the input field.
         */
        void onConfirm(String inputStr);
    }

    private OnNotFoundListener notFoundListener;

    public interface OnNotFoundListener {

        void onNotFound(String message);
    }


    /**
     * Draws each item's name, a selected mark when selected is true and a recommend label when
     * showRecommend is true. These visibilities are set on every bind, so recycled rows keep no
     * earlier state.
     */
    static class FilterAdapter<T extends SelectListItem> extends BaseAdapter {
        private final Activity activity;
        private final List<T> items;

        public FilterAdapter(Activity activity, List<T> items) {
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
            FilterViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.select_item, parent, false);

                holder = new FilterViewHolder();

                holder.recommendLabel = convertView.findViewById(R.id.tv_recommend);
                holder.nameText = convertView.findViewById(R.id.tv_shop);
                holder.selectedIcon = convertView.findViewById(R.id.iv_shop_select);

                convertView.setTag(holder);
            } else {
                holder = (FilterAdapter.FilterViewHolder) convertView.getTag();
            }
            // The label is translated on every bind, so it follows LanguageTranslator's current
            // language.
            holder.recommendLabel.setText(LanguageTranslator.getInstance().translate("推荐"));
            holder.nameText.setText(items.get(position).showName);
            holder.selectedIcon.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
            holder.recommendLabel.setVisibility(items.get(position).showRecommend ? View.VISIBLE : View.GONE);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return R.layout.select_item;
        }


        static class FilterViewHolder {
            TextView recommendLabel;
            TextView nameText;
            ImageView selectedIcon;
        }

    }

}
