/*
 * Base for preparers that build bytes away from the caller: setCallback stores the receiver, then
 * prepare starts a new thread running the subclass's run, which delivers the result.
 */
package com.landabex.dacapo.audiobytes.manangedTrack;

import android.content.Context;

public abstract class PCMBytePreparer implements Runnable {

    protected Context context;
    protected IBytePrepared onBytePrepared;

    public PCMBytePreparer(Context context) {
        this.context = context;
    }

    public PCMBytePreparer setCallback(IBytePrepared onByteCompleted) {
        this.onBytePrepared = onByteCompleted;
        return this;
    }

    @Override
    public void run() {
        //execute in thread
    }

    public void prepare() {
        new Thread(this).start();
    }
}
