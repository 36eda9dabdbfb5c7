/*
 * Displays one note string with an optional width spec and an accidental.
 */
package com.landabex.dacapo.Views;

public interface ISimpleSheetMusicView {

    void displaySimpleNote(String noteString, Integer widthSpec, StaffNote.Accidental accidental);

}
