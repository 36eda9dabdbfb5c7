package com.BrideLix.ChordProgPro.datahandling;

/**
 * Reasons a request to the live database can fail. The name is what IOnLiveDbResponse.onError
 * receives, e.g. "TIMEOUT". Inside this package the name hides java.lang.Error.
 */
public enum Error {
    /**
     * No answer came before the helper's timeout ran out.
     */
    TIMEOUT
}
