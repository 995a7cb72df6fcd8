/* Stand-in for the Kingdee platform class kd.bos.tenant.listener.TenantListenerInfo: the accounts a tenant event is about. Not shipped with this library. */
package kd.bos.tenant.listener;

import java.util.List;

import kd.bos.dc.api.model.Account;

public class TenantListenerInfo {
    private final List<Account> accountList;

    public TenantListenerInfo(List<Account> accountList) {
        this.accountList = accountList;
    }

    public List<Account> getAccountList() {
        return accountList;
    }
}
