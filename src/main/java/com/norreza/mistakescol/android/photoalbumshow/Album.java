/*
 * Plain serializable record of one photo album: its bucket id, display name, cover path, photo
 * count, latest modified time, photo list, selection flag and sort weight.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 * 
 * @ClassName: Album
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 6631429744379966284L;
	public String name;
	public String bucketId;
	public String coverPath;
	public int count;
	public long dateModified;
	public List<Photo> photos;
	public boolean selected;

	public int sortWeight; // 排序权重，数值越大相册越靠前
}
