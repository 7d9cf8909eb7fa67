package com.garraro.notes;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.device.BackgroundResources;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.model.PagePosition;
import com.garraro.shape.view.BrushView;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PageAction;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.DateTimeBox;
import com.garraro.sc002.view.component.DateTimeBox2;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.LocationBox;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.WeatherBox;
import com.garraro.sc002.view.text.MyEditText;

/**
 * Undo and redo commands arrive here as an ActionCommand plus an Object... payload. Each case
 * checks the payload's length and element types first, and silently ignores a payload that does
 * not match.
 */
public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher,
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener,
		ActionListener, NoteListener, DragListener, OnRangeChangedListener,
		OnPairSelectedListener, OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier,
		OnZoomChangeListener {

	static final String TAG = NoteViewEditorActivity.class.getSimpleName();

	private ZoomPanelLayout zoomPanel;
	MyEditText editText;
	ObjectLayout objectLayout;
	private BrushView brushView;
	NoteFile noteModel;
	NotePage currentNote;
	private ImageView addButton;
	RecordView noteInfoView;
	RelativeLayout backgroundLayout;

	String currentFolder;

	private int pendingAction = -1;

	private int pageMode = 3;

	private boolean isEditingPage = false;
	private boolean isReadOnly = false;

	int currentPage = 1;
	int pageCount = 0;

	// false while the text is set programmatically
	private boolean isFirstRun = true;

	boolean autoSave = true;

	boolean backgroundPending = false;
	boolean hasPendingChanges = false;

	public boolean isModified = false;

	/**
	 * Payload is [NoteItem, SpannableStringBuilder, page index]. The page index is handed to
	 * setPageMode before the item's view is looked up.
	 */
	private void setItemText(Object... objects) {

		if (objects.length == 3 && objects[0] instanceof NoteItem
				&& objects[1] instanceof SpannableStringBuilder && objects[2] instanceof Integer) {
			NoteItem noteItem = (NoteItem) objects[0];
			SpannableStringBuilder builder = (SpannableStringBuilder) objects[1];

			setPageMode((Integer) objects[2]);

			NoteObjectView objectView = objectLayout.findObject(noteItem);
			NoteObjectType type = noteItem.getObjectType();

			if (objectView != null) {

				// case numbers come from the switch table of NoteObjectType
				switch (objectTypeSwitchTable()[type.ordinal()]) {
				case 1:
				case 2:
					TextBoxView textBoxView = (TextBoxView) objectView;
					textBoxView.setContentText(builder, true);

					break;
				case 4:
					ContactBox contactBox = (ContactBox) objectView;
					contactBox.setText(builder);
					break;
				case 5:
				case 6:
					DateTimeBox2 box = (DateTimeBox2) objectView;
					box.setContent(builder);
					break;
				case 7:
					LocationBox locationBox = (LocationBox) objectView;
					locationBox.setContent(builder);
					break;
				case 8:
					DateTimeBox labelBox = (DateTimeBox) objectView;
					labelBox.setText(builder);
					break;
				case 9:
				case 10:
					WeatherBox weatherBox = (WeatherBox) objectView;
					weatherBox.setContent(builder);
					break;
				default:
					break;
				}

			}

		}
	}

	/**
	 * Payload is [NoteItem, source, page index]. An Integer source is applied as a background id
	 * and a Bitmap source as a bitmap; any other source is ignored. The item's view must be a
	 * TextBoxView.
	 */
	private void setItemBackground(Object... objects) {

		if (objects.length == 3 && objects[0] instanceof NoteItem && objects[2] instanceof Integer) {
			NoteItem noteItem = (NoteItem) objects[0];
			Object source = objects[1];

			setPageMode((Integer) objects[2]);

			TextBoxView container = (TextBoxView) objectLayout.findObject(noteItem);

			if (source instanceof Integer) {
				container.setBackground((Integer) source);

			} else if (source instanceof Bitmap) {
				container.setBackgroundBitmap((Bitmap) source);
			}

		}

	}

	/**
	 * Unlike the item payloads, the page index comes last here: [source, page index]. A null
	 * source leaves both the background and backgroundPending unchanged.
	 */
	private void setPageBackground(Object... objects) {

		if (objects.length == 2 && objects[1] instanceof Integer) {
			setPageMode((Integer) objects[1]);
			Object source = objects[0];
			if (source != null) {
				backgroundPending = false;

				if (source instanceof Bitmap) {
					BitmapDrawable drawable = new BitmapDrawable((Bitmap) source);
					backgroundLayout.setBackgroundDrawable(drawable);

				} else {
					String name = (String) source;
					backgroundLayout.setBackgroundResource(BackgroundResources.getBgResId(name));

				}

			}

		}
	}

	@Override
	public void onAction(ActionCommand event, Object... objects) {

		// case numbers come from the switch table of ActionCommand
		switch (actionCommandSwitchTable()[event.ordinal()]) {
		case 1:
			if (objects.length == 2 && objects[0] instanceof Integer
					&& objects[1] instanceof String) {
				int deletedIndex = (Integer) objects[0];

				// Tags take the page index plus one, so page index 0 is tagged as page 1.
				noteInfoView.addTag(deletedIndex + 1, PageAction.RESTORE_PAGE, null);

				// currentPage is assigned before prepareForPageChange and selectPage run, so both
				// calls already see the restored page as current.
				currentPage = deletedIndex;
				prepareForPageChange();

				selectPage(deletedIndex, false);
				noteInfoView.addTag(deletedIndex + 1, PageAction.SWITCH_PAGE, null);

				// pageCount is re-read from noteModel after every page-structure change so that
				// updatePageControls reflects the model rather than a stale count.
				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		case 2:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				int restoredIndex = (Integer) objects[0];
				noteInfoView.addTag(restoredIndex + 1, PageAction.DELETE_PAGE, null);

				setPageMode(restoredIndex);

				// The view only moves when the removed page is the one on screen. For example,
				// removing page index 3 while viewing it selects index 2.
				if (restoredIndex == currentPage) {
					prepareForPageChange();
					currentPage--;

					selectPage(currentPage, false);
					noteInfoView.addTag(restoredIndex + 1, PageAction.SWITCH_PAGE, null);

				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}

			break;

		case 3:
			if (objects.length >= 3 && objects[0] instanceof Integer
					&& objects[1] instanceof Integer && objects[2] instanceof NotePage) {
				int fromIndex = (Integer) objects[0];
				int toIndex = (Integer) objects[1];

				// The swap is tagged in the from-to direction here; onRedoAction tags it in the
				// reverse direction.
				noteInfoView.addTag(fromIndex + 1, PageAction.SWAP_PAGE, toIndex + 1);
				setPageMode(toIndex);

				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		case 4:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				setPageMode((Integer) objects[0]);

				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		case 5:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				setPageMode((Integer) objects[1]);
				objectLayout.addNoteObject(item, false, false);

			}
			break;
		case 6:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				setPageMode((Integer) objects[1]);
				objectLayout.removeByNote(item);

			}
			break;

		case 7:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				setPageMode((Integer) objects[1]);

				if (noteObjectView != null)
					objectLayout.moveToTop(noteObjectView, false);

			}
			break;

		case 8:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				setPageMode((Integer) objects[1]);

				if (noteObjectView != null)
					objectLayout.moveToBottom(noteObjectView, false);

			}
			break;

		case 9:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				setPageMode((Integer) objects[1]);
				if (noteObjectView != null)
					objectLayout.moveForward(noteObjectView, false);

			}
			break;
		case 10:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				setPageMode((Integer) objects[1]);
				if (noteObjectView != null)
					objectLayout.moveBackward(noteObjectView, false);

			}
			break;

		case 11:
			if (objects.length == 4 && objects[0] instanceof NotePage
					&& objects[1] instanceof SpannableStringBuilder
					&& objects[2] instanceof Integer && objects[3] instanceof PagePosition) {

				NotePage page = ((PagePosition) objects[3]).page;
				// indexOf yields -1 when the page is not in the note's list, and that value is
				// passed on unchanged.
				int pagePosition = noteModel.getPages().indexOf(page);
				setPageMode(pagePosition);

				// No update auto text
				isFirstRun = false;
				editText.setText(currentNote.getText());
				// Puts the cursor after the last character of the restored text.
				editText.setSelection(editText.getText().length());
				// isFirstRun must go back to true right after setText, or later typing by the user
				// would also be treated as a programmatic change.
				isFirstRun = true;

			}
			break;

		case 12:
			setPageBackground(objects);
			break;

		case 14:
			if (objects.length == 4 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float offsetX = (Float) objects[1];
				float offsetY = (Float) objects[2];

				setPageMode((Integer) objects[3]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.translateBy(offsetX, offsetY);
			}
			break;

		case 15:
			if (objects.length >= 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float offsetX1 = (Float) objects[1];
				float offsetY1 = (Float) objects[2];

				int width1 = (Integer) objects[3];
				int height1 = (Integer) objects[4];

				setPageMode((Integer) objects[5]);

				NoteObjectView noteObjectView = objectLayout.findObject(item);
				if (noteObjectView != null) {
					noteObjectView.translateBy(offsetX1, offsetY1);
					noteObjectView.setSize(width1, height1);
				}
			}
			break;

		case 16:
			if (objects.length == 3 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float angle = (Float) objects[1];

				setPageMode((Integer) objects[2]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.setDegree(angle);
			}
			break;

		case 17:
			setItemText(objects);
			break;

		case 18:
			if (objects.length == 3 && objects[0] instanceof NoteItem && objects[1] instanceof Bitmap
					&& objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				Bitmap cropedBitmap = (Bitmap) objects[1];

				setPageMode((Integer) objects[2]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView instanceof ImageBox)
					((ImageBox) objectView).fitBitmap(cropedBitmap);
			}
			break;

		case 19:
			if (objects.length == 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof ClipartObject && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				ClipartObject transformableView = (ClipartObject) objects[1];
				float value = (Float) objects[2];
				int first = (Integer) objects[3];
				int second = (Integer) objects[4];

				setPageMode((Integer) objects[5]);
				// The cast truncates the float toward zero; for example, 12.9f becomes 12.
				if (transformableView != null)
					transformableView.applyStyle((int) value, first, second);
			}
			break;

		case 20:
			setItemBackground(objects);
			break;

		case 21:
			if (objects.length == 4 && objects[1] instanceof Paint && objects[2] instanceof Integer
					&& objects[3] instanceof Boolean) {
				// Stroke points are not type-checked; they go to brushView as a plain Object.
				Object points = objects[0];
				Paint paint = (Paint) objects[1];
				int source = (Integer) objects[2];
				boolean erased = (Boolean) objects[3];
				setPageMode(source);
				brushView.addStroke(points, paint, erased);

			}
			break;

		case 22:
			if (objects.length == 1 && objects[0] instanceof Integer) {
				setPageMode((Integer) objects[0]);
				brushView.undoStroke(false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Replays each command in the opposite direction of onAction. Case 5 removes the item that
	 * onAction adds, case 6 adds the item that onAction removes, and cases 14 and 15 translate by
	 * (-dx, -dy) instead of (dx, dy).
	 */
	@Override
	public void onRedoAction(ActionCommand event, Object... objects) {
		// case numbers come from the switch table of ActionCommand
		switch (actionCommandSwitchTable()[event.ordinal()]) {

		case 1:
			if (objects.length == 2 && objects[0] instanceof Integer
					&& objects[1] instanceof String) {
				int deletedIndex = (Integer) objects[0];

				noteInfoView.addTag(deletedIndex + 1, PageAction.DELETE_PAGE, null);

				// Remove current page
				if (deletedIndex == currentPage) {
					currentPage--;
					removeEmptyPages();

					addButton.setEnabled(true);

					editText.setSelection(editText.getText().length());

				} else {
					reloadPages();
				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		case 2:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				int index = (Integer) objects[0];

				noteInfoView.addTag(index + 1, PageAction.RESTORE_PAGE, null);
				setPageMode(index);
				if (index == currentPage) {

					prepareForPageChange();
					selectPage(currentPage, false);
					noteInfoView.addTag(index + 1, PageAction.SWITCH_PAGE, null);

				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		case 3:
			if (objects.length >= 3 && objects[0] instanceof Integer
					&& objects[1] instanceof Integer && objects[2] instanceof NotePage) {
				int fromIndex = (Integer) objects[0];
				int toIndex = (Integer) objects[1];
				NotePage item = (NotePage) objects[2];

				noteInfoView.addTag(toIndex + 1, PageAction.SWAP_PAGE, fromIndex + 1);
				setPageMode(fromIndex);
				if (fromIndex == currentPage) {
					prepareForPageChange();
					selectPage(currentPage, false);

					noteInfoView.addTag(fromIndex + 1, PageAction.SWITCH_PAGE, null);

				}
				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		case 4:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				pageCount = noteModel.getPageCount();
				// Keeps currentPage inside the new page range. For example, with pageCount 3 a
				// currentPage of 3 becomes 2.
				if (currentPage >= pageCount)
					currentPage = pageCount - 1;
				prepareForPageChange();
				selectPage(currentPage, false);

				updatePageControls();

			}
			break;

		case 5:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				setPageMode((Integer) objects[1]);
				objectLayout.removeByNote(item);

			}
			break;

		case 6:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				setPageMode((Integer) objects[1]);
				objectLayout.addNoteObject(item, false, false);

			}
			break;

		case 7:
			if (objects.length >= 3 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer && objects[2] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int fromIndex = (Integer) objects[1];
				int toIndex = (Integer) objects[2];

				// A page switch happens only when the target page differs from the current one.
				// insertObjectAt then puts the view back at position fromIndex in objectLayout.
				if (toIndex != currentPage) {
					selectPage(toIndex, false);
				}
				if (noteObjectView != null)
					objectLayout.insertObjectAt(noteObjectView, fromIndex);

			}

			break;

		case 8:
			if (objects.length >= 3 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer && objects[2] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int fromIndex = (Integer) objects[1];
				int toIndex = (Integer) objects[2];

				if (toIndex != currentPage) {
					selectPage(toIndex, false);
				}
				if (noteObjectView != null)
					objectLayout.insertObjectAt(noteObjectView, fromIndex);

			}

			break;

		case 9:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int index = (Integer) objects[1];
				if (index != currentPage) {
					selectPage(index, false);
				}

				// Uses moveBackward where onAction case 9 uses moveForward; case 10 mirrors this.
				if (noteObjectView != null)
					objectLayout.moveBackward(noteObjectView, false);

			}
			break;
		case 10:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int index = (Integer) objects[1];
				if (index != currentPage) {
					selectPage(index, false);
				}

				if (noteObjectView != null)
					objectLayout.moveForward(noteObjectView, false);

			}
			break;

		// EditText motion
		case 11:
			if (objects.length == 4 && objects[0] instanceof NotePage
					&& objects[1] instanceof SpannableStringBuilder && objects[2] instanceof Integer
					&& objects[3] instanceof PagePosition) {

				// When isReadOnly is false, the text is taken from the payload's NotePage.
				// Otherwise the SpannableStringBuilder at index 1 is used as-is.
				if (!isReadOnly) {
					isReadOnly = false;
					NotePage note = (NotePage) objects[0];

					setPageMode((Integer) objects[2]);

					// Same guard as in onAction: the flag is cleared only for the duration of
					// setText and restored immediately after.
					isFirstRun = false;
					editText.setText(note.getText());
					isFirstRun = true;

					pageCount = noteModel.getPageCount();
				} else {
					isFirstRun = false;
					editText.setText((SpannableStringBuilder) objects[1]);
					isFirstRun = true;
				}
				editText.setSelection(editText.getText().length());
			}
			break;

		case 12:
			setPageBackground(objects);
			break;

		case 14:
			if (objects.length == 4 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float dx = (Float) objects[1];
				float dy = (Float) objects[2];

				setPageMode((Integer) objects[3]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.translateBy(-dx, -dy);
			}
			break;

		case 15:
			if (objects.length >= 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float dx = (Float) objects[1];
				float dy = (Float) objects[2];
				int width = (Integer) objects[3];
				int height = (Integer) objects[4];

				setPageMode((Integer) objects[5]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null) {
					objectView.translateBy(-dx, -dy);
					objectView.setSize(width, height);
				}
			}
			break;

		case 16:
			if (objects.length == 3 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float angle = (Float) objects[1];

				setPageMode((Integer) objects[2]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.setDegree(angle);
			}
			break;

		case 17:
			setItemText(objects);
			break;

		case 18:
			if (objects.length == 3 && objects[0] instanceof NoteItem && objects[1] instanceof Bitmap
					&& objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				Bitmap cropedBitmap = (Bitmap) objects[1];

				setPageMode((Integer) objects[2]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView instanceof ImageBox)
					((ImageBox) objectView).fitBitmap(cropedBitmap);
			}
			break;

		case 19:
			if (objects.length == 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof ClipartObject && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				ClipartObject transformableView = (ClipartObject) objects[1];
				float value = (Float) objects[2];
				int first = (Integer) objects[3];
				int second = (Integer) objects[4];
				int index = (Integer) objects[5];

				// Unlike onAction case 19, this case switches pages through selectPage, and only
				// when the target page differs from the current one.
				if (index != currentPage) {
					selectPage(index, false);
				}
				if (transformableView != null)
					transformableView.applyStyle((int) value, first, second);
			}
			break;

		case 20:
			setItemBackground(objects);
			break;

		case 21:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof Boolean) {
				int source = (Integer) objects[0];
				boolean erased = (Boolean) objects[1];

				setPageMode(source);

				// When erased is true, the payload must carry the Bitmap at index 2. The break
				// then leaves the switch without clearing the drawing.
				if (erased) {
					Bitmap brushBitmap = (Bitmap) objects[2];
					brushView.restoreBitmap(brushBitmap);
					break;
				}
				brushView.clearDrawing();

			}
			break;

		case 22:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof Boolean) {
				int source = (Integer) objects[0];
				boolean erased = (Boolean) objects[1];

				setPageMode(source);

				if (erased) {
					Bitmap brushBitmap = (Bitmap) objects[2];
					brushView.restoreBitmap(brushBitmap);
					break;
				}
				brushView.clearDrawing();

			}
			break;

		default:
			break;

		}

	}

}
