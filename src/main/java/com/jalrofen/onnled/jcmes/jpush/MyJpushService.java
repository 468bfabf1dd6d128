/*
 * Subclass of the push SDK's JCommonService with no members or overrides.
 */
package com.jalrofen.onnled.jcmes.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJpushService extends JCommonService {
}
