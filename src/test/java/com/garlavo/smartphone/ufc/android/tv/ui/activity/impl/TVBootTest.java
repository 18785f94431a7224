package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The TV start against the backend stand-in: the Leanback launcher entry runs the boot (dynamic
 * configuration, localization, menu) and ends on the TV main screen.
 */
public class TVBootTest extends TVStandInTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        assertFalse(boot().isFinishing());
    }
}
