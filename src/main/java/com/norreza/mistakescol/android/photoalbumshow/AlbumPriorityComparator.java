/*
 * Orders albums by descending sortWeight, so the latest-photos album (2) comes first, then Camera
 * (1), then the rest (0). Any pair that is not two Albums compares equal.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.annotation.SuppressLint;

import java.util.Comparator;

/**
 * 相册优先级排序器
 * 
 * @ClassName: AlbumPriorityComparator
 */
@SuppressLint("NewApi")
public class AlbumPriorityComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		int ret = 0;

		if (lhs instanceof Album && rhs instanceof Album) {
			Album a = ((Album) lhs);
			Album b = ((Album) rhs);
			ret = Integer.compare(b.sortWeight, a.sortWeight);
		}

		return ret;
	}

}
