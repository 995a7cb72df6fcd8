/*
 * Chooses the global id generator from the system property dts.gid.gen.type, defaulting to
 * "redis". Only "redis" is accepted; any other value throws a KDException naming the property.
 */
package kd.bos.orm.datasync.gid;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public interface Gid {
    final String DTS_GID_TYPE_STR = "dts.gid.gen.type";
    final String DTS_GID_KEY = "dts.globalid";

    static Gid get() {
        if ("redis".equals(System.getProperty(DTS_GID_TYPE_STR, "redis"))) {
            return GidRedisImpl.get();
        }
        throw new KDException(BosErrorCode.unsupportedConfigType, DTS_GID_TYPE_STR);
    }

    public long genGid();
}
