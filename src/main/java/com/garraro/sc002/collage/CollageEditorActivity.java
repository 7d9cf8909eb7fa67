/*
 * Hosts a picture collage editor with two views over the same pictures, a template layout and a
 * free layout, shown one at a time. onCreate reads the picture names and count from the launching
 * intent, wires the buttons, starts CollageLoadThread and opens in template mode. A long press on
 * a picture remembers its id and opens the gallery; onActivityResult uses that id to put the
 * chosen image into both views, so switching modes keeps the change. Popups for layout size,
 * background color and border size are built on first use and reused. Saving writes an image file
 * and returns its file URI with result code 2006.
 */
package com.garraro.sc002.collage;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.collage.ui.BitmapLoader;
import com.garraro.sc002.collage.ui.FreedomCollageView;
import com.garraro.sc002.collage.ui.SizeSelectorView;
import com.garraro.sc002.collage.ui.TemplateCollageView;
import com.garraro.shape.view.ColorGridView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.ImageTextView;
import com.garraro.shape.view.StrokeSizeChooser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CollageEditorActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener {



	private FrameLayout frameLayout;
	/**
	 * Read from the "picNames" extra; showSizeMenu reads its size, so it must be set before the
	 * size button is used.
	 */
	ArrayList picNames = null;
	/**
	 * Falls back to 12 when the launching intent has no "count" extra.
	 */
	int itemCount = 0;

	/**
	 * Decides which view saveCollage renders; set only by switchToFreedom and switchToTemplate.
	 */
	boolean isFreedomMode = false;
	TemplateCollageView templateView;
	FreedomCollageView freedomView;



	private final int initialBorder = 2;




	private ImageTextView modeButton;
	ImageTextView bgColorButton;
	ImageTextView brushSizeButton;

	private SizeSelectorView sizeSelector;
	DismissablePopupWindow sizePopup;
	DismissablePopupWindow stylePopup;
	private DismissablePopupWindow brushPopup;

	private Paint brushPaint = null;

	private BitmapFactory.Options bitmapOptions;

	/**
	 * Picture id from the last template long press, kept until the gallery result arrives in
	 * onActivityResult under request code 3000.
	 */
	private int templateChangeId;
	/**
	 * Same as templateChangeId for the free view and request code 3001.
	 */
	private int freedomChangeId;

	private static final String logTag = CollageEditorActivity.class.getSimpleName();

	private HorizontalScrollView scrollView;

	Handler uiHandler = new EditorHandler(this);

	int pendingColor = Integer.MIN_VALUE;
	/**
	 * Applied to the color button at start and as the border color of whichever view a mode switch
	 * shows.
	 */
	int defaultColor = 0xFFFFFF00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collage_editor_activity);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.note_object_collage);

		picNames = getIntent().getStringArrayListExtra("picNames");
		itemCount = getIntent().getIntExtra("count", 12);
		isFreedomMode = false;

		freedomView = (FreedomCollageView) findViewById(R.id.mFreedomCollageView);
		freedomView.setOnLongClickListener(this);
		scrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
		
		frameLayout = (FrameLayout)findViewById(R.id.collage_framelayout);

		modeButton = (ImageTextView) findViewById(R.id.collage_mode);
		modeButton.setOnClickListener(this);
		bgColorButton = (ImageTextView) findViewById(R.id.collage_bg_color);
		bgColorButton.setOnClickListener(this);
		brushSizeButton = (ImageTextView) findViewById(R.id.collage_brush_size);
		brushSizeButton.setOnClickListener(this);

		brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		brushPaint.setColor(Color.GRAY);

		// Only the bounds of note_edit_size are decoded, with no pixels. genCircleBitmap sizes
		// its bitmap from them. The flag is cleared so later decodes with these options return
		// pixels.
		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.note_edit_size,
				bitmapOptions);
		bitmapOptions.inJustDecodeBounds = false;

		templateView = (TemplateCollageView) findViewById(R.id.mTemplateCollageView);
		templateView.init(this, picNames);

		CollageLoadThread collageLoadThread = new CollageLoadThread(this);
		collageLoadThread.start();

		templateView.setOnLongClickListener(this);

		switchToTemplate();

		bgColorButton.setBackgroundColor(defaultColor);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Despite its id, the mode button opens the size selector; it does not toggle between
		// modes.
		case R.id.collage_mode:
			showSizeMenu(v);
			break;
		case R.id.collage_bg_color:
			// Style 32 is passed through to ColorGridView and reapplied on every later open.
			showStylePopup(v, 32);
			break;
		case R.id.collage_brush_size:
			showBrushSizePopup();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Signals failure with an empty result: if loading or writing throws, the activity stays open
	 * and no result is set. On success it returns a file URI to the caller and finishes.
	 */
	private void saveCollage() {
		String result = "";

		if (isFreedomMode) {
			try {
				// Free mode renders frameLayout through BitmapLoader, whose return value is used
				// as the file path; the collage bitmaps are recycled only if that call does not
				// throw.
				result = BitmapLoader.load(this, frameLayout);
				((NotesApplication) getApplication()).recycleCollageBitmaps();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			((NotesApplication) getApplication()).recycleCollageBitmaps();
			// Template mode recycles the collage bitmaps first, then writes templateView to
			// Pictures/TemplateCollage_<current millis>.jpg.
			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			path.mkdirs();
			result = path.getPath() + "/" + "TemplateCollage_"
					+ System.currentTimeMillis() + ".jpg";
			try {
				templateView.saveToFile(result);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = "";
			}
		}

		if (!result.equals("")) {
			Uri imgUri = Uri.parse("file://" + result);
			Log.d("nsjnsjlog","collage   name=-"+result);
			Intent intent = new Intent();
			intent.setData(imgUri);
			// Callers must check for 2006, not RESULT_OK, to pick up the URI.
			setResult(2006, intent);
			Log.d("nsjnsjlog","collage   UUUU=-"+imgUri);
			finish();
		}
	}

	final void switchToFreedom() {
		freedomView.setVisibility(View.VISIBLE);
		templateView.setVisibility(View.INVISIBLE);
		// The border-size button is hidden in free mode and shown again by switchToTemplate.
		brushSizeButton.setVisibility(View.GONE);

		isFreedomMode = true;

		templateView.setIsFreedom(true);

		freedomView.setBorderColor(defaultColor);
	}

	final void switchToTemplate() {

		freedomView.setVisibility(View.INVISIBLE);
		templateView.setVisibility(View.VISIBLE);
		brushSizeButton.setVisibility(View.VISIBLE);

		isFreedomMode = false;
		templateView.setBorderColor(defaultColor);
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onLongClick(View v) {
		// Always returns true, so the long press is consumed and no click follows.
		switch (v.getId()) {
		case R.id.mTemplateCollageView:
			templateChangeId = templateView.getLongClickId();
			Log.d("nsjnsjlloj", "mTemplateChangeId=" + templateChangeId);

			// The id is stored before this check, so onActivityResult uses the picture from this
			// press; no gallery is opened when the id is -1 or the view reports state 1.
			if (templateView.getLongClickState() != 1 && templateChangeId != -1) {
				int REQUESTCODE_CHANGE_TEMPLATE = 3000;
				// Catching Exception covers a device with no activity that handles ACTION_PICK,
				// which shows a toast instead.
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(intent, REQUESTCODE_CHANGE_TEMPLATE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.toast_not_found_gallery, Toast.LENGTH_SHORT).show();
					Log.e(logTag, "long click mTemplateCollageView e:" + e.toString());
				}

			}

			break;
		case R.id.mFreedomCollageView:
			freedomChangeId = freedomView.getLongClickId();
			if (freedomView.getLongClick() != 1 && freedomChangeId != -1) {
				// 3001 routes the result to the free-view branch of onActivityResult.
				int REQUESTCODE_CHANGE_TEMPLATE3 = 3001;
				try {
					Intent intent2 = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent2, REQUESTCODE_CHANGE_TEMPLATE3);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.toast_not_found_gallery, Toast.LENGTH_SHORT).show();
					Log.e(logTag, "long click mFreedomCollageView e:" + e.toString());
				}
			}
			break;
		}
		return true;
	}

	private void showSizeMenu(View anchor) {
		// The selector is built once with picNames.size(); later opens reuse it unchanged.
		if (sizePopup == null) {
			sizeSelector = new SizeSelectorView(this, picNames.size());
			sizeSelector.setOnChangeListener(new ToolSelectListener(this));
			sizePopup = new DismissablePopupWindow(sizeSelector, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		sizePopup.showAsDropDown(anchor);
	}

	/**
	 * Returns true only when a visible popup was dismissed; null or hidden popups give false.
	 */
	boolean dismissPopupWindow(DismissablePopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}

	private void showStylePopup(View anchor, int style) {
		// The first call builds the grid with its listeners; later calls only update its style.
		if (stylePopup == null) {
			ColorGridView colorGrid = new ColorGridView(this, null, style);
			colorGrid.setItemClick(new BackgroundColorListener(this));
			colorGrid.setColor(new SingleColorListener(this));
			stylePopup = new DismissablePopupWindow(colorGrid, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			stylePopup.setOnDismissListener(new DismissListener(this));
			stylePopup.setAnimationStyle(R.anim.up_out);
		} else {
			ColorGridView colorGrid = (ColorGridView) stylePopup.getContentView();
			colorGrid.setStyle(style);
		}

		stylePopup.showAsDropDown(anchor);

	}

	private void showBrushSizePopup() {
		// Built once: progress 1 and the preview from templateView.getBorder() are set only at
		// that first build.
		if (brushPopup == null) {

			int brushMax = getResources().getDimensionPixelSize(R.dimen.brush_max_size);

			StrokeSizeChooser brush = new StrokeSizeChooser(this);
			// The first bound is a quarter of brush_max_size, e.g. 80 px gives 20.
			brush.setRange(brushMax / 4, initialBorder);
			brush.setPreviewVisible(false);

			Log.d("nsjnsjkll", "changeBorder setProgress=" + templateView.getBorder());
			brush.setProgress(1);
			brush.setOnSizeChangeListener(new BorderChangeListener(this, brush));
			brush.setPreviewText(R.string.topbar_eraser_preview_sum, templateView
					.getBorder());

			brushPopup = new DismissablePopupWindow(brush, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		brushPopup.showAsDropDown(brushSizeButton);
	}

	/**
	 * Returns null when size is not positive. The bitmap takes the bounds decoded in onCreate, and
	 * a circle of radius size/2 is drawn centred at half the width and 37/75 of the height, e.g.
	 * 60 by 75 gives centre (30, 37); the width is halved as an integer, so 61 also gives 30.
	 */
	Bitmap genCircleBitmap(float size, int color) {
		if (brushPaint == null || size <= 0)
			return null;

		// Changes the shared brushPaint color, which stays set for later calls.
		brushPaint.setColor(color);
		Bitmap bitmap = Bitmap.createBitmap(bitmapOptions.outWidth,
				bitmapOptions.outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Circle centred horizontally, slightly above the vertical middle.
		canvas.drawCircle(bitmapOptions.outWidth / 2, bitmapOptions.outHeight * 37.f / 75,
				size / 2, brushPaint);
		return bitmap;
	}

	// ActionBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.collage_save, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.collage_save:
			saveCollage();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		Intent data = result;

		// Both request codes update both views with the stored id, 3000 with templateChangeId and
		// 3001 with freedomChangeId. The template view gets the decoded bitmap and the free view
		// gets the file path from the DATA column.
		switch (requestCode) {
		case 3000:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();
				ContentResolver resolver = getContentResolver();
				String[] projection = { MediaStore.Images.Media.DATA };
				// managedQuery ties the cursor to the activity lifecycle, so it is not closed
				// here.
				Cursor cursor = managedQuery(selectedImageUri, projection, null, null,
						null);
				int column_index = cursor.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				try {
					Log.d("nsjnsjkll", "REQUESTCODE_CHANGE_TEMPLAT uri="
							+ selectedImageUri);
					
					// An IOException while decoding skips both replacements, so neither view
					// changes.
					Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, selectedImageUri);

					templateView.replaceBitmap(bmp, templateChangeId);

					freedomView.replacePicture(imagePath, templateChangeId);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3001:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();

				ContentResolver resolver = getContentResolver();
				try {
					Log.d("nsjnsjkll", "REQUESTCODE_CHANGE_TEMPLATE");

					Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, selectedImageUri);

					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(selectedImageUri, projection, null,
							null, null);
					int column_index = cursor.getColumnIndexOrThrow(projection[0]);
					cursor.moveToFirst();
					String imagePath = cursor.getString(column_index);

					freedomView.replacePicture(imagePath, freedomChangeId);

					templateView.replaceBitmap(bmp, freedomChangeId);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
