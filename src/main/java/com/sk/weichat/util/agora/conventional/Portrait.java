/*
 * Maps any portrait value to drawable resource ID 0, ignoring its argument.
 */
package com.sk.weichat.util.agora.conventional;

public class Portrait {

    public static int getPortraitRes(int portrait) {
        return 0;
    }
}
