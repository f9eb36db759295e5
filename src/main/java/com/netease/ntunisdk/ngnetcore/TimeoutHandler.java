package com.netease.ntunisdk.ngnetcore;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Arms a timer for each request: one unanswered in time gets a timeout answer (errorcode 10003) through the handler,
 * and its late reply is dropped. Rpc id 0 (keep-alive and pushes) is never timed.
 */
public class TimeoutHandler {

    public static final int TIMEOUT_ERROR_CODE = 10003;
    public static long timeoutMillis = 10000;

    private final Timer timer = new Timer("request-timeout", true);
    private final Map<String, TimerTask> waiting = new ConcurrentHashMap<>();
    private final Set<String> timedOut = ConcurrentHashMap.newKeySet();

    public void handleTimeout(final int cmd, final String rpcId, final long connectId, final CallBack handler) {
        if ("0".equals(rpcId) || handler == null) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (waiting.remove(rpcId) == null) {
                    return;
                }
                timedOut.add(rpcId);
                try {
                    JSONObject reply = new JSONObject()
                            .put("header", new JSONObject().put("rpcid", rpcId))
                            .put("body", new JSONObject().put("cmd", cmd).put("errorcode", TIMEOUT_ERROR_CODE)
                                    .put("errormsg", "request timeout").put("payload", ""));
                    handler.onResult(connectId, reply.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        waiting.put(rpcId, task);
        timer.schedule(task, timeoutMillis);
    }

    /** True for the late reply of a request that timed out, which is then dropped. */
    public boolean checkResponseTimeout(String reply) {
        String rpcId;
        try {
            rpcId = new JSONObject(reply).getJSONObject("header").optString("rpcid");
        } catch (Exception e) {
            return false;
        }
        TimerTask task = waiting.remove(rpcId);
        if (task != null) {
            task.cancel();
            return false;
        }
        return timedOut.remove(rpcId);
    }
}
