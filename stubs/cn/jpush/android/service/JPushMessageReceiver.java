// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service): a receiver for the push
// service's tag/alias results. The stand-in push service sends none, so it ignores what it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty, while JPush's receiver dispatches to its callback methods.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
