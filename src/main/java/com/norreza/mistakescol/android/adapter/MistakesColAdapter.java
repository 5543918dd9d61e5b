/*
 * Backs an AdapterView with MistakesColEntity list entries. Callers replace, append or remove rows
 * by position, and each change calls notifyDataSetChanged. getView fills either a recycled row or
 * a newly inflated item_mistakes_col row from the entry at that position. Each row's child views
 * are looked up once and kept in a holder stored as the view's tag.
 */
package com.norreza.mistakescol.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltezo.util.ErrorReporter;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.entity.MistakesColEntity;

import java.util.ArrayList;

public class MistakesColAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MistakesColEntity.ListBean> items;
    private LayoutInflater inflater;

    public MistakesColAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * items must not be null: the old rows are cleared before addAll runs. Delegating to
     * appendItems means only one notifyDataSetChanged is sent.
     */
    public void replaceItems(ArrayList<MistakesColEntity.ListBean> items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(ArrayList<MistakesColEntity.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must be within 0..getCount()-1, or ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public MistakesColEntity.ListBean getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position itself, not the bean; use getEntry to get the entry.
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
        MistakesColViewHolder holder;
        // A null convertView means no recycled row is available. Otherwise the holder created for
        // that row is read back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mistakes_col, parent, false);
            holder = new MistakesColViewHolder(convertView);
        } else {
            holder = (MistakesColViewHolder) convertView.getTag();
        }

        MistakesColEntity.ListBean item = items.get(position);
        holder.gradeView.setText(item.getGrade_name());
        holder.subjectView.setText(item.getSubject_name());
        holder.starView.setText(item.getStar());
        // Only page goes through ErrorReporter.formatNumber; the other fields are set exactly as
        // the bean returns them.
        holder.pageView.setText(ErrorReporter.formatNumber(item.getPage()));
        holder.dateView.setText(item.getOn_time());
        holder.statusView.setText(item.getStatus());

        return convertView;
    }

    /**
     * Looks up each child TextView once and registers itself as the row's tag, which getView
     * relies on when it casts getTag().
     */
    static class MistakesColViewHolder {
        private TextView gradeView;
        private TextView subjectView;
        private TextView starView;
        private TextView pageView;
        private TextView dateView;
        private TextView statusView;

        public MistakesColViewHolder(View itemView) {
            gradeView = itemView.findViewById(R.id.grade_tv);
            subjectView = itemView.findViewById(R.id.subject_tv);
            starView = itemView.findViewById(R.id.star_tv);
            pageView = itemView.findViewById(R.id.page_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            statusView = itemView.findViewById(R.id.status_tv);
            itemView.setTag(this);
        }
    }
}
