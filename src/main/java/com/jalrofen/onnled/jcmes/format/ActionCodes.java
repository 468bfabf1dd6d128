/*
 * Static checks on integer action codes: whether a list holds only 10, 20 or 30, how a code maps a
 * boolean flag, and whether a code is one of the start codes.
 */
package com.jalrofen.onnled.jcmes.format;

import java.util.List;

public class ActionCodes {

    /**
     * 列表中的动作码是否全部为 10、20 或 30
     */
    public static boolean allCodesValid(List<Integer> actionList) {
        // An empty list returns true; each element is unboxed to int, so a null entry throws.
        for (int i = 0; i < actionList.size(); i++) {
            int code = actionList.get(i);
            if (code != 10 && code != 20 && code != 30) return false;
        }
        return true;
    }


    /**
     * 1、9 返回原值，10、11、19、20 返回取反值，其他返回 false
     */
    public static boolean resolveFlag(boolean flag, int code) {
        // Cases 19 and 20 behave like 10 and 11; any unlisted code, including 29 and 30, yields
        // false whatever the flag.
        switch (code) {

            case 1:
            case 9:
                return flag;
            case 10:
            case 11:
                return !flag;
            case 19:
                return !flag;
            case 20:
                return !flag;

        }
        return false;
    }


    /**
     * 动作码是否为 1、9、19 或 29
     */
    public static boolean isStartCode(int code) {
        return code == 1 || code == 9 || code == 19 || code == 29;
    }
}
