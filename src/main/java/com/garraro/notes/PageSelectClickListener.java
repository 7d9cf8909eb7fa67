/*
 * Gives each page view a click that sets the activity's current page to the index captured when
 * this listener was built.
 */
package com.garraro.notes;

import android.view.View;

class PageSelectClickListener
implements View.OnClickListener {
    final SelectPageActivity activity;
    private final int pageIndex;

    PageSelectClickListener(SelectPageActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        SelectPageActivity.accessSetCurrentPage(this.activity, this.pageIndex);
    }
}
