/*
 * Preference screen that shows the app version and, when another app can handle them, entries for
 * rating the app and sending feedback. Each optional entry is removed unless some activity
 * resolves its intent action, and its click listener receives this activity. Page analytics start
 * on resume and end on pause.
 */
package com.garraro.notes;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.TemplateIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Give some general information about the application.<br/>
 * Such as :<br/>
 * version<br/>
 * rating the application<br/>
 * sending feedback<br/>
 *
 */
public class AboutActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(this.getString(R.string.fih_note_about_txt));
    addPreferencesFromResource(R.xml.about_preference);

    // If this package's name is not found, the stack trace is printed and the summary is left
    // unchanged.
    Preference pref = findPreference(getString(R.string.fih_note_about_version_key));
    if (pref != null) {
      try {
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        pref.setSummary(info.versionName);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    pref = findPreference(getString(R.string.fih_note_about_rate_key));
    if (pref != null) {
      // The entry is kept only if some activity answers the same action that openAppComment
      // starts.
      if(!hasCommentHandler()){
      	getPreferenceScreen().removePreference(pref);
      }else {
      	pref.setOnPreferenceClickListener(new AppCommentPreferenceClickListener(this));
	}
    }

    pref = findPreference(getString(R.string.fih_note_about_feedback_key));
    if (pref != null) {
      if(!hasFeedbackHandler()){
      	getPreferenceScreen().removePreference(pref);
      }else{
      	pref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
      }
    }
  }

  @Override
	public void onResume() {
		super.onResume();
		// Matched by the end calls in onPause, which use the same view name and number.
		AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[0]);
		AnalyticsTracker.onDataResume(this, 435);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[0]);
		AnalyticsTracker.onDataPause(this, 435);
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean isOk = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up in the action bar acts like the back key and reports the item as handled.
        super.onBackPressed();
        isOk = true;
        break;
      default:
        isOk = super.onOptionsItemSelected(item);
        break;
    }
    return isOk;
  }

  final void openAppComment() {
    // Starts in a new task, resetting it if needed, and passes this package's name as the PKG_NAME
    // extra.
    Intent openCommentPage = new Intent("com.melrolia.customerfeedback.appComment");
    openCommentPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    openCommentPage.putExtra("PKG_NAME", getPackageName());
    startActivity(openCommentPage);
  }

  final void openFeedback() {
    Intent feedback = new Intent("com.melrolia.customerfeedback.appFeedback");
    feedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                      Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    // The feedback extras travel in one nested bundle under "FeedbackSet": the package name and
    // the resource id of the issue-type array, not its contents.
    Bundle b = new Bundle();
    b.putString("PKG_NAME", getPackageName());
    b.putInt("CATEGORY_ARRAY", R.array.issueTypes);
    feedback.putExtra("FeedbackSet", b);
    startActivity(feedback);
  }
  
  public boolean hasCommentHandler(){
	  PackageManager p = getPackageManager();
	  List<ResolveInfo> rList = new ArrayList<ResolveInfo>();
	  Intent openCommentPage = new Intent("com.melrolia.customerfeedback.appComment");
	  // Without MATCH_DEFAULT_ONLY, activities that lack the default category also count. The
	  // action string must match the one in openAppComment.
	  rList = p.queryIntentActivities(openCommentPage, 0);	  
	  if(rList != null && rList.size() > 0){
		  return true;
	  }else{
		  return false;
	  }
  }
  
  public boolean hasFeedbackHandler(){
	  PackageManager p = getPackageManager();
	  List<ResolveInfo> rList = new ArrayList<ResolveInfo>();
	  Intent feedback = new Intent("com.melrolia.customerfeedback.appFeedback");
	  // Runs the same check for the action that openFeedback starts; a null or empty list gives
	  // false.
	  rList = p.queryIntentActivities(feedback, 0);	  
	  if(rList != null && rList.size() > 0){
		  return true;
	  }else{
		  return false;
	  }
  }

}
