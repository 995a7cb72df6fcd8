/* Stand-in for the Kingdee platform class kd.bos.tenant.listener.TenantListenerManager: calls the tenant listeners in their order. Not shipped with this library. */
package kd.bos.tenant.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TenantListenerManager {
    private static final Map<Integer, List<TenantListener>> listeners = new TreeMap<>();

    public static synchronized void addTenantListener(TenantListener listener, int order) {
        listeners.computeIfAbsent(order, k -> new ArrayList<>()).add(listener);
    }

    public static synchronized void fireTenantChanged(TenantListenerInfo info) {
        listeners.values().forEach(ls -> ls.forEach(l -> l.onTenantChanged(info)));
    }
}
