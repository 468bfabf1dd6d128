/*
 * Compares an id with the id of the logged-in user held by the application instance.
 */
package com.jalrofen.onnled.jcmes.utils;

import com.jalrofen.onnled.jcmes.ui.MyApp;

public class UserHelper {

    public static boolean isCurrentUser(long who) {
        return who == MyApp.getInstance().getLoginUser().getId();
    }

}
