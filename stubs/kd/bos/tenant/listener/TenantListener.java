/* Stand-in for the Kingdee platform interface kd.bos.tenant.listener.TenantListener. Not shipped with this library. */
package kd.bos.tenant.listener;

public interface TenantListener {
    void onTenantAccountsAdded(TenantListenerInfo tenantListenerInfo);

    void onTenantAccountsRemoved(TenantListenerInfo tenantListenerInfo);

    void onTenantChanged(TenantListenerInfo tenantListenerInfo);
}
