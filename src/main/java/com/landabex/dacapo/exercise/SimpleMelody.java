/*
 * Declares an empty class that holds no state and has no methods.
 */
package com.landabex.dacapo.exercise;

public class SimpleMelody {

}
