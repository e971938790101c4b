package com.solvonix.kvc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        assertEquals("Example Academy", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(0x7f0500d4, me.dm7.barcodescanner.core.R.color.viewfinder_border);
        RuntimeEnvironment.getApplication().getResources().getColor(me.dm7.barcodescanner.core.R.color.viewfinder_border);
    }
}
