/*
 * Binds a grid of Photo cells and recycles views through a holder in each view tag. A cell with
 * mediaType 1 shows only a camera button that calls the activity's takePhoto. Other cells load
 * their image with Glide and, when selected, show their 1-based position in selectedPaths. Tapping
 * an image checks that the file exists and that its header decodes, then calls toggleSelection on
 * PhotoAlbumShowActivity with the position and the badge view.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.f.GlideUtils;
import com.norreza.mistakescol.android.f.ToastUtils;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<Photo> photos;

    /**
     * This is the ordered selection used only to number the badges. It is held by reference, so
     * changes to that list appear on the next redraw.
     */
    private List<String> selectedPaths;

    public PhotoGridAdapter(Context context, List<Photo> photos){
        this.context = context;
        this.photos = photos;
    }

    /**
     * Must be set before any selected photo is bound, because the badge loop reads this list.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final Photo photo = photos.get(position);
        PhotoViewHolder photoViewHolder;
        if(view == null){
            photoViewHolder = new PhotoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.photo_album_show_recyclerview_item,null);
            photoViewHolder.photoIv = (ImageView) view.findViewById(R.id.photo_iv);
            photoViewHolder.cameraIv = (ImageView) view.findViewById(R.id.photograph_iv);
            photoViewHolder.selectTv = (TextView) view.findViewById(R.id.select_tv);
            view.setTag(photoViewHolder);
        }else{
            photoViewHolder = (PhotoViewHolder) view.getTag();
        }

        if(photo != null){
            // Both branches set the visibility of every view because a recycled cell may have been
            // the other kind.
            if(photo.mediaType == 1){//拍照
                photoViewHolder.photoIv.setVisibility(View.GONE);
                photoViewHolder.selectTv.setVisibility(View.GONE);
                photoViewHolder.cameraIv.setVisibility(View.VISIBLE);
                // The cast requires the context to be a PhotoAlbumShowActivity.
                photoViewHolder.cameraIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PhotoAlbumShowActivity) context).takePhoto();
                    }
                });
            }else{
                photoViewHolder.cameraIv.setVisibility(View.GONE);
                photoViewHolder.photoIv.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(context,photo.path,photoViewHolder.photoIv);
                // clickHolder captures this cell's holder, so the listener passes the badge view
                // that belongs to the tapped cell.
                PhotoViewHolder clickHolder = photoViewHolder;
                if(photo.selected) {
                    photoViewHolder.selectTv.setVisibility(View.VISIBLE);
                    try {
                        int index = 0;
                        // Example: if selectedPaths is [a, b, c] and this photo is c, the match at
                        // index 2 shows badge 3.
                        for(int i = 0; i<selectedPaths.size();i++){
                            String path = selectedPaths.get(i);
                            if(path.equals(photo.path)){
                                index = i;
                                photoViewHolder.selectTv.setText(""+(index+1));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    photoViewHolder.selectTv.setVisibility(View.GONE);
                }

                photoViewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing file shows a toast and leaves the selection unchanged.
                        if(!fileExists(photo.path)){
                            ToastUtils.showToast("The image is corrupted！");
                        }else{
                            BitmapFactory.Options opt = null;
                            if(opt == null){
                                opt = new BitmapFactory.Options();
                            }
                            // Bounds-only decoding reads the image header without allocating
                            // pixels. An outWidth or outHeight of -1 means the file could not be
                            // decoded as an image.
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photo.path, opt);
                            if (opt.mCancel || opt.outWidth == -1
                                    || opt.outHeight == -1) {
                                ToastUtils.showToast("The image is corrupted！");
                            }else {
                                ((PhotoAlbumShowActivity) context).toggleSelection(position,clickHolder.selectTv);
                            }
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Returns false instead of throwing for any exception from the File check, such as the
     * NullPointerException from a null name.
     */
    public boolean fileExists(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    static class PhotoViewHolder{
        public ImageView photoIv;
        public ImageView cameraIv;
        public TextView selectTv;
    }
}
