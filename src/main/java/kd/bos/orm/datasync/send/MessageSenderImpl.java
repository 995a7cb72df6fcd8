/*
 * Sends data sync messages by calling kd.bos.dts.DtsMsgSender through reflection. A static
 * initializer loads that class once and keeps the first declared method named sendWithTranscation.
 * get hands out one lazily created instance, and send forwards the region, queue, message and
 * route key to that method.
 */
package kd.bos.orm.datasync.send;

import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class MessageSenderImpl implements MessageSender {

    private final static Class<?> dtsMsgSenderClass;
    private final static Method dtsMsgSenderMethod;
    static {
        try {
            // If the class cannot be loaded, the initializer throws a KDException and
            // initialization of MessageSenderImpl fails, so neither get nor send can be used.
            dtsMsgSenderClass = Class.forName("kd.bos.dts.DtsMsgSender");
            Method[] methods = dtsMsgSenderClass.getDeclaredMethods();
            Method tmpMethod = null;
            for (Method m : methods) {
                // Only the name is matched, so if it were overloaded the one picked would depend
                // on the unspecified order of getDeclaredMethods.
                if (m.getName().equals("sendWithTranscation")) {
                    tmpMethod = m;
                    break;
                }
            }
            dtsMsgSenderMethod = tmpMethod;
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.rabbitmqException, "get kd.bos.dts.DtsMsgSender method error");
        }
    }

    private static class MessagerSenderHolder {
        private static MessageSender instance = new MessageSenderImpl();
    }

    public static MessageSender get() {
        return MessagerSenderHolder.instance;
    }

    @Override
    public void send(String region, String queue, Map<String, Object> msg, String routeKey) {
        // Without such a method, send returns without doing anything and the message is not sent.
        if (dtsMsgSenderMethod != null) {
            try {
                // invoke ignores the class passed as target only for a static method; the four
                // arguments must fit that method's parameters.
                dtsMsgSenderMethod.invoke(dtsMsgSenderClass, region, queue, msg, routeKey);
            } catch (Exception e) {
                // Reflection errors, and exceptions thrown inside the send itself, are rethrown as
                // KDException with the rabbitmq error code.
                throw new KDException(e, BosErrorCode.rabbitmqException, "send dts message error");
            }
        }
    }
}
