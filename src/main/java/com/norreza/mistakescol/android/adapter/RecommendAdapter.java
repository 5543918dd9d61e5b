/*
 * Lists MyRecommendEntity entries in an AdapterView using the item_my_recommend layout. Each row
 * shows time, member_no and two page counts. Data arrives through replaceItems or appendItems,
 * both of which accept null. getView reuses recycled rows through a holder stored in each row's
 * tag.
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
import com.norreza.mistakescol.android.entity.MyRecommendEntity;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyRecommendEntity.ListBean> items;
    private LayoutInflater inflater;

    public RecommendAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears before appending, so passing null leaves the adapter empty while still notifying the
     * view.
     */
    public void replaceItems(ArrayList<MyRecommendEntity.ListBean> items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(ArrayList<MyRecommendEntity.ListBean> items) {
        // Null is skipped so the call does not throw; the notify below runs in either case.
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

    public MyRecommendEntity.ListBean getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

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
        RecommendViewHolder holder;
        // A null convertView means a new row must be inflated and a holder attached; otherwise the
        // existing holder comes from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_recommend, parent, false);
            holder = new RecommendViewHolder(convertView);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        MyRecommendEntity.ListBean item = items.get(position);
        holder.timeView.setText(item.getOn_time());
        holder.memberNoView.setText(item.getMember_no());
        // giving_pages and commission_pages pass through ErrorReporter.formatNumber, while time
        // and member_no are shown as returned.
        holder.givingPagesView.setText(ErrorReporter.formatNumber(item.getGiving_pages()));
        holder.commissionPagesView.setText(ErrorReporter.formatNumber(item.getCommission_pages()));

        return convertView;
    }

    /**
     * Caches the four TextViews and stores itself as the row's tag, which getView relies on when
     * it casts getTag().
     */
    static class RecommendViewHolder {
        private TextView timeView;
        private TextView memberNoView;
        private TextView givingPagesView;
        private TextView commissionPagesView;
        public RecommendViewHolder(View itemView){
            timeView = itemView.findViewById(R.id.time_tv);
            memberNoView = itemView.findViewById(R.id.memberno_tv);
            givingPagesView = itemView.findViewById(R.id.giving_page_tv);
            commissionPagesView = itemView.findViewById(R.id.commission_page_tv);
            itemView.setTag(this);
        }
    }
}
