/*
 * Numbers requests. The no-argument constructor takes the next value from a process-wide atomic
 * counter, so the first id is 1. RpcId(int) wraps an id the caller already has.
 */
package com.netease.ntunisdk.ngnetcore;

import java.util.concurrent.atomic.AtomicInteger;

public class RpcId {
    static private AtomicInteger rpcidCounter = new AtomicInteger(0);
    private int rpcId = 0;

    public RpcId()
    {
        rpcId = rpcidCounter.incrementAndGet();
    }

    public int getRpcId()
    {
       return rpcId;
    }

    public RpcId(int id){
        rpcId = id;
    }
}
