/*
 * Runs two JsonDataInserterFixedTimemarker constructions on a new background thread, one for each
 * pack file, then reports true through the callback. The inserter instances are not kept.
 */
package com.BrideLix.ChordProgPro;

import android.app.Activity;

import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.JsonDataInserterFixedTimemarker;

public class OnApplicationStartDataInserter {

    private final Activity activity;

    public OnApplicationStartDataInserter(final Activity context, final IOnCallback<Boolean> onComplete) {
        activity = context;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JsonDataInserterFixedTimemarker pack1DataInserter = new JsonDataInserterFixedTimemarker(context, JsonDataInserterFixedTimemarker.filenameStarterAndItermediate);
                JsonDataInserterFixedTimemarker pack2DataInserter = new JsonDataInserterFixedTimemarker(context, JsonDataInserterFixedTimemarker.filenameSecondaryPack);
                // The callback runs on the worker thread, so callers must move UI work back
                // themselves, as StarterSetup does with runOnUiThread.
                onComplete.callback(true);
            }
        });
        thread.start();
    }
}
