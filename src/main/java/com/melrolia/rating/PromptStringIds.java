/*
 * String resource ids for the prompt's texts, grouped into a store-rating set and two fan-page
 * sets, each with title, content, later and ok entries. RatingDialog picks a set by prompt mode
 * and by StoreUtils.isChinaVersion.
 */
package com.melrolia.rating;

public final class PromptStringIds {
    public static final int app_name = 2131230770;
    public static final int cancel_button = 2131230771;
    
    /**
     * The store-rating title is a format string that RatingDialog fills with the app name.
     */
    public static final int prompt_title_googleplay = 2131230772;
    public static final int prompt_content_googleplay = 2131230773;
    public static final int prompt_later_googleplay = 2131230774;
    public static final int prompt_ok_googleplay = 2131230775;
    
    public static final int prompt_title_fanpage = 2131230776;
    public static final int prompt_content_fanpage = 2131230777;
    public static final int prompt_later_fanpage = 2131230778;
    public static final int prompt_ok_fanpage = 2131230779;

    public static final int prompt_title_fanpage_chinaver = 2131230780;
    public static final int prompt_content_fanpage_chinaver = 2131230781;
    public static final int prompt_later_fanpage_chinaver = 2131230782;
    public static final int prompt_ok_fanpage_chinaver = 2131230783;
}
