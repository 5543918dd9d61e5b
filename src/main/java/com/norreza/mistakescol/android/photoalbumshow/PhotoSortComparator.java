/*
 * Orders Albums, or Photos, newest first by dateModified. Any other pair, including a mixed Album
 * and Photo, compares as equal and keeps its current order under a stable sort.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.annotation.SuppressLint;

import java.util.Comparator;

@SuppressLint("NewApi")
public class PhotoSortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) { // Latest to oldest

        int result = 0;
        if (lhs instanceof Album && rhs instanceof Album) {
            Album lmedia = (Album) lhs;
            Album rmedia = (Album) rhs;
            /** get reverse */
            result = Long.compare(rmedia.dateModified, lmedia.dateModified);

        } else if (lhs instanceof Photo && rhs instanceof Photo) {
            Photo lmedia = (Photo) lhs;
            Photo rmedia = (Photo) rhs;
            /** get reverse */
            result = Long.compare(rmedia.dateModified, lmedia.dateModified);
        }
        return result;
    }
}
