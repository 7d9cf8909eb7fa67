/*
 * Holds one note's title, content and notebook name and starts a NoteSaveTask with them. While it
 * runs, the task reads context, notebookName, resultHandler, getTimestamp and sendRefreshBroadcast
 * back from this object.
 */
package com.melrolia.quicknote;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoteSaver {
    Context context;
    private LocalBroadcastManager broadcastManager;

    private String title;
    private String content;
    String notebookName;
    private String[] args;
    Handler resultHandler = null;
    public NoteSaver(Context context, String title, String content,
            String notebookName) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);

        this.title = title;
        this.content = content;
        this.notebookName = notebookName;
        this.context = context;
    }

    final String getTimestamp() {
        // Produces a 15-character stamp: eight date digits, an underscore, then six time digits
        // down to the second.
        return (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
    }

    public void startSave() {
    	// Clears any handler left by an earlier startSaveNotifying. The task reads this field only
    	// when it finishes, so the latest start call decides who is notified.
    	resultHandler = null;
        args = new String[] { title, content, notebookName };
        new NoteSaveTask(this).execute(args);
    }
    public void startSaveNotifying(Handler h){
    	resultHandler = h;
    	args = new String[] { title, content, notebookName };
    	new NoteSaveTask(this).execute(args);
    }
    
    final void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garraro.sc002.quicknote.request.refresh");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * True only when both title and content are null or empty; a note with just one of them is
     * still saved.
     */
    boolean hasNoTitleOrContent(String[] args) {
        return (args[0] == null || args[0].isEmpty())
                && (args[1] == null || args[1].isEmpty());
    }
}
