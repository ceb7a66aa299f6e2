/*
 * Base for ListView adapters over a list of items of type T. getView inflates the subclass's
 * layout once per new row, stores the holder built by createViewHolder in the view's tag, then
 * calls the holder's bindData and then the adapter's bindViewHolder for that position. Holders
 * built with the two-argument constructor look up a shared set of row text views. When
 * extraEnabled is set, clicks, long clicks and row colour go to a second extra view as well as the
 * root. The translation helpers wrap the LanguageTranslator singleton so subclasses can localise
 * their labels.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Taken from the parent in getView when a row is first inflated, so it stays null until the
     * first row is created.
     */
    protected Context context;
    protected List<T> items;
    /**
     * Starts with a single default entry; setTags replaces the whole list rather than adding to
     * it.
     */
    protected List<String> tags;

    public BaseListAdapter(List<T> items) {
        this.items = items;
        tags = new ArrayList<>();
        tags.add("2");
    }

    //用本地化词语去匹配对应语言
    public String translate(String input) {
        return LanguageTranslator.getInstance().translate(input);
    }

    /**
     * When the translator is empty the input comes back untranslated and with no leading space;
     * otherwise the translation gets one leading space, e.g. a translation "Box" yields " Box".
     */
    public String translateWithSpace(String input) {
        if (LanguageTranslator.getInstance().isEmpty()) {
            return input;
        } else {
            return " " + LanguageTranslator.getInstance().translate(input);
        }
    }

    //用本地化词语去匹配对应语言
    public String translateText(String input) {
        return LanguageTranslator.getInstance().translate(input);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before items are set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the position, not the item, across
        // setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // Only a newly inflated row gets a new holder; a recycled view reuses the holder in its
        // tag, so both bind calls below must reset every view they touch.
        if (convertView == null) {
            context = parent.getContext();
            int layoutId = getLayoutId();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        T item = items.get(position);
        // bindData runs before bindViewHolder, so whatever a subclass sets in bindViewHolder wins
        // over what the holder wrote to the same view.
        holder.bindData(item);
        bindViewHolder(holder, position);
        return convertView;
    }

    public String translateLabel(String text) {
        // Appends a full-width colon, e.g. a translation "Location" gives "Location：".
        return LanguageTranslator.getInstance().translate(text) + "：";
    }

    public abstract BaseViewHolder createViewHolder(View view);

    public abstract int getLayoutId();

    /**
     * @brief 额外的控件设置
     */
    public abstract void bindViewHolder(BaseViewHolder holder, int position);

    /**
     * Keeps the passed list itself and asks the list view to redraw; later edits made directly to
     * that list only show after another notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onItemClick(int position) {

    }

    public void onItemLongClick(int position) {

    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public abstract class BaseViewHolder {
        public TextView skuText;
        public TextView nameText;
        public TextView specText;
        public TextView sizeText;
        public TextView colorText;
        public TextView weightText;
        public TextView volumeText;
        public TextView unitText;
        public TextView priceText;
        public TextView codeText;
        public TextView barcodeText;
        public TextView batchText;

        public TextView countText;
        public TextView stockText;
        public TextView remarkText;
        public TextView dateText;

        View rootView;
        boolean extraEnabled = false;
        public View extraView;
        public TextView statusText;
        public TextView orderText;

        /**
         * Keeps only the root view; every text field and extraView stay null, so subclasses using
         * this constructor must look up their own views.
         */
        public BaseViewHolder(View view) {
            rootView = view;
        }

        /**
         * Looks up the shared row views by id; findViewById gives null for any id the layout
         * lacks, leaving that field null.
         */
        public BaseViewHolder(View view, boolean extraEnabled) {
            this(view);
            this.extraEnabled = extraEnabled;
            extraView = view.findViewById(R.id.list_row_extra_view);
            skuText = view.findViewById(R.id.stocktake_base_text1);
            nameText = view.findViewById(R.id.stocktake_base_text2);
            specText = view.findViewById(R.id.stocktake_base_text3);
            sizeText = view.findViewById(R.id.stocktake_base_text4);
            colorText = view.findViewById(R.id.stocktake_base_text5);
            weightText = view.findViewById(R.id.stocktake_base_text7);
            volumeText = view.findViewById(R.id.stocktake_base_text8);
            unitText = view.findViewById(R.id.stocktake_base_text6);
            priceText = view.findViewById(R.id.stocktake_base_text15);
            codeText = view.findViewById(R.id.stocktake_base_text10);
            barcodeText = view.findViewById(R.id.stocktake_base_text11);
            batchText = view.findViewById(R.id.stocktake_base_text12);
            countText = view.findViewById(R.id.stocktake_base_text13);
            stockText = view.findViewById(R.id.stocktake_base_text14);
            remarkText = view.findViewById(R.id.stocktake_base_text16);
            dateText = view.findViewById(R.id.stocktake_base_text17);
            statusText = view.findViewById(R.id.stocktake_base_text9);
            orderText = view.findViewById(R.id.stocktake_base_text18);
        }

        public abstract void bindData(T item);

        public void bindClick(final int pos) {

            // Each bind replaces the previous listener, so a recycled row reports its current
            // position rather than the one it was first bound to.
            rootView.setOnClickListener(v -> {
                BaseListAdapter.this.onItemClick(pos);
            });

            if (extraEnabled) {
                extraView.setOnClickListener(v -> {
                    BaseListAdapter.this.onItemClick(pos);
                });
            }
        }

        public void bindLongClick(final int pos) {
            // Returning true consumes the long press so the ordinary click listener does not also
            // fire for the same touch.
            rootView.setOnLongClickListener(v -> {
                onItemLongClick(pos);
                return true;
            });

            if (extraEnabled) {
                extraView.setOnLongClickListener(v -> {
                    onItemLongClick(pos);
                    return true;
                });
            }

        }

        /**
         * Keeps the root and, when enabled, the extra view in the same colour so the row reads as
         * one block.
         */
        public void setRowColor(int color) {
            rootView.setBackgroundColor(color);
            if (extraEnabled) {
                extraView.setBackgroundColor(color);
            }
        }
    }
}
