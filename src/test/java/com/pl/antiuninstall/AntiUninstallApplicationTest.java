/*
 * Checks under Robolectric that the manifest's application is AntiUninstallApplication and that
 * starting it stores its context in ContextHolder.
 */
package com.pl.antiuninstall;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiUninstallApplicationTest {
    @Test
    public void startHandsTheApplicationContextToContextHolder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AntiUninstallApplication);
        // assertSame requires the very same context object, not just an equal one.
        assertSame(app.getApplicationContext(), ContextHolder.getContext());
    }
}
