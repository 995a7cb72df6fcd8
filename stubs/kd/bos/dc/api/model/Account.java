/* Stand-in for the Kingdee platform class kd.bos.dc.api.model.Account: a tenant's account and its DTS flag. Not shipped with this library. */
package kd.bos.dc.api.model;

public class Account {
    private final String tenantId;
    private final String accountId;
    private final boolean dtsEnable;

    public Account(String tenantId, String accountId, boolean dtsEnable) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.dtsEnable = dtsEnable;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isDtsEnable() {
        return dtsEnable;
    }
}
