/*
 * Lists PagesDetailEntity entries in an AdapterView, one item_pages_detail row each, showing time,
 * description, number and remaining value. Rows are reused through a holder kept in each view's
 * tag. replaceItems, appendItems and removeItem each end in notifyDataSetChanged, so the list
 * redraws after every change.
 */
package com.norreza.mistakescol.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltezo.util.ErrorReporter;
import com.caltezo.util.ParseUtil;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.entity.PagesDetailEntity;

import java.util.ArrayList;

public class PagesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PagesDetailEntity.ListBean> items;
    private LayoutInflater inflater;

    public PagesAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first and then appending means replaceItems(null) leaves the adapter empty.
     */
    public void replaceItems(ArrayList<PagesDetailEntity.ListBean> items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(ArrayList<PagesDetailEntity.ListBean> items) {
        // A null list is skipped, but the notify still runs so the view matches the current
        // contents.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be within 0..getCount()-1, or ArrayList.remove throws.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public PagesDetailEntity.ListBean getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position, not the bean; getEntry gives the entry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PagesViewHolder holder;

        // Inflates only when no recycled row is given; otherwise it reuses the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pages_detail, parent, false);
            holder = new PagesViewHolder(convertView);
        } else {
            holder = (PagesViewHolder) convertView.getTag();
        }
        PagesDetailEntity.ListBean item = items.get(position);
        holder.timeView.setText(item.getOn_time());
        holder.typeView.setText(item.getDesc());
        // number goes through ParseUtil.parseDouble before formatting; remain is formatted as
        // returned.
        holder.numberView.setText(ErrorReporter.formatNumber(ParseUtil.parseDouble(item.getNumber())));
        holder.leaveView.setText(ErrorReporter.formatNumber(item.getRemain()));
        return convertView;
    }

    /**
     * Finds the four TextViews once and stores itself as the row's tag for later reuse by getView.
     */
    static class PagesViewHolder {
        private TextView timeView;
        private TextView typeView;
        private TextView numberView;
        private TextView leaveView;

        public PagesViewHolder(View itemView) {
            timeView = itemView.findViewById(R.id.time_tv);
            typeView = itemView.findViewById(R.id.type_tv);
            numberView = itemView.findViewById(R.id.number_tv);
            leaveView = itemView.findViewById(R.id.leave_tv);
            itemView.setTag(this);
        }
    }
}
