/*
 * Binds a raw list of index flow entries to RecyclerView rows through the library's CommonAdapter,
 * which inflates index_listitem for each row and calls convert to fill it.
 */
package com.norreza.mistakescol.android.adapter;

import android.content.Context;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.entity.IndexEntity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class IndexAdapter extends CommonAdapter{

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        // The list is raw-typed, so each element is cast here; an element of any other type throws
        // ClassCastException.
        bindItemViews(holder, (IndexEntity.FlowListBean) item, position);
    }

    public IndexAdapter(Context context,List list){
        super(context, R.layout.index_listitem,list);
    }

    protected void bindItemViews(ViewHolder holder, IndexEntity.FlowListBean item, int position) {
        holder.setText(R.id.class_tv,item.getGrade());
        // Example: pi_ci 2 and num 15 give the text 第2批，共15页, that is batch 2 with 15 pages in
        // total.
        holder.setText(R.id.batch_tv,"第"+item.getPi_ci()+"批，共"+item.getNum()+"页");
        holder.setText(R.id.subject_tv,item.getSubject());
        holder.setText(R.id.time_tv,item.getOn_time());
    }




}
