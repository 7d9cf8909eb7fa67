/*
 * Maps the export dialog item to an export format, records the choice with both analytics calls,
 * and starts the export. Item 0 is PDF, 1 is image and 2 is text; any other index is only logged.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.util.Log;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.export.ExportMode;

class ExportTypeClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;

    ExportTypeClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            AnalyticsTracker.trackEvent(activity, "export_PDF", "export_PDF", 1);
            AnalyticsTracker.recordEvent(activity, 437, 4290, "export_PDF");
            // Each branch sets the format first and then calls startExport, which takes no format
            // argument, so the chosen mode reaches the export only through this field.
            activity.exportFormat = ExportMode.EXP_PDF;
            activity.startExport();
        } else if (which == 1) {
            AnalyticsTracker.trackEvent(activity, "export_image", "export_image", 1);
            AnalyticsTracker.recordEvent(activity, 437, 4291, "export_image");
            activity.exportFormat = ExportMode.EXP_IMAGE;
            activity.startExport();
        } else if (which == 2) {
            AnalyticsTracker.trackEvent(activity, "export_text", "export_text", 1);
            AnalyticsTracker.recordEvent(activity, 437, 4292, "export_text");
            activity.exportFormat = ExportMode.EXP_TEXT;
            activity.startExport();
        } else {
            Log.e(NoteViewEditorActivity.TAG, "export note: unknown type");
        }
    }
}
