package kd.bos.orm.datasync.send;

import java.util.Map;

public interface MessageSender {
    /**
     * Always returns the one shared MessageSenderImpl instance.
     */
    public static MessageSender get() {
        return MessageSenderImpl.get();
    }

    /**
     * 
     * @param region mpp cloud name or mq region name
     * @param queue queue name
     * @param msg message to send
     * @param routeKey route key
     */
    public void send(String region, String queue, Map<String, Object> msg, String routeKey);
}
