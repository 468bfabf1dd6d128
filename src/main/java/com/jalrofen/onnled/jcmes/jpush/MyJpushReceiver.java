/*
 * Receives the push SDK's callbacks: connection changes, custom messages, notification arrival,
 * and tag and alias operation results. Each handler first calls the superclass handler. Every
 * handler except onConnected then logs the received object at debug level under the tag
 * "MyJpushReceiver".
 */
package com.jalrofen.onnled.jcmes.jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jalrofen.onnled.jcmes.utils.MessageUtils;

public class MyJpushReceiver extends JPushMessageReceiver {


    /**
     * Only forwards to the superclass. Behaviour is the same as not overriding it.
     */
    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
    }


    /**
     * @param context
     * @param customMessage 自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        MessageUtils.logDebug("MyJpushReceiver",customMessage);
    }

    /**
     * 收到一条通知的回调。
     *
     * @param context
     * @param notificationMessage 通知对象
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        MessageUtils.logDebug("MyJpushReceiver",notificationMessage);
    }



    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        MessageUtils.logDebug("MyJpushReceiver",jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        MessageUtils.logDebug("MyJpushReceiver",jPushMessage);
    }
}
