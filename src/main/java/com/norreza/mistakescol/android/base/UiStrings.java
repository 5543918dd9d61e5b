/*
 * Shared texts; interface fields are implicitly public static final constants.
 */
package com.norreza.mistakescol.android.base;

public interface UiStrings {
    String noMoreDataText = "没有更多数据了";
    String emptyText = "";
}
