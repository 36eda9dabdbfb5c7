package com.landabex.dacapo.audiobytes;

import com.landabex.dacapo.Interface.IOnCallback;

/**
 * Interface for classes that create PCM byte arrays asynchronously (in multi-thread) and then
 * pass it back to another thread.
 */

public interface IPCMByteReturner {

    void startThread();

    /**
     * Receives each prepared PCM byte array, possibly from another thread.
     */
    void setCallback(IOnCallback<byte[]> callback);


    void setOnCompleteCallback(IOnCallback<Boolean> onCompleteCallback);
}
