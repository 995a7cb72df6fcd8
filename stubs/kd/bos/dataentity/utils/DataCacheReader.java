/* Stand-in for the Kingdee platform class kd.bos.dataentity.utils.DataCacheReader: entity metadata by entity number, registered by the host. Not shipped with this library. */
package kd.bos.dataentity.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataCacheReader {
    private static final DataCacheReader instance = new DataCacheReader();

    private final Map<String, DynamicObjectType> types = new ConcurrentHashMap<>();

    public static DataCacheReader get() {
        return instance;
    }

    public void register(DynamicObjectType type) {
        types.put(type.getName(), type);
    }

    public DynamicObjectType getDataEntityType(String number) {
        return types.get(number);
    }
}
