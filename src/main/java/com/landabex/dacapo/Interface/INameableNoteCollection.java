package com.landabex.dacapo.Interface;

/** Interface to describe a note
 * from a certain collection
 */
public interface INameableNoteCollection
{
    //the name of the note as it would be displayed in english US
    String getNameUSEnglish();

    //a short description of the note as displayed in english US
    String getShortUSEnglish();

}
