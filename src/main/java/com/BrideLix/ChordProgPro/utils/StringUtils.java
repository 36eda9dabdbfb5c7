/*
 * Returns the last URL path segment cut at its first dot: ".../song.v2.mp3" gives "song".
 */
package com.BrideLix.ChordProgPro.utils;

public class StringUtils {
    public static String getFileFromURL(String url){
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());

        String trimmedFileName = filename.substring(0, filename.indexOf("."));

        return  trimmedFileName;
    }


}
