/*
 * Tallies the outcome of each individual pack download in AvailablePackDownloadHelper's shared
 * static counters, and fires the helper's onComplete once all of newPacks have reported.
 */
package com.BrideLix.ChordProgPro.usedHandlers;

import com.landabex.dacapo.Interface.IOnCallback;

import java.util.ArrayList;

final class DownloadCompletionCallback implements IOnCallback<Boolean> {
    final ArrayList newPacks;

    DownloadCompletionCallback(ArrayList newPacks) {
        this.newPacks = newPacks;
    }

    @Override
    public void callback(Boolean aBoolean) {
        if (aBoolean == false)
            AvailablePackDownloadHelper.failedDownloads++;
        else
            AvailablePackDownloadHelper.sucessfullDownloads++;

        // Example with 3 packs: three successes report true. Two successes and one failure make
        // the sum 3 on the last report, which gives false.
        if (AvailablePackDownloadHelper.sucessfullDownloads == newPacks.size() &&
                AvailablePackDownloadHelper.onComplete != null)
            AvailablePackDownloadHelper.onComplete.callback(true);
        else if ((AvailablePackDownloadHelper.sucessfullDownloads + AvailablePackDownloadHelper.failedDownloads) == newPacks.size())
            if (AvailablePackDownloadHelper.onComplete != null)
                AvailablePackDownloadHelper.onComplete.callback(false);

    }
}
