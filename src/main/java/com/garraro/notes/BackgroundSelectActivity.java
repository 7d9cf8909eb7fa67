/*
 * Lets the user pick a note background from a gallery with a large preview and returns the choice
 * as an activity result. The set button returns RESULT_OK with "type" 1 and "res" set to the
 * notebook drawable at the gallery's selected position. The up button returns RESULT_CANCELED.
 * Selection events go to a separate listener.
 */
package com.garraro.notes;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

public class BackgroundSelectActivity extends BaseNoteActivity implements View.OnClickListener {

  ImageView preview;
  private Gallery gallery;
  private BackgroundGalleryAdapter adapter;

  static final Integer[] paperResources = {
    R.drawable.edit_select_paper_00,
    R.drawable.edit_select_paper_01,
    R.drawable.edit_select_paper_02,
    R.drawable.edit_select_paper_03,
    R.drawable.edit_select_paper_04,
    R.drawable.edit_select_paper_05,
    R.drawable.edit_select_paper_06,
    R.drawable.edit_select_paper_07,
    R.drawable.edit_select_paper_08,
    R.drawable.edit_select_paper_16,
    R.drawable.edit_select_paper_13,
    R.drawable.edit_select_paper_14,
    R.drawable.template_drawing_01,
    R.drawable.template_drawing_02,
    R.drawable.edit_select_paper_15,
  };

  /**
   * The result for gallery position i is entry i of this array, so position 2 returns
   * bg_notebook_02.
   */
  static final Integer[] notebookResources = {
    R.drawable.bg_notebook_00,
    R.drawable.bg_notebook_01,
    R.drawable.bg_notebook_02,
    R.drawable.bg_notebook_03,
    R.drawable.bg_notebook_04,
    R.drawable.bg_notebook_05,
    R.drawable.bg_notebook_06,
    R.drawable.bg_notebook_07,
    R.drawable.bg_notebook_08,
    R.drawable.bg_meeting_01,
    R.drawable.bg_meeting_02,
    R.drawable.bg_meeting_03,
    R.drawable.bg_drawing_01,
    R.drawable.bg_drawing_02,
    R.drawable.bg_diary_01,
    R.drawable.bg_diary_02
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.background_selector);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    preview = (ImageView) findViewById(R.id.preview);

    View ok = findViewById(R.id.set);
    ok.setOnClickListener(this);

    gallery = (Gallery) findViewById(R.id.selectors);
    // The adapter and the item listener each receive this activity, which gives them access to
    // preview and the fields below.
    adapter = new BackgroundGalleryAdapter(this, this);
    gallery.setAdapter(adapter);
    AdapterView.OnItemSelectedListener l = new BackgroundSpinnerListener(this);
    gallery.setOnItemSelectedListener(l);

    // Opens with position 2 selected, so pressing set without scrolling returns bg_notebook_02.
    gallery.setSelection(2);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // After finishing, the method still falls through to the superclass call, so the
        // superclass also sees the home item.
        setResult(RESULT_CANCELED);
        finish();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  int selectedPosition = -1;
  boolean firstSelection = true;

  Handler handler = new BackgroundSelectHandler(this);

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.set:
        Intent data = new Intent();
        data.putExtra("type", 1);
        data.putExtra("res",
        notebookResources[gallery.getSelectedItemPosition()]);
        this.setResult(RESULT_OK, data);
        finish();
        break;
    }
  }
}
