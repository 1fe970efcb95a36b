package com.sk.weichat.util.agora.conventional;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PortraitTest {

    @Test
    public void everyPortraitHasNoResource() {
        assertEquals(0, Portrait.getPortraitRes(3));
    }
}
