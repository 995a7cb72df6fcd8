/* Stand-in for the Kingdee platform class kd.bos.util.StringUtils. Not shipped with this library. */
package kd.bos.util;

public class StringUtils {
    /**
     * null or blank
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
