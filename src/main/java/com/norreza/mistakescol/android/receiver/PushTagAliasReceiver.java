package com.norreza.mistakescol.android.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 继承JPushMessageReceiver 的接收器
 */
public class PushTagAliasReceiver extends JPushMessageReceiver {
}
