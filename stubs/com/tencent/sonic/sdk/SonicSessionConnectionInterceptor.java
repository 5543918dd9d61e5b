// Stand-in for Tencent VasSonic's SonicSessionConnectionInterceptor (com.tencent.sonic.sdk), which
// no registry here serves: lets the app supply the connection a session reads its page from.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {

    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
