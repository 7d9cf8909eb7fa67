/*
 * Lets the user pick a note template from a gallery with a paged preview, handling storage and
 * fine-location permissions along the way. onCreate reads the target folder id, sets up the
 * gallery and attaches layout, click and selection listeners that each receive the activity.
 * onResume rebuilds the pager adapter every time and checks storage access. The editor intent held
 * in targetIntent is started only through requestLocationAndStart or the permission callbacks,
 * once location access is granted. Denying storage access closes the screen.
 */
package com.garraro.notes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.Gallery;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.permission.PermissionDialogs;
import com.garraro.sc002.tutorial.TemplateTutorial;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.view.adapter.TemplateGalleryAdapter;

import java.util.ArrayList;

public class TemplateSelectActivity extends BaseNoteActivity {

	private Gallery templateGallery;
	ViewPager templatePager;

	TemplatePagerAdapter pagerAdapter;

	/**
	 * Intent launched once location access is granted; isTemplateEligible and the permission
	 * callbacks read it, so it must be assigned before they run.
	 */
	Intent targetIntent;
	int pendingIndex;
	/**
	 * Stays -1 when the starting intent lacks "folder_id".
	 */
	long folderId = -1;
	int[] templateItems = new int[0];
	int[] templateData = new int[0];
	int selectedPosition = -1;
	int pageCount = 0;
    /**
     * Handler holding this activity, built when the instance is constructed.
     */
    public Handler handler = new TemplateSelectHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_selector);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		templateGallery = (Gallery) findViewById(R.id.gallery);
		templateGallery.setAdapter(new TemplateGalleryAdapter(this));
		templateGallery.setUnselectedAlpha(1.0f);
		// Starts the gallery on its third item.
		templateGallery.setSelection(2);

		templatePager = (ViewPager) findViewById(R.id.template);

		Intent intent = getIntent();
		if (intent != null) {
			folderId = intent.getLongExtra("folder_id", -1);
		}

		ViewTreeObserver viewTree = templatePager.getViewTreeObserver();
		// computePageCount reads the pager's height, which is zero until a layout pass has run;
		// this listener receives the activity.
		viewTree.addOnGlobalLayoutListener(new TemplateLayoutListener(this));

		templateGallery.setOnItemClickListener(new TemplateItemClickListener(this));

		templateGallery.setOnItemSelectedListener(new TemplateItemSelectedListener(this));
	}

	@Override
	protected void onStartup() {
		// Shows the tutorial on every startup until the stored flag under this key becomes true.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String NEVER_SHOW_AGAIN = "tutorial_template_never_show_again";
		boolean isTutorialShow = !prefs.getBoolean(NEVER_SHOW_AGAIN, false);
		if (isTutorialShow) {
			(new TemplateTutorial(this)).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads TEMPLATE and STYLE from targetIntent's extras, with missing keys reading as 0; it
	 * returns true only for style 1 with template 0, 3 or 4.
	 */
	boolean isTemplateEligible(Intent intent) {
    	int templateType = targetIntent.getExtras().getInt("TEMPLATE");
		int styleType = targetIntent.getExtras().getInt("STYLE");
		return (styleType == 1 &&
				(templateType == 0 || templateType == 3 || templateType == 4));
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the recordPageEnd and onDataPause calls in onPause, which use the same
		// arguments.
		AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[5]);
		AnalyticsTracker.onDataResume(this, 0x1B4);
		// A fresh adapter replaces the previous one on each resume; onSaveInstanceState reads this
		// adapter's fragment list.
		pagerAdapter = new TemplatePagerAdapter(this, getFragmentManager());
		templatePager.setAdapter(pagerAdapter);

        // Runs on every resume, so a refusal is re-checked each time the screen returns.
        requestStoragePermission();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[5]);
		AnalyticsTracker.onDataPause(this, 0x1B4);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Remove the pager's fragments before the state is saved.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ArrayList<Fragment> fragments = pagerAdapter.getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			ft.remove(fragments.get(i));
		}
		// The commit has to come before super.onSaveInstanceState, because committing a
		// transaction after state is saved throws IllegalStateException.
		ft.commit();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Decodes only the bounds of one template image, allocating no pixels, and adds the text size
	 * to get one row's height. The pager height is then floor-divided by that height. Example: a
	 * 1000 px pager and a 200 px image plus 40 px text give 1000 / 240 = 4; a pager height of 0
	 * gives 0.
	 */
	final int computePageCount() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.edit_select_paper_00, opts);
		int tempHeight = opts.outHeight + getResources().getDimensionPixelSize(R.dimen.template_text_size);	
		return templatePager.getHeight() / tempHeight;
	}

	/**
	 * Takes one of three paths. If access is already granted, it does nothing. If the system says
	 * a rationale should be shown, an explanatory dialog comes first. Otherwise the request goes
	 * out with code 666.
	 */
	private void requestStoragePermission() {
	    if (ContextCompat.checkSelfPermission(this,
	            Manifest.permission.WRITE_EXTERNAL_STORAGE)
	            != PackageManager.PERMISSION_GRANTED) {

	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

	            showStoragePermissionDialog();
	        } else {
	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    666);
	        }
	    }
	}

    /**
     * Starts targetIntent and finishes at once when location access is already held. Otherwise the
     * explanatory dialog runs, or the result arrives in onRequestPermissionsResult under code 668.
     */
    final void requestLocationAndStart() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        668);
            }
        } else {
            startActivity(targetIntent);
            finish();
        }
    }

	private void showStoragePermissionDialog() {
	    // The dialog is not cancelable, so the user must press OK, whose listener holds the
	    // activity.
	    new AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(R.string.permission_dialog_hint_storage)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new StoragePermissionListener(this))
            .show();
	}

    private void showLocationPermissionDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(R.string.permission_dialog_hint_location)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new LocationPermissionListener(this))
            .show();
    }

    @Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Codes 666 and 667 share handling: a denial closes the screen, while an empty result
			// array from a cancelled request leaves it open.
			case 666:
			case 667: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_DENIED) {

					finish();
				}
				return;
			}

            // A grant starts targetIntent and closes the screen; a denial falls back to the
            // settings prompt.
            case 668: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(targetIntent);
                        finish();
                    } else {
                        showSettingsDialogIfDenied();
                    }
                }
                return;
            }

            // Only a grant acts here; a denial or a cancellation leaves the screen open.
            case 669: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(targetIntent);
                    finish();
                }
                return;
            }
		}
		// Codes not matched above go to the default handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    private void showSettingsDialogIfDenied() {
        // The settings dialog is shown only when a denial leaves no rationale to show, as happens
        // after the user chose not to be asked again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            PermissionDialogs.showSettingsDialog(this);
        }
    }
}
