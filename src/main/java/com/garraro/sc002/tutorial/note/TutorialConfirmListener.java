/*
 * Shared OK and finish handler for MultiTypeTutorial: if the owner has a ticked checkbox, it saves
 * false for the type held in the clicked view's tag, then dismisses.
 */
package com.garraro.sc002.tutorial.note;

import android.view.View;

import com.garraro.sc002.tutorial.TutorialType;

class TutorialConfirmListener implements View.OnClickListener {

    final MultiTypeTutorial owner;

    TutorialConfirmListener(MultiTypeTutorial their) {
        owner = their;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkBox != null) {
            if (owner.checkBox.isChecked()) {
                owner.saveState(TutorialType.valueOf(v.getTag().toString()), false);
            }
        }
        owner.dismiss();
    }
}
