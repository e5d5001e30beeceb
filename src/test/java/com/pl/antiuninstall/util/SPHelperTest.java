/*
 * Tests SPHelper's typed save and read calls, its defaults for absent keys, and contains, remove
 * and clear. Every call goes through the stub preference provider, which setUp registers before
 * each test.
 */
package com.pl.antiuninstall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import provider.PreferenceProvider;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {
    /**
     * The provider is registered again for every test, so SPHelper always has a provider to read
     * and write through.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PreferenceProvider.class, ConstantUtil.AUTHORITY);
    }

    @Test
    public void eachTypeComesBackAsSaved() {
        SPHelper.save("s", "text");
        SPHelper.save("i", 42);
        // 1L << 40 is beyond int range, so reading it back would expose any cut down to 32 bits.
        SPHelper.save("l", 1L << 40);
        SPHelper.save("f", 1.5f);
        SPHelper.save(ConstantUtil.IS_ANTI_UNINSTALL, false);
        assertEquals("text", SPHelper.getString("s", "default"));
        assertEquals(42, SPHelper.getInt("i", 0));
        assertEquals(1L << 40, SPHelper.getLong("l", 0));
        // A delta of 0 requires 1.5f to come back exactly.
        assertEquals(1.5f, SPHelper.getFloat("f", 0), 0);
        assertFalse(SPHelper.getBoolean(ConstantUtil.IS_ANTI_UNINSTALL, true));
    }

    /**
     * None of these keys were ever saved, so each read must return the default the caller passed.
     */
    @Test
    public void missingKeysGiveTheCallersDefault() {
        assertEquals("default", SPHelper.getString("absent", "default"));
        assertEquals(7, SPHelper.getInt("absent", 7));
        assertEquals(7L, SPHelper.getLong("absent", 7L));
        assertEquals(7f, SPHelper.getFloat("absent", 7f), 0);
        assertTrue(SPHelper.getBoolean("absent", true));
    }

    @Test
    public void containsRemoveAndClearActOnStoredValues() {
        assertFalse(SPHelper.contains("a"));
        SPHelper.save("a", "x");
        SPHelper.save("b", 1);
        assertTrue(SPHelper.contains("a"));
        SPHelper.remove("a");
        assertFalse(SPHelper.contains("a"));
        assertTrue(SPHelper.contains("b"));
        SPHelper.clear();
        assertFalse(SPHelper.contains("b"));
        // After clear, "b" is gone, so getInt falls back to the default 3 instead of the saved 1.
        assertEquals(3, SPHelper.getInt("b", 3));
    }
}
