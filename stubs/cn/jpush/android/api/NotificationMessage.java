// Stand-in for the JPush SDK's notification message, which is not served.
package cn.jpush.android.api;

public class NotificationMessage {
}
