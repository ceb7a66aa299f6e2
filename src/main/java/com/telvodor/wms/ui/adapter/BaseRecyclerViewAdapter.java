/*
 * Base RecyclerView adapter whose holders are BaseRecycleViewHolder instances. onCreateViewHolder
 * inflates getLayoutResId(viewType) with the stored context and passes the view to getHolder.
 * onBindViewHolder then runs the same fixed sequence for each row: listeners, visibility, text,
 * color, the first-row hook for position 0 only, and finally setView. Item listeners are kept in
 * public fields set by the setters and are handed to the holder on each bind.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    /**
     * BatchExamineAdapter below parses these same two color strings as literals.
     */
    public static final String COLOR_FINISH = "#C1FA9B";
    public static final String COLOR_FIRST_GOOD = "#95C8DD";
    //确定显示哪种商品基本信息
    public int mShowInfo = 2;
    /**
     * Subclasses read rows from here by position. Assigning a new list to this public field does
     * not notify the RecyclerView.
     */
    public List<T> mData;
    public Context mContext;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnItemCopyListener onItemCopyListener;
    public OnItemDeleteListener onItemDeleteListener;
    public OnItemNumChangeListener onItemNumChangeListener;


    public BaseRecyclerViewAdapter(List<T> list, Context context) {
        this.mData = list;
        this.mContext = context;
    }

    /**
     * Only stores the value; rows already on screen keep their old display until they are bound
     * again.
     */
    public void setmShowInfo(int mShowInfo) {
        this.mShowInfo = mShowInfo;
    }

    /**
     * listenter
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemCopyListener(OnItemCopyListener onItemCopyListener) {
        this.onItemCopyListener = onItemCopyListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemNumChangeListener(OnItemNumChangeListener onItemNumChangeListener) {
        this.onItemNumChangeListener = onItemNumChangeListener;
    }


    public abstract BaseRecycleViewHolder getHolder(View root,int viewType);

    public abstract int getLayoutResId(int viewType);


    /**
     * @param holder setView
     * @param position setPosition
     *
     */
    public abstract void setView(BaseRecycleViewHolder holder, int position);



    //======================================================================================================================================================================
    @Override
    public int getItemViewType(final int position) {
        // Delegates to RecyclerView.Adapter, which returns 0. Unless a subclass overrides this,
        // every row reaches getLayoutResId and getHolder with viewType 0.
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getItemHolder(getLayoutResId(viewType), parent, viewType);
    }


    public void setListener(final int position, BaseRecycleViewHolder holder) {
        // Listeners are attached again on every bind with the current position, so a recycled
        // holder does not keep its previous item's position. The stored fields are passed exactly
        // as they are.
        holder.setItemOnClickListenter(onItemClickListener, position);
        holder.setItemOnLongClickListenter(onItemLongClickListener, position);

    }

    private BaseRecycleViewHolder getItemHolder(int resId, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return getHolder(LayoutInflater.from(mContext).inflate(resId, parent, false),viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        // The order matters because later steps can overwrite earlier ones. setFirstItem comes
        // after setItemColor so that row 0 can take its own look, and setView comes last so the
        // subclass has the final say.
        setListener(position, holder);
        setItemVisable(position, holder);
        setItemText(position, holder);
        setItemColor(position, holder);
        if(position == 0)
            setFirstItem(position,holder);
        setView(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads mData.size() directly, so mData must be non-null whenever the RecyclerView asks
        // for the count.
        return mData.size();
    }

    protected abstract void setItemText(int position, BaseRecycleViewHolder holder);

    protected abstract void setItemVisable(int position, BaseRecycleViewHolder holder);

    protected abstract void setItemColor(int position, BaseRecycleViewHolder holder);

    protected abstract void setFirstItem(int position, BaseRecycleViewHolder holder);

    public interface OnItemClickListener {
        void onClick(int type, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int type, int position);
    }

    public interface OnItemCopyListener {
        void onCopy(int row);
    }

    public interface OnItemDeleteListener {
        void onDelete(int row);
    }

    public interface OnItemNumChangeListener {
        void onTextChanged(int row, String s, int which);
    }

}
