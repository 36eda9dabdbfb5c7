/*
 * Contract for views that reveal a star rating with timed animation and optional sound.
 */
package com.landabex.dacapo.ViewGroups;

interface IStarRating {
    void animateStars(int numberOfYellowStars, boolean soundFx, int onStarDelay);
}
