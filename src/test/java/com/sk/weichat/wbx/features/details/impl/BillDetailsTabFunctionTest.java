package com.sk.weichat.wbx.features.details.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;

import com.sk.weichat.wbx.features.details.TitleTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillDetailsTabFunctionTest {

    @Test
    public void thePageAtAPositionGetsThatTabAsItsArgument() {
        Fragment fragment = new Fragment();

        Object page = new BillDetailsTabFunction(TitleTabType.getBillArray()).apply(fragment, 2);

        assertSame(fragment, page);
        assertEquals(TitleTabType.COST, fragment.getArguments().getParcelable(TitleTabType.KEY_TITLE_TAB));
    }
}
