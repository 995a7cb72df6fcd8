/* Stand-in for the Kingdee platform class kd.bos.dts.DtsMsgSender (the DTS message queue): each message is kept on its queue, with its route key under "routeKey", until it is received. Not shipped with this library. */
package kd.bos.dts;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DtsMsgSender {
    private static final Map<String, Queue<Map<String, Object>>> queues = new ConcurrentHashMap<>();

    public static void sendWithTranscation(String region, String queue, Map<String, Object> msg, String routeKey) {
        Map<String, Object> m = new HashMap<>(msg);
        m.put("routeKey", routeKey);
        queues.computeIfAbsent(queue, k -> new ConcurrentLinkedQueue<>()).add(m);
    }

    /**
     * 取出队列中最早的消息，队列为空时返回 null
     */
    public static Map<String, Object> receive(String queue) {
        Queue<Map<String, Object>> q = queues.get(queue);
        return q == null ? null : q.poll();
    }
}
