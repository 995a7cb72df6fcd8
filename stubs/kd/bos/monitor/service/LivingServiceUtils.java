/* Stand-in for the Kingdee platform class kd.bos.monitor.service.LivingServiceUtils: the only instance known alive is this JVM's. Not shipped with this library. */
package kd.bos.monitor.service;

import kd.bos.instance.Instance;

public class LivingServiceUtils {
    public static boolean isInstanceAlive(String instanceId) {
        return Instance.getInstanceId().equals(instanceId);
    }
}
