/*
 * Forwards a preference click to AboutActivity.openAppComment.
 */
package com.garraro.notes;

import android.preference.Preference;

class AppCommentPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final AboutActivity activity;

    AppCommentPreferenceClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        activity.openAppComment();
        // Returning false marks the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }
}
