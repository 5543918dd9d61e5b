/*
 * Serializable record of one image: its file path, last-modified time and selection flag, plus a
 * mediaType where 1 marks the take-photo grid cell.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import java.io.Serializable;

/**
 * 手机中的图片
 * 
 * @ClassName: Photo
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 7856046298482029524L;

	/** 图片路径*/
	public String path;
	/** 图片文件最后修改时间*/
	public long dateModified;
	/** 是否选中 */
	public boolean selected;
	/**
	 * 1为拍照条目
	 */
	public int mediaType;
}
