/* Stand-in for the Kingdee platform class kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty: a property that holds rows of an item type. Not shipped with this library. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicCollectionProperty extends DynamicProperty {
    private final DynamicObjectType itemType;

    public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
        super(name, null, null);
        this.itemType = itemType;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }
}
