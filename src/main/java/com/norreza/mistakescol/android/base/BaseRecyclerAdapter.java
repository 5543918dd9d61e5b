/*
 * Raw-typed CommonAdapter base whose constructor forwards context, item layout id and data list
 * unchanged.
 */
package com.norreza.mistakescol.android.base;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public abstract class BaseRecyclerAdapter extends CommonAdapter {
    public BaseRecyclerAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);

    }
}
