// Stand-in for Umeng share (com.umeng.socialize), which no registry here serves. Nothing is shared
// and no one is signed in: sign-in and share answer onStart, then onError, on the main thread.
package com.umeng.socialize.bean;

/**
 * Only three platforms exist in this stub; Umeng's SHARE_MEDIA lists more, such as QZONE and SINA.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
