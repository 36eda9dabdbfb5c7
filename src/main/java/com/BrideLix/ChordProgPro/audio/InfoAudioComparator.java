/*
 * Sorts audio infos in ascending order by the integer before the first hyphen in their original
 * filename, so "2-a" comes before "10-b", unlike plain string order.
 */
package com.BrideLix.ChordProgPro.audio;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;

import java.util.Comparator;

public class InfoAudioComparator implements Comparator<InfoAudioFile> {
    @Override
    public int compare(InfoAudioFile lhs, InfoAudioFile rhs) {
        String lhsName = lhs.getOriginalFilename();
        String rhsName = rhs.getOriginalFilename();

        // A filename with no hyphen, or no integer before it, makes this line throw.
        int nr1 = Integer.parseInt(lhsName.substring(0, lhsName.indexOf("-")).trim());
        int nr2 = Integer.parseInt(rhsName.substring(0, rhsName.indexOf("-")).trim());

        if (nr1 == nr2)
            return 0;

        if (nr1 > nr2)
            return 1;

        return -1;
    }
}
