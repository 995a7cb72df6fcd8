/* Stand-in for the Kingdee platform class kd.bos.dts.exception.ExceptionLogger: logs through slf4j. Not shipped with this library. */
package kd.bos.dts.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.LoggerFactory;

public class ExceptionLogger {
    public static String getStack(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void error(Class<?> cls, String msg, Throwable e) {
        LoggerFactory.getLogger(cls).error(msg, e);
    }
}
