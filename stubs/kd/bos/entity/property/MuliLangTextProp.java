/* Stand-in for the Kingdee platform class kd.bos.entity.property.MuliLangTextProp: a multi-language text field, stored in the table <main>_l. Not shipped with this library. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MuliLangTextProp extends DynamicProperty {
    public MuliLangTextProp(String name, String alias) {
        super(name, alias, null);
    }
}
