/*
 * Shows message entries in an AdapterView. Each row takes either a collapsed form with title and
 * time, or an expanded form with title, content and time, chosen by the entry's isOpen flag. A
 * click either flips that flag on the entry itself and redraws, or passes the position to the
 * registered OnItemClickListener. Because the beans are changed in place, the list returned by
 * getItems shares this open state with the adapter. An unread dot shows whenever view_status is
 * not 1.
 */
package com.norreza.mistakescol.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.entity.MsgEntity;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MsgEntity.ListBean> items;
    private LayoutInflater inflater;

    public MsgAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it appear only after
     * notifyDataSetChanged.
     */
    public ArrayList<MsgEntity.ListBean> getItems() {
        return items;
    }

    /**
     * items must not be null, since the old rows are cleared before addAll runs.
     */
    public void replaceItems(ArrayList<MsgEntity.ListBean> items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(ArrayList<MsgEntity.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public MsgEntity.ListBean getEntry(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_msg, parent, false);
            holder = new MsgViewHolder(convertView);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        // position and item are final because the click listener below captures them. A new
        // listener is attached on every bind, so a recycled row always reports the entry it
        // currently shows.
        final MsgEntity.ListBean item = items.get(position);
        //条目点击：已读且有内容时展开/收起，否则通知监听器
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a read entry with content and isOpen 1 gets isOpen 0, and after the
                // redraw the row shows its collapsed layout. The toggle never changes view_status.
                if (item.getView_status() == 1 && !TextUtils.isEmpty(item.getContent())) {
                    if (item.getIsOpen() == 1) {
                        item.setIsOpen(0);
                    } else {
                        item.setIsOpen(1);
                    }
                    notifyDataSetChanged();
                } else {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });


        // Both visibility states are set explicitly because a recycled row may still carry the
        // state of the entry it showed before.
        if (item.getView_status() == 1) {
            holder.unreadDot.setVisibility(View.GONE);
        } else {
            holder.unreadDot.setVisibility(View.VISIBLE);
        }
        // Any isOpen value other than 1 is drawn as collapsed.
        if (item.getIsOpen() == 1) {
            holder.openLayout.setVisibility(View.VISIBLE);
            holder.closeLayout.setVisibility(View.GONE);
            holder.openTitleView.setText(item.getTitle());
            holder.openContentView.setText(item.getContent());
            holder.openTimeView.setText(item.getOn_time());
        } else {
            holder.openLayout.setVisibility(View.GONE);
            holder.closeLayout.setVisibility(View.VISIBLE);
            holder.closeTitleView.setText(item.getTitle());
            holder.closeTimeView.setText(item.getOn_time());
        }
        return convertView;
    }

    /**
     * Holds the views of both layouts; getView shows one group and hides the other.
     */
    static class MsgViewHolder {
        private RelativeLayout closeLayout;
        private TextView closeTitleView;
        private TextView closeTimeView;
        private ImageView unreadDot;
        private LinearLayout openLayout;
        private TextView openTitleView;
        private TextView openContentView;
        private TextView openTimeView;

        public MsgViewHolder(View itemView) {
            closeLayout = itemView.findViewById(R.id.close_layout);
            closeTitleView = itemView.findViewById(R.id.close_title_tv);
            closeTimeView = itemView.findViewById(R.id.close_time_tv);
            unreadDot = itemView.findViewById(R.id.unread_dot_iv);
            openLayout = itemView.findViewById(R.id.open_layout);
            openTitleView = itemView.findViewById(R.id.open_title_tv);
            openContentView = itemView.findViewById(R.id.open_content_tv);
            openTimeView = itemView.findViewById(R.id.open_time_tv);
            itemView.setTag(this);
        }
    }

    /**
     * Optional. While it is null, clicks that do not toggle a row do nothing.
     */
    private MsgAdapter.OnItemClickListener listener;

    public void setListener(MsgAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of a clicked row that was not expanded or collapsed in place.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
