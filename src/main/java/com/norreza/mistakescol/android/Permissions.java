/*
 * Holds permission name strings as constants: one platform permission and one permission scoped to
 * this app's package.
 */
package com.norreza.mistakescol.android;

/** 自动生成的权限文件 */
public final class Permissions {

  /** 权限名称 */
  public static final class PermissionNames {
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final String JPUSH_MESSAGE = "com.norreza.mistakescol.android.permission.JPUSH_MESSAGE";
  }

}
