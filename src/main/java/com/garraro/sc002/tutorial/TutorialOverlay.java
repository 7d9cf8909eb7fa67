/*
 * Base type that lets TutorialLayout close any tutorial by calling dismiss.
 */
package com.garraro.sc002.tutorial;

public abstract class TutorialOverlay {
    public abstract void dismiss();
}
