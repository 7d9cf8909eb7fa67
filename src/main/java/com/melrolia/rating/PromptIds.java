/*
 * View ids for the rating prompt layout, which RatingDialog uses to find its buttons and text
 * views and to match click sources.
 */
package com.melrolia.rating;

public final class PromptIds {
    public static final int prompt_cancel_button;
    public static final int prompt_content_textview;
    public static final int prompt_later_button;
    public static final int prompt_ok_button;
    public static final int prompt_title_textview;
    
    /**
     * Assigned in a static block, so they are not compile-time constants and cannot be switch
     * labels; RatingDialog compares them with if-else instead.
     */
    static
    {
        prompt_cancel_button = 2131689991;
        prompt_content_textview = 2131689993;
        prompt_later_button = 2131689995;
        prompt_ok_button = 2131689994;
        prompt_title_textview = 2131689992;
    }
}
