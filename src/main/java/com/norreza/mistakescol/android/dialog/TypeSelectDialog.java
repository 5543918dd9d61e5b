/*
 * A bottom-sheet dialog that lists CommonTypeEntity names in a RecyclerView, with the selected one
 * in blue. Tapping a row reports its position to the listener, sets the isSelect flags so that
 * only that entry is 1, and dismisses. Lists longer than five rows get a fixed-height list that
 * scrolls.
 */
package com.norreza.mistakescol.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.DensityUtils;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TypeSelectDialog extends BottomBaseDialog<TypeSelectDialog> implements View.OnClickListener{

    private TextView cancelView;
    private RecyclerView recyclerView;
    /**
     * The list reference is stored as given, so refresh() shows changes the caller makes to it.
     */
    private List<CommonTypeEntity> items;

    /**
     * Rows are taken as 38dp tall, so the height cap is 5 × 38 = 190dp.
     */
    private final int maxVisibleItems = 5;
    private CommonAdapter<CommonTypeEntity> adapter;

    private OnTypeSelectListener listener;
    private Context context;

    public TypeSelectDialog(Context context, List<CommonTypeEntity> items){
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_common_type, null);
        cancelView = view.findViewById(R.id.cancel_tv);
        recyclerView = view.findViewById(R.id.recyclerview);

        cancelView.setOnClickListener(this);
        // The height is capped only when there are more than five items. For example, 8 items get
        // 190dp converted to pixels, while 5 or fewer keep the layout's own height.
        if(items.size() > maxVisibleItems){
            // Assumes the RecyclerView's parent is a LinearLayout; the params are changed in place
            // before the first layout pass.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = DensityUtils.dp2px(context, 38 * maxVisibleItems);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<CommonTypeEntity>(context, R.layout.item_common_type, items) {
            @Override
            protected void convert(ViewHolder holder, CommonTypeEntity commonTypeEntity, int i) {
                bindView(holder, commonTypeEntity, i);
            }

            // position is final so the click listener below can capture it.
            protected void bindView(ViewHolder holder, CommonTypeEntity commonTypeEntity, final int position) {
                holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // The listener receives the position before the selection flags are
                            // updated.
                            listener.onItemSelected(position);
                        }
                        // Clearing every flag and then setting one keeps exactly one entry
                        // selected.
                        for (CommonTypeEntity item : items) {
                            item.setIsSelect(0);
                        }
                        items.get(position).setIsSelect(1);
                        notifyDataSetChanged();

                        dismiss();
                    }
                });

                holder.setText(R.id.name_tv, commonTypeEntity.getName());
                if(commonTypeEntity.getIsSelect() == 1){
                    holder.setTextColor(R.id.name_tv, Color.parseColor("#6bafff"));
                }else{
                    holder.setTextColor(R.id.name_tv, Color.parseColor("#000000"));
                }
                // The divider is hidden only on the last row.
                if(position == items.size() - 1){
                    holder.getView(R.id.line_v).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.line_v).setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void refresh(){
        // Does nothing until onCreateView has created the adapter.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Only the cancel view uses this listener, so any click here simply closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    public TypeSelectDialog setOnTypeSelectListener(OnTypeSelectListener listener){
        this.listener = listener;
        return this;
    }

    public interface OnTypeSelectListener {
        void onItemSelected(int position);
    }
}
