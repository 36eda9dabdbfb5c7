package com.landabex.dacapo.Interface;

/**
 * A interface to notify users if something was correct or wrong
 */
public interface ISimpleFeedback
{
    /**
     * One callback for each outcome; neither carries details of the answer given.
     */
    public void isCorrect();
    public void isWrong();
}
