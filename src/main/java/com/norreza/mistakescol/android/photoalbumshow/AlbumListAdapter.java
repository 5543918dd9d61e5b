/*
 * Feeds the album list view from a list of Album records and recycles each row's inflated views
 * through a holder stored in the view tag. A row click passes the row's position to the hosting
 * PhotoAlbumShowActivity's switchAlbum. The context must therefore be that activity, and positions
 * must match the list order the activity works with.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.f.GlideUtils;

import java.util.List;

/**
 * 相册列表
 */

public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<Album> albums;

    public AlbumListAdapter(Context context,List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Album album = albums.get(position);
        AlbumViewHolder albumViewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder saved in its tag.
        if(view == null){
            albumViewHolder = new AlbumViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.photo_album_show_pw_list_item,null);
            albumViewHolder.coverIv = (ImageView) view.findViewById(R.id.album_dir_iv);
            albumViewHolder.nameTv = (TextView) view.findViewById(R.id.album_dir_name_tv);
            albumViewHolder.countTv = (TextView) view.findViewById(R.id.album_dir_count_tv);
            albumViewHolder.chooseIv = (ImageView) view.findViewById(R.id.album_dir_choose_iv);
            view.setTag(albumViewHolder);
        }else{
            albumViewHolder = (AlbumViewHolder) view.getTag();
        }

        if(album != null){
            // The listener is set again on every bind because a recycled row may have served
            // another position. The cast fails if the context is not a PhotoAlbumShowActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhotoAlbumShowActivity) context).switchAlbum(position);
                }
            });
            // Glide is asked to load a cover only when the album has a non-empty cover path.
            if (!TextUtils.isEmpty(album.coverPath)) {
                GlideUtils.loadImage(context, album.coverPath, albumViewHolder.coverIv);
            }
            albumViewHolder.nameTv.setText(album.name);
            albumViewHolder.countTv.setText(album.count + "张");
            // The check mark shows only for the album flagged selected. Setting it to GONE
            // otherwise clears the state left by a recycled row.
            if(album.selected){
                albumViewHolder.chooseIv.setVisibility(View.VISIBLE);
            }else{
                albumViewHolder.chooseIv.setVisibility(View.GONE);
            }
        }

        return view;
    }


    static class AlbumViewHolder{
        public ImageView coverIv;
        public TextView nameTv;
        public TextView countTv;
        public ImageView chooseIv;
    }
}
