/*
 * Checks that DialogType.contains matches names exactly: a name in a different case gives false,
 * and null gives false rather than throwing.
 */
package com.sellevo.proxy.define;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonTypeDefineTest {

    @Test
    public void dialogTypeContainsOnlyExactNames() {
        assertTrue(CommonTypeDefine.DialogType.contains("TUID_NOT_EXISTS"));
        assertFalse(CommonTypeDefine.DialogType.contains("tuid_not_exists"));
        assertFalse(CommonTypeDefine.DialogType.contains(null));
    }
}
