// Stand-in for the JPush SDK's custom (in-app) message, which is not served.
package cn.jpush.android.api;

public class CustomMessage {
}
