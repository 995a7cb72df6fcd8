/* Stand-in for the Kingdee platform class kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity or entry type, its table (alias), primary key and properties. Not shipped with this library. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.List;

public class DynamicObjectType {
    private final String name;
    private final String alias;
    private final DynamicProperty primaryKey;
    private final List<DynamicProperty> properties = new ArrayList<>();

    /**
     * @param primaryKey also the first property
     */
    public DynamicObjectType(String name, String alias, DynamicProperty primaryKey) {
        this.name = name;
        this.alias = alias;
        this.primaryKey = primaryKey;
        properties.add(primaryKey);
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public DynamicProperty getPrimaryKey() {
        return primaryKey;
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }
}
