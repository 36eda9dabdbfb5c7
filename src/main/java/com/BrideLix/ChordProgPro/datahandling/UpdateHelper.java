/*
 * Runs one unit of work on a Handler under a deadline. start posts the timeout runnable delayed by
 * timeout milliseconds and the worker right away, both on the same Handler. Subclasses override
 * doWork and cleanUp and must call stop when the work ends; otherwise onError receives TIMEOUT
 * once the delay passes.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.Context;
import android.os.Handler;

public class UpdateHelper <T> {
    Context context;
    protected IOnLiveDbResponse<T> onResponse;
    /**
     * Milliseconds; the constructor always overwrites this default.
     */
    protected int timeout = 5000;

    Runnable worker;
    Handler handler;
    Runnable runnable;

    public UpdateHelper(Context context, int timeout, final IOnLiveDbResponse<T> onResponse){
        this.context = context;
        this.onResponse = onResponse;
        this.timeout = timeout;

        worker = new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        };

        // Bound to the Looper of the constructing thread, so the helper must be built on a thread
        // with a Looper, and doWork runs on that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if(onResponse != null){
                    onResponse.onError(com.BrideLix.ChordProgPro.datahandling.Error.TIMEOUT.toString());
                }
            }
        };
    }

    public void start(){
        handler.postDelayed(runnable, timeout);
        handler.post(worker);
    }

    public void stop() {
        handler.removeCallbacks(runnable);

        cleanUp();
    }

    protected void cleanUp() {
    }

    protected void doWork() {
    }

    /**
     * Only affects later calls to start; an already posted timeout keeps its original delay.
     */
    public void setTimeout(int timeout){
        this.timeout = timeout;
    }
}
