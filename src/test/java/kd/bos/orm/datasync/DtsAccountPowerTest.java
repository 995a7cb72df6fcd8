/*
 * Tests the per-account DTS switch, which follows tenant-change events through a listener
 * registered when DtsAccountPower is loaded. Registered DtsAccountPowerListener objects are called
 * only when an account's flag actually changes, and system properties act as global switches over
 * the per-account flag. Account flags live in static state shared by all tests, so each test uses
 * its own account ids, and the global properties are cleared after each test.
 */
package kd.bos.orm.datasync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.tenant.listener.TenantListenerInfo;
import kd.bos.tenant.listener.TenantListenerManager;

class DtsAccountPowerTest {

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_power");
        DtsAccountPower.isAccountDtsEnable(); // loads the class, which registers its tenant listener
    }

    @AfterEach
    void clearSettings() {
        // Clearing the global switches keeps one test's override from deciding the next test's
        // result.
        System.clearProperty(Constant.DTS_SYNC_ENABLE);
        System.clearProperty(Constant.DTS_SYNC_ALLACCOUNT);
    }

    private static void tenantChanged(String accountId, boolean dtsEnable) {
        // The tenant id matches the one DtsTestData puts into the request context.
        Account account = new Account("tenant_test", accountId, dtsEnable);
        TenantListenerManager.fireTenantChanged(new TenantListenerInfo(Collections.singletonList(account)));
    }

    @Test
    void accountSwitchFollowsTenantChange() {
        tenantChanged("acct_power", true);
        assertTrue(DtsAccountPower.isAccountDtsEnable());
        tenantChanged("acct_power", false);
        assertFalse(DtsAccountPower.isAccountDtsEnable());
    }

    @Test
    void listenersAreCalledOnlyWhenTheFlagChanges() {
        List<String> calls = new ArrayList<>();
        DtsAccountPowerListener listener = new DtsAccountPowerListener() {
            @Override
            public void enable(Account account) {
                calls.add("enable " + account.getAccountId());
            }

            @Override
            public void disable(Account account) {
                calls.add("disable " + account.getAccountId());
            }
        };
        DtsAccountPower.registerListener(listener);
        // Of the four events, only the first "true" and the first "false" change the flag, which
        // gives exactly two calls.
        tenantChanged("acct_listen", true);
        tenantChanged("acct_listen", true);
        tenantChanged("acct_listen", false);
        tenantChanged("acct_listen", false);
        // Listeners are removed by class name, here the anonymous class's name, so the final
        // enable event reaches nobody.
        DtsAccountPower.removeListener(listener.getClass().getName());
        tenantChanged("acct_listen", true);
        assertEquals(Arrays.asList("enable acct_listen", "disable acct_listen"), calls);
    }

    @Test
    void globalSwitchesAndMissingContext() {
        tenantChanged("acct_power", true);
        // The global enable switch set to false overrides an account that a tenant event had just
        // enabled.
        System.setProperty(Constant.DTS_SYNC_ENABLE, "false");
        assertFalse(DtsAccountPower.isAccountDtsEnable());

        System.clearProperty(Constant.DTS_SYNC_ENABLE);
        // An account that never received a tenant event is off unless the all-account switch is
        // true.
        DtsTestData.setContext("acct_never_changed");
        assertFalse(DtsAccountPower.isAccountDtsEnable());
        System.setProperty(Constant.DTS_SYNC_ALLACCOUNT, "true");
        assertTrue(DtsAccountPower.isAccountDtsEnable());

        // With no request context the result is false even while the all-account switch is on.
        RequestContext.set(null);
        assertFalse(DtsAccountPower.isAccountDtsEnable());
    }
}
