/*
 * Maps a boolean to one of two fixed strings, the first for true and the second for false.
 */
package com.fenretix.sdk.wepay.base.extentions;

public class BooleanX {

    public static String toChina(boolean b) {
        return b ? "\u662f" : "\u5426";
    }
}
