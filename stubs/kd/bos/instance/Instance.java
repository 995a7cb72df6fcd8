/* Stand-in for the Kingdee platform class kd.bos.instance.Instance: this JVM's cluster and instance id, from the system properties clusterName and instanceId. Not shipped with this library. */
package kd.bos.instance;

import java.lang.management.ManagementFactory;

public class Instance {
    public static String getClusterName() {
        return System.getProperty("clusterName", "local");
    }

    public static String getInstanceId() {
        return System.getProperty("instanceId", ManagementFactory.getRuntimeMXBean().getName());
    }
}
