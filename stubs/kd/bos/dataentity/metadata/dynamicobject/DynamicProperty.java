/* Stand-in for the Kingdee platform class kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: a field, its column (alias) and its table group. Not shipped with this library. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String alias;
    private final String tableGroup;

    public DynamicProperty(String name, String alias, String tableGroup) {
        this.name = name;
        this.alias = alias;
        this.tableGroup = tableGroup;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTableGroup() {
        return tableGroup;
    }
}
