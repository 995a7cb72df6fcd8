/* Stand-in for the Kingdee platform interface kd.bos.util.ConfigurationChangeListener. Not shipped with this library. */
package kd.bos.util;

public interface ConfigurationChangeListener {
    void onChange(Object key, Object newValue);
}
