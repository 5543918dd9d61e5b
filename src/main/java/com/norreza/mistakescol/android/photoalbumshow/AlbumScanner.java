/*
 * Queries MediaStore for JPEG and PNG images, oldest first. Images whose files still exist are
 * grouped into albums keyed by bucket id, and a synthetic latest-photos album holds every one of
 * them. init must run before getAlbums, which rescans and rebuilds the shared map on each call.
 * getAlbumImages reads that map, so it returns null until a scan fills it.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import com.caltezo.util.ErrorReporter;
import com.caltezo.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照相册扫描工具，用于扫描本地照片，生成相册
 * 
 * @ClassName: AlbumScanner
 */
public class AlbumScanner {

	public static String LATEST_BUCKET_ID = "UP_TO_DATE_BUCKET_ID"; // 最新照片相册ID

	private HashMap<String, Album> albumMap = new HashMap<String, Album>();
	private Context context;
	private ContentResolver resolver;
	private Album latestAlbum;
	private int maxCount = Integer.MAX_VALUE; // 最新照片相册的最大数量

	public void init(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Each call rescans. The returned list follows HashMap iteration order, which is unspecified,
	 * so sorting is left to the caller.
	 */
	public List<Album> getAlbums() {
		scanPhotos();

		List<Album> result = new ArrayList<Album>();
		for (Map.Entry<String, Album> entry : albumMap.entrySet()) {
			result.add(entry.getValue());
		}
		return result;
	}

	private void scanPhotos() {
		albumMap.clear();
		latestAlbum = null;

		String[] columns = { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, // 图像所在目录名称
				ImageColumns.DATA, ImageColumns.DATE_MODIFIED };
		// mime_type=? or mime_type=?
		String whereCondition;
		whereCondition = ImageColumns.MIME_TYPE + "=? or " + ImageColumns.MIME_TYPE + "=?";
		String[] args = new String[] { "image/jpeg", "image/png" };
		// Ascending date order makes the last row seen for a bucket its newest photo, which is why
		// coverPath and dateModified are simply overwritten on each row.
		Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, columns, whereCondition, args,
				ImageColumns.DATE_MODIFIED + " ASC");
		if (cursor != null && cursor.moveToFirst()) {
			Album album;

			int bucketColumn = cursor.getColumnIndexOrThrow(Images.ImageColumns.BUCKET_ID);
			int bucketNameColumn = cursor.getColumnIndexOrThrow(Images.ImageColumns.BUCKET_DISPLAY_NAME);

			int pathColumn = cursor.getColumnIndexOrThrow(Images.ImageColumns.DATA);
			int dateColumn = cursor.getColumnIndexOrThrow(Images.ImageColumns.DATE_MODIFIED);
			do {
				String bucket = cursor.getString(bucketColumn); // 相册ID
				String bucketName = cursor.getString(bucketNameColumn); // 相册名称
				String path = cursor.getString(pathColumn);
				// 判断文件是否存在
				if (!FileUtils.isFileExist(path)) {
					// Rows whose file is gone from disk are skipped and not counted; continue
					// still advances the cursor through the do-while condition.
					continue;
				}
				long dateModified = cursor.getLong(dateColumn);
				album = albumMap.get(bucket);
				// The first row of a bucket creates its album. Only a bucket named exactly Camera
				// gets weight 1; all others stay at 0.
				if (album == null) {
					album = new Album();
					albumMap.put(bucket, album);
					album.bucketId = bucket;
					album.name = bucketName;
					album.photos = new ArrayList<Photo>();

					if (bucketName != null) {
						// 相机排序，相机排在前面
						if (bucketName.equals("Camera")) {
							album.sortWeight = 1;
						}
					}
				}

				album.count++;
				album.coverPath = path;
				album.dateModified = dateModified;

				Photo photo = new Photo();
				photo.path = path;
				photo.dateModified = dateModified;
				for(String select : PhotoCounter.selectedPaths){
					if(select.equals(path)){
						photo.selected = true;
						break;
					}
				}
				album.photos.add(photo);

				// The latest album is created on the first surviving row. With no images it stays
				// null, and saveLatestAlbum then adds nothing.
				if (latestAlbum == null) {
					latestAlbum = new Album();
					latestAlbum.bucketId = LATEST_BUCKET_ID;
					latestAlbum.name = "最新照片";
					latestAlbum.photos = new ArrayList<Photo>();
					latestAlbum.sortWeight = 2; // 确保位置靠前
					latestAlbum.selected = true;
				}
				latestAlbum.coverPath = path;
				latestAlbum.dateModified = dateModified;

				// The same Photo object sits in both the bucket album and the latest album, so
				// changing its selected flag shows in both.
				latestAlbum.photos.add(photo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		saveLatestAlbum();
	}

	/**
	 * 排序最新照片相册并加入相册表
	 */
	private void saveLatestAlbum() {
		try {
			if (latestAlbum == null || latestAlbum.photos == null || latestAlbum.photos.size() <= 0) {
				return;
			}
			try {
				// A failed sort is logged and the unsorted list is kept; an Error also triggers
				// ErrorReporter.releaseMemory.
				Collections.sort(latestAlbum.photos, new PhotoSortComparator());
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
				ErrorReporter.releaseMemory();
			}

			// Example: with maxCount 100 and 250 photos, the first 100 after sorting are kept and
			// count becomes 100. Otherwise count is the full size. subList returns a view backed
			// by the original list.
			if (latestAlbum.photos.size() > maxCount) {
				latestAlbum.photos = latestAlbum.photos.subList(0, maxCount);
				latestAlbum.count = maxCount;
			} else {
				int currentSize = latestAlbum.photos.size();
				latestAlbum.photos = latestAlbum.photos.subList(0, currentSize);
				latestAlbum.count = currentSize;
			}

			albumMap.put(LATEST_BUCKET_ID, latestAlbum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取相册下的图片列表
	 * 
	 * @param bucketId
	 *            相册ID
	 */
	public List<Photo> getAlbumImages(String bucketId) {
		// Returns null for an empty id or an unknown bucket; otherwise it returns the album's own
		// list, not a copy.
		List<Photo> result = null;
		if (TextUtils.isEmpty(bucketId)) {
			return result;
		}
		Album album = albumMap.get(bucketId);
		if (album != null) {
			result = album.photos;
		}

		return result;
	}

}
