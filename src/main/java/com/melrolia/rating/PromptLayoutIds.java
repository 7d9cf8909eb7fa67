/*
 * Holds the layout id that RatingDialog inflates as the prompt view.
 */
package com.melrolia.rating;

public final class PromptLayoutIds {
    public static final int prompt_dialog;
    
    static
    {
        prompt_dialog = 2130903170;
    }
}
