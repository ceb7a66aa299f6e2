/*
 * Base for RecyclerView adapters whose rows use BaseItemHolder. onCreateViewHolder inflates the
 * layout chosen by getLayoutId and wraps it through createViewHolder. onBindViewHolder then runs a
 * fixed sequence of subclass hooks for listeners, visibility, detail text, status styling, edit
 * state and extras. Listeners and tags are set on the adapter and read by subclasses while
 * binding. formatQuantity turns a count of base units into a breakdown of boxes, packs and loose
 * units.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseItemHolder> {

    public boolean multiSelect = false;
    public Context context;
    public List<T> items;
    public OnItemCheckListener checkListener;
    public OnTextChangeListener textListener;
    public OnItemSelectListener selectListener;
    public List<String> tags;

    public BaseRecyclerAdapter(List<T> itemList, Context context) {
        this.items = itemList;
        this.context = context;
        tags = new ArrayList<>();
        tags.add("2");
    }

    //用本地化词语去匹配对应语言
    public String translate(String input) {
        return LanguageTranslator.getInstance().translate(input);
    }

    public String translateLabel(String text) {
        return LanguageTranslator.getInstance().translate(text) + "：";
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // Hooks run in this order on every bind, recycled holders included; bindEditState is
        // reached only for position 0, so subclasses put first-row-only input handling there.
        bindListeners(position, holder);
        bindVisibility(position, holder);
        bindDetail(position, holder);
        bindStatusRow(position, holder);
        if (position == 0) {
            bindEditState(position, holder);
        }
        bindExtra(holder, position);
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(getLayoutId(viewType), parent, viewType);
    }

    public void bindListeners(final int position, BaseItemHolder holder) {
        // Clicks go to selectListener and long clicks to checkListener through the holder; a
        // subclass that overrides bindListeners without calling super binds neither.
        holder.bindClickListener(selectListener, position);
        holder.bindLongClickListener(checkListener, position);
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setTextListener(OnTextChangeListener textListener) {
        this.textListener = textListener;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public int getItemCount() {
        // Expects items to be non-null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default RecyclerView implementation returns 0, so every row has view type 0 unless a
        // subclass overrides this.
        return super.getItemViewType(position);
    }

    /**
     * Splits a whole number of base units into boxes of floor(unit_ratio), then packs of
     * floor(aux_unit_ratio) taken from the remainder, then loose units, skipping any tier whose
     * ratio floors to 0 or whose count is 0. Example: "25" with ratios 12 and 5 gives 2 boxes,
     * remainder 1, 0 packs, 1 loose, i.e. "(2" + box word + "1" + unit word + ")". originalNum
     * must parse as an int or parseInt throws.
     */
    String formatQuantity(String originalNum, Goods goods) {

        String finalNum = "";
        String boxStr = "";
        String packStr = "";

        int boxNum = (int) Math.floor(goods.unit_ratio);
        int packNum = (int) Math.floor(goods.aux_unit_ratio);
        int num = Integer.parseInt(originalNum);

        if (boxNum != 0) {
            int temp = num / boxNum;
            num -= temp * boxNum;
            if (temp != 0) boxStr = temp + localize("箱");
        }

        if (packNum != 0) {
            int temp = num / packNum;
            num -= temp * packNum;
            if (temp != 0) {
                // Pack and loose units prefer the goods' own unit names and fall back to localised
                // defaults; the box word is always the localised default.
                packStr = StringUtil.isEmpty(goods.aux_unit) ? localize("包") : goods.aux_unit;
                packStr = temp + packStr;
            }
        }

        if (num != 0) {
            finalNum = num + (StringUtil.isEmpty(goods.base_unit) ? localize("个") : goods.base_unit);
        }

        String res = boxStr + packStr + finalNum;
        // An all-zero breakdown, such as a count of 0, returns an empty string with no
        // parentheses.
        if (!res.isEmpty()) res = "(" + res + ")";

        return res;
    }

    public String localize(String input) {
        return LanguageTranslator.getInstance().translate(input);
    }

    public abstract int getLayoutId(int viewType);

    public BaseItemHolder inflateHolder(int layoutId, ViewGroup parent, int viewType) {
        // Inflates without a parent, so the row root's XML layout parameters are not applied;
        // subclasses that need them override this, as GoodsCheckAdapter3 does.
        return createViewHolder(LayoutInflater.from(context).inflate(layoutId, null), viewType);
    }

    protected abstract void bindEditState(int position, BaseItemHolder holder);

    protected abstract void bindStatusRow(int position, BaseItemHolder holder);

    protected abstract void bindDetail(int position, BaseItemHolder holder);

    protected abstract void bindVisibility(int position, BaseItemHolder holder);

    public abstract void bindExtra(BaseItemHolder holder, int position);

    public abstract BaseItemHolder createViewHolder(View view, int viewType);

    public interface OnItemSelectListener {
        void onItemSelected(int position, int id);
    }

    public interface OnItemCheckListener {
        void onItemToggled(int position, int checked);
    }

    public interface OnTextChangeListener {
        void onTextChanged(int position, String text, int id);
    }
}
