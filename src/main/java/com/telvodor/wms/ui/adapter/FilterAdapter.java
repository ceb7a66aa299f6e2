/*
 * Lists Business records by order_no for an Android dropdown and narrows them with a
 * case-insensitive substring filter. transforData sets the live list mItems, and the first
 * filtering pass snapshots it into fData. Every later pass matches against that snapshot, and
 * publishResults swaps mItems for the matches and refreshes the view.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * Items currently shown. This is null until transforData is called, so getCount and getView
     * need that call first.
     */
    private List<Business> mItems;
    /**
     * Unfiltered source list. It is copied from mItems on the first filter run and is not
     * refreshed by later transforData calls.
     */
    private List<Business> fData;
    private final Object mLock = new Object();
    private MyFilter mFilter;

    public FilterAdapter(Context context) {
        mContext = context;
        mFilter = new MyFilter();
    }

    public void transforData(List<Business> s) {
        this.mItems = s;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position).order_no;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row layout only when there is no recycled view; the holder stored in the
        // tag saves repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_normal, null);
            viewHolder.content = convertView.findViewById(R.id.spinner_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.content.setText(mItems.get(position).order_no);
        return convertView;
    }

    class ViewHolder {
        TextView content;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android's Filter runs this on a worker thread; the lock here guards only the
            // one-time copy of mItems.
            FilterResults results = new FilterResults();
            if (fData == null) {
                synchronized (mLock) {
                    fData = new ArrayList<>(mItems);
                }
            }
            int count = fData.size();
            ArrayList<Business> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                Business value = fData.get(i);
                // A null constraint matches nothing in this loop. Both sides are lower-cased, so
                // constraint "ab" keeps order_no "XAB12".
                if(value!=null && constraint != null){
                    if (value.order_no.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        values.add(value);
                    }
                }
            }

            // When nothing matched and TextUtils.empty accepts the constraint, the whole snapshot
            // is returned, which covers a null constraint that the loop never matches.
            if (values.size() == 0 && TextUtils.empty(constraint)) {
                values.addAll(fData);
            }

            results.values = values;
            results.count = values.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. An empty result invalidates the list instead of just
            // refreshing it.
            mItems = (List<Business>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
