/*
 * Opens the feedback screen of the owning about activity when the attached preference is tapped.
 */
package com.garraro.notes;

import android.preference.Preference;

class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final AboutActivity activity;
    
    AboutPreferenceClickListener (AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFeedback();
        // Returning false reports the click as not consumed.
        return false;
    }
}
