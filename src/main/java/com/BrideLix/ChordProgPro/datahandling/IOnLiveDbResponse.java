package com.BrideLix.ChordProgPro.datahandling;

/**
 * Answer of a request to the live database. Exactly one of the two methods is called per answer;
 * an UpdateHelper that times out calls onError with Error.TIMEOUT.toString().
 */
public interface IOnLiveDbResponse<T> {
    /**
     * Called when the request finished, e.g. with OnStartUpdateData.STATUS_SUCCESS.
     */
    void onComplete(T response);

    /**
     * Called when the request failed. error names what went wrong, e.g. "TIMEOUT".
     */
    void onError(String error);
}
