/*
 * Reports staff geometry: line thickness, staff width, line spacing and each line's y position.
 */
package com.landabex.dacapo.Views;

public interface IStaffView {
    float getLineGirth();

    float getStaffWidth();

    float getYOfLine(float line);

    float getLineSpacing();
}
