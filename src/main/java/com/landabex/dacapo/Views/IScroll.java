/*
 * Lets a key ask its container to scroll by a horizontal delta or jump to the end.
 */
package com.landabex.dacapo.Views;

public interface IScroll {
    void scrollView(float x, int keyIndex, PianoKey key);

    void scrollToLast();
}
