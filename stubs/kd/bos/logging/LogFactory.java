/* Stand-in for the Kingdee platform class kd.bos.logging.LogFactory: hands on to slf4j. Not shipped with this library. */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {
    public static Log getLog(Class<?> cls) {
        return new Log(LoggerFactory.getLogger(cls));
    }

    public static Log getLog(String name) {
        return new Log(LoggerFactory.getLogger(name));
    }
}
