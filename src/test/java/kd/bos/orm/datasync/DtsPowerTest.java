/*
 * Checks whether a business type is enabled for the current account: a per-type system property
 * set to false disables it, a type with no settings is enabled, and a whitelist configuration
 * entry restricts it to the listed accounts.
 */
package kd.bos.orm.datasync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.util.ConfigurationUtil;

class DtsPowerTest {

    @Test
    void businessTypeFlagAndWhitelist() {
        DtsTestData.setContext("acct_bt");
        System.setProperty("dts.businesstype.bt_off.enable", "false");
        try {
            assertFalse(DtsPower.isBusinessTypeEnable("bt_off"));
            assertTrue(DtsPower.isBusinessTypeEnable("bt_on"));
        } finally {
            System.clearProperty("dts.businesstype.bt_off.enable");
        }

        assertTrue(DtsPower.isBusinessTypeEnable("bt_white"));
        // The current account acct_bt is not in this list, so the type is turned off.
        ConfigurationUtil.setProperty("dts.businesstype.bt_white.whitelist", "acct_a;acct_b");
        assertFalse(DtsPower.isBusinessTypeEnable("bt_white"));
        // A comma-separated list that includes acct_bt turns the type back on.
        ConfigurationUtil.setProperty("dts.businesstype.bt_white.whitelist", "acct_a,acct_bt");
        assertTrue(DtsPower.isBusinessTypeEnable("bt_white"));
    }
}
