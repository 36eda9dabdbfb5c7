/*
 * Holds one music theory subject's display data through plain getters and setters: name, content
 * URL, icon URI, ordering, active flag and update number. It also supplies a comparator that
 * orders subjects by their ordering value.
 */
package com.BrideLix.ChordProgPro.data;

import java.util.Comparator;

public class MusicTheorySubject {

    int ordering;
    String name;
    String contentUrl;
    String iconUri;
    boolean isActive = true;
    int updated = 0;

    public int getOrdering() {
        return ordering;

    }
    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
    public String getContentUrl() {
        return contentUrl;
    }

    public void setIconUri(String uri) {
        this.iconUri = uri;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getUpdated() {
        return updated;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getActive() {
        return isActive;
    }

    public MusicTheorySubject(){
        contentUrl = null;
    }

    /**
     * Sorts ascending by ordering, so subjects with orderings 3, 1, 2 come out as 1, 2, 3. Equal
     * orderings compare as 0, so a stable sort keeps them in input order.
     */
    public static Comparator<MusicTheorySubject> comparator = new Comparator<MusicTheorySubject>() {
        @Override
        public int compare(MusicTheorySubject lhs, MusicTheorySubject rhs) {
            return lhs.getOrdering() > rhs.getOrdering() ? 1
                    : lhs.getOrdering() < rhs.getOrdering() ? -1: 0;
        }
    };
}
