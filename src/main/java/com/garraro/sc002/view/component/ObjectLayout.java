/*
 * Holds the views of one note page's objects and keeps their stacking order in objectList, where
 * later entries draw above earlier ones. addNoteObject builds a view for a NoteItem by its type,
 * then attachObject applies its bounds and addObject registers this layout as its listener and
 * adds it to the list and the view tree. The move, insert, delete and remove methods change the
 * list first and then call rebuildChildren, which re-adds every view in list order. Changes made
 * by the user are also sent as commands to the hosting activity's data hub. editView tracks the
 * one object being edited, and touches reach this layout only while editMode is on.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.SimpleCallback;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.shape.view.EditorToolView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectLayout extends FrameLayout implements OnToggleListener,
		MoveActionListener {

	/**
	 * Set by addObject when it starts editing a new object, and by the setter; nothing here clears
	 * it.
	 */
	private NoteObjectView currentObject;;

	private boolean editMode = false;

	/**
	 * Only one object is edited at a time: onToggle disables the others when one turns on. delete
	 * clears this field if it pointed to the removed view.
	 */
	private NoteObjectView editView;// object with edit mode
	private ContactBox currentContactBox;// object with contact action
	private ImageBox currentImageBox;
	private ClipartObject currentShapeBox;
	private SimpleCallback contentChangeListener;

	/**
	 * This list, not the child order, is the source of truth: rebuildChildren derives the children
	 * from it.
	 */
	private List objectList;

	private EditorToolView optionMenu;

	public List getmObjList() {
		return objectList;
	}

	public ObjectLayout(Context context) {
		super(context);
		initView();
	}

	public ObjectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ObjectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		if (objectList == null)
			objectList = new ArrayList();
		setBackgroundColor(Color.TRANSPARENT);
		setOnClickListener(null);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setCurrentContactBox(ContactBox cb) {
		this.currentContactBox = cb;
	}

	public ContactBox getCurrentContactBox() {
		return currentContactBox;
	}

	public void setCurrentShapeBox(ClipartObject cb) {
		this.currentShapeBox = cb;
	}

	public ClipartObject getCurrentShapeBox() {
		return currentShapeBox;
	}

	public void setCurrentImageBox(ImageBox ib) {
		currentImageBox = ib;
	}

	public ImageBox getCurrentImageBox() {
		return currentImageBox;
	}

	public void setCurrentObject(NoteObjectView no) {
		this.currentObject = no;
	}

	public NoteObjectView getCurrentObject() {
		return currentObject;
	}

	/**
	 * A null view is ignored. When adjustBounds is true the view starts in editing with focus and
	 * is raised to the front. A text box also enters text editing. The add is then sent to the
	 * data hub, which requires the context to be a NoteViewEditorActivity, since it is cast
	 * without a check.
	 */
	public void addObject(NoteObjectView no, boolean adjustBounds) {
		if (no != null) {
			no.setOnObjectChangedListener(this);
			no.setOnImageEditModeChangeListener(this);
			objectList.add(no);
			super.addView(no, new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			
			// View mode is the inverse of the activity's alt mode; any other context leaves the
			// view's mode untouched.
			if (mContext instanceof NoteViewEditorActivity) {
				no.setViewMode(!((NoteViewEditorActivity)mContext).isAltMode());
			}
			if (adjustBounds) {
				no.enableEditing();
				no.requestFocus();
				currentObject = no;
				editView = no;
				editMode = true;
				super.bringChildToFront(no);
				if (contentChangeListener != null)
					contentChangeListener.invoke();
				
				if (no.getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE) ||
						no.getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
					((TextBoxView)no).enterEditing();
				}

				// interface to add a new note object
				int pageIndex = ((NoteViewEditorActivity)mContext).getCurrentPageIndex();
				// With no current page, the view is still added but no add command is sent.
				NotePage currentPage = ((NoteViewEditorActivity) mContext).getCurrentNote();
				if (currentPage != null) {
					((NoteViewEditorActivity) mContext).getNoteDataHub()
							.execute(ActionCommand.NOTE_SCREEN_ADDOBJECT,
									no.getNoteObject(), currentPage, pageIndex);
				}
			}
		}
	}

	/**
	 * Removing and re-adding every view makes child order match objectList. For example, list [A,
	 * B, C] gives C as the topmost child. Listeners attached in addObject stay in place.
	 */
	private void rebuildChildren() {
		removeAllViews();
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			NoteObjectView noteObjectView = (NoteObjectView) iterator.next();
			super.addView(noteObjectView);
			noteObjectView.requestFocus();
		}
		notifyContentChanged();
	}

	public void notifyContentChanged() {
		if (contentChangeListener != null)
			contentChangeListener.invoke();

	}

	/**
	 * Swaps the object with the entry above it and can send a move-up command. Expects the object
	 * not to be last, since index + 1 is read without a bounds check.
	 */
	@Override
	public void moveForward(NoteObjectView obj, Boolean withRec) {
		NoteItem nt = obj.noteObject;
		int index = -1;
		// Matches by the underlying NoteItem, not by view identity. The loop keeps the last match,
		// and if nothing matches the call does nothing.
		for (int i = 0; i < objectList.size(); i++) {
			NoteObjectView view = (NoteObjectView) objectList.get(i);
			if (view.noteObject.equals(nt)) {
				index = i;
			}
		}
		if (index != -1) {
			NoteObjectView last = (NoteObjectView) objectList.get(index + 1);
			objectList.set(index, last);
			objectList.set(index + 1, obj);
			rebuildChildren();
			if (withRec) {
				NotePage currentPage = ((NoteViewEditorActivity) mContext)
						.getCurrentNote();
				if (currentPage != null){
					int pageIndex = ((NoteViewEditorActivity)mContext).getCurrentPageIndex();
					((NoteViewEditorActivity) mContext).getNoteDataHub()
							.execute(ActionCommand.NOTE_SCREEN_MOVEOBJECTUP,
									currentPage, obj,pageIndex);
				}
			}
		}

	}

	/**
	 * Swaps the object with the entry below it and can send a move-down command. Expects the
	 * object not to be first, since index - 1 is read directly.
	 */
	@Override
	public void moveBackward(NoteObjectView obj, Boolean withRec) {
		NoteItem nt = obj.noteObject;
		int index = -1;
		for (int i = 0; i < objectList.size(); i++) {
			NoteObjectView view = (NoteObjectView) objectList.get(i);
			if (view.noteObject.equals(nt)) {
				index = i;
			}
		}
		if (index != -1) {
			NoteObjectView last = (NoteObjectView) objectList.get(index - 1);
			objectList.set(index, last);
			objectList.set(index - 1, obj);
			rebuildChildren();
			if (withRec) {
				NotePage currentPage = ((NoteViewEditorActivity) mContext)
						.getCurrentNote();
				if (currentPage != null){
					int pageIndex = ((NoteViewEditorActivity)mContext).getCurrentPageIndex();
					((NoteViewEditorActivity) mContext).getNoteDataHub()
							.execute(ActionCommand.NOTE_SCREEN_MOVEOBJECTDOWN,
									currentPage, obj,pageIndex);
				}
			}
		}
	}

	/**
	 * Moves the object to the end of the list, making it topmost. The original index is sent with
	 * the command.
	 */
	@Override
	public void moveToTop(NoteObjectView obj, Boolean withRec) {
		int size = objectList.size();
		// Starting at size means an object that is not found fails the index < size - 1 test and
		// nothing changes. For example, with size 4 and the object at index 1, it is removed and
		// re-added at index 3; if it is already at 3, nothing happens.
		int index = size;
		NoteItem nt = obj.noteObject;
		for (int i = 0; i < objectList.size(); i++) {
			NoteObjectView view = (NoteObjectView) objectList.get(i);
			if (view.noteObject.equals(nt)) {
				index = i;
			}
		}
		if (index < size - 1) {
			objectList.remove(index);
			objectList.add(size - 1, obj);
			rebuildChildren();
			if (withRec) {
				NotePage currentPage = ((NoteViewEditorActivity) mContext)
						.getCurrentNote();
				if (currentPage != null) {
					int pageIndex = ((NoteViewEditorActivity) mContext).getCurrentPageIndex();
					((NoteViewEditorActivity) mContext).getNoteDataHub()
							.execute(ActionCommand.NOTE_SCREEN_MOVEOBJECTTOP,
									currentPage, obj, index,pageIndex);
				}
			}
		}
	}

	/**
	 * Moves the object to index 0, making it bottommost.
	 */
	@Override
	public void moveToBottom(NoteObjectView obj, Boolean withRec) {
		NoteItem nt = obj.noteObject;
		int index = -1;
		for (int i = 0; i < objectList.size(); i++) {
			NoteObjectView view = (NoteObjectView) objectList.get(i);
			if (view.noteObject.equals(nt)) {
				index = i;
			}
		}
		// An index of 0 (already at the bottom) or -1 (not found) leaves the list untouched and
		// sends no command.
		if (index > 0) {
			objectList.remove(index);
			objectList.add(0, obj);
			rebuildChildren();
			if (withRec) {
				NotePage currentPage = ((NoteViewEditorActivity) mContext)
						.getCurrentNote();
				if (currentPage != null){
					int pageIndex = ((NoteViewEditorActivity)mContext).getCurrentPageIndex();
					((NoteViewEditorActivity) mContext).getNoteDataHub()
							.execute(
									ActionCommand.NOTE_SCREEN_MOVEOBJECTBOTTOM,
									currentPage, obj, index,pageIndex);
				}
			}
		}
	}

	/**
	 * Sends no command, and it rebuilds even if obj was not in the list. The index is taken after
	 * removal, so for [A, B, C] moving A to index 2 gives [B, C, A].
	 */
	public void insertObjectAt(NoteObjectView obj, int index) {
		objectList.remove(obj);
		objectList.add(index, obj);
		rebuildChildren();
	}

	/**
	 * Unlike removeByNote, this keeps the view's listeners and sends a remove command to the data
	 * hub.
	 */
	@Override
	public void delete(NoteObjectView view) {
		objectList.remove(view);
		if (editView == view)
			editView = null;
		rebuildChildren();
		// If the deleted view was being edited, the new last object, which is topmost, goes into
		// editing.
		focusLastObject();
		
		int pageIndex = ((NoteViewEditorActivity) mContext).getCurrentPageIndex();
		NotePage currentPage = ((NoteViewEditorActivity) mContext).getCurrentNote();
		if (currentPage != null)
			((NoteViewEditorActivity) mContext).getNoteDataHub().execute(
					ActionCommand.NOTE_SCREEN_REMOVEOBJECT, view.getNoteObject(),
					currentPage,pageIndex);
	}

	@Override
	public int getIndex(NoteObjectView obj) {
		return objectList.indexOf(obj);
	}

	@Override
	public int getImageCount() {
		return objectList.size();
	}

	/**
	 * Detaches the view's listeners so it no longer calls back into this layout. Rebuilds even
	 * when no view matches.
	 */
	public void removeByNote(NoteItem nt) {
		NoteObjectView target = findObject(nt);
		if (target != null) {
			objectList.remove(target);
			target.removeObjectChangedListener();
			target.removeImageEditModeListener();
		}
		rebuildChildren();
	}

	public List getObjList() {
		return this.objectList;
	}

	/**
	 * Keeps an existing editView; only when there is none does it pick the last object. With an
	 * empty list it does nothing and editMode is unchanged.
	 */
	public void focusLastObject() {
		if (getImageCount() > 0) {
			if (editView == null)
				editView = (NoteObjectView) objectList.get(getImageCount() - 1);
			editView.enableEditing();
			editMode = true;
		}
	}

	public void setEditView(NoteObjectView view) {
		editView = view;
	}

	/**
	 * Passes true to disableEditing, while onToggle passes false for the views it turns off.
	 */
	public void exitEditMode() {
		if (editView != null)
			editView.disableEditing(true);
		setEditMode(false);
	}

	public void notifyEditView() {
		if (editView != null) {
			editView.hidePopup();
		}
	}

	/**
	 * Outside edit mode the layout never intercepts, so touches go to the object views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return editMode ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return editMode ? super.onTouchEvent(ev) : false;
	}

	/**
	 * The view toggled on becomes editView and every other object leaves editing. A view toggling
	 * off clears editView even if another view was recorded.
	 */
	@Override
	public void onToggle(NoteObjectView view, boolean on) {
		if (on) {
			editView = view;
			for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
				NoteObjectView noteObjectView = (NoteObjectView) iterator
						.next();
				if (noteObjectView != view)
					noteObjectView.disableEditing(false);
			}
		} else {
			editView = null;
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean mode) {
		this.editMode = mode;
	}

	public void setViewModeAll(boolean viewMode) {
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			NoteObjectView noteObjectView = (NoteObjectView) iterator.next();
			noteObjectView.setViewMode(viewMode);
		}
	}
	/**
	 * Re-applies stored text to title, text box and complex weather views; other types are
	 * skipped.
	 */
	public void refreshTextContents() {
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			NoteObjectView noteObjectView = (NoteObjectView) iterator.next();
			NoteObjectType type = noteObjectView.getNoteObjectType();
			if (type.equals(NoteObjectType.NOTE_TEXT_TITLE)) {
				DateTimeBox ttv = (DateTimeBox) noteObjectView;
				ttv.setText(ttv.getContent());
			} else if (type.equals(NoteObjectType.NOTE_TEXT_BOX)
					|| type.equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)) {
				TextBoxView tbv = (TextBoxView) noteObjectView;
				tbv.setHint(tbv.getNoteObject().getFilePath());
			} else if (type.equals(NoteObjectType.NOTE_WEATHER_COMPLEX)) {
				WeatherBox box = (WeatherBox) noteObjectView;
				box.setContent(box.getContent());
			}
		}
	}
	/**
	 * Always builds a ContactBox, whatever the item's type. show decides whether it starts in
	 * editing, as in addNoteObject.
	 */
	public void addTextNote(NoteItem nt, boolean adjustBounds, boolean show) {
		Context context = getContext();
		SpannableStringBuilder itemTxt = nt.getItemText();

		ContactBox cb = new ContactBox(context, this, nt, false);
		cb.setText(itemTxt);
		if (!adjustBounds)
			cb.disableEditing(false);
		attachObject(nt, cb, show);
	}

	/**
	 * adjustBounds is used only by the location case. show is what attachObject passes as
	 * adjustBounds, so it decides whether the new view starts in editing and sends an add command.
	 * Types without a case add nothing.
	 */
	public void addNoteObject(NoteItem nt, boolean adjustBounds, boolean show) {
		Context context = getContext();
		SpannableStringBuilder itemTxt = nt.getItemText();
		if (itemTxt == null) {
			itemTxt = new SpannableStringBuilder();
		}
		NoteObjectType type = nt.getObjectType();
		switch (type) {
		case NOTE_TEXT_BOX:
			TextBoxView tu = new TextBoxView(context, this, nt);
			tu.setOptionMenu(optionMenu);
			tu.setContentText(itemTxt, false);
			tu.setHint(nt.getFilePath());
			setTextBoxBgBmp(tu);
			
			// show default information
			if(itemTxt.length() == 0){
				// Only empty text boxes take colour and size from the item, and a width of 0 keeps
				// the default size.
				tu.setTextColor(nt.getStyle());
				if(nt.getWidth()!=0){
					tu.setTextSize(nt.getWidth());
				}
			}
			attachObject(nt, tu, show);
			break;
		case NOTE_TEXT_BOX_SINGLE_LINE:
			TextBoxView tv = new TextBoxView(context, this, nt);
			tv.setOptionMenu(optionMenu);
			tv.setContentText(itemTxt, false);
			tv.setHint(nt.getFilePath());
			setTextBoxBgBmp(tv);
			attachObject(nt, tv, show);
			break;
		case NOTE_TIME:
			DateTimeBox2 tb2 = new DateTimeBox2(context, this, nt);
			// Time and date share DateTimeBox2 and differ only by the type passed here (0 for
			// time, 1 for date). The item's order value is applied as the background.
			tb2.applyType(0, false);
			tb2.setOptionMenu(optionMenu);
			tb2.setBackground(nt.getOrder());
			tb2.setTextColor(nt.getStyle());
			if(nt.getWidth()!=0){
				tb2.setTextSize(nt.getWidth());
			}
			// The warning flag is on only for the length of setContent and is switched off right
			// after.
			AppFlags.setWarningEnabled(true);
			tb2.setContent(itemTxt);
			AppFlags.setWarningEnabled(false);
			attachObject(nt, tb2, show);
			break;
		case NOTE_DATE:
			DateTimeBox2 tb3 = new DateTimeBox2(context, this, nt);
			tb3.applyType(1, false);
			tb3.setBackground(nt.getOrder());
			tb3.setTextColor(nt.getStyle());
			if(nt.getWidth()!=0){
				tb3.setTextSize(nt.getWidth());
			}
			AppFlags.setWarningEnabled(true);
			tb3.setContent(itemTxt);
			AppFlags.setWarningEnabled(false);
			attachObject(nt, tb3, show);
			break;
		case NOTE_TEXT_TITLE:
			DateTimeBox ttv = new DateTimeBox(context, this, nt);
			ttv.setOptionMenu(optionMenu);
			ttv.setText(itemTxt);
			ttv.setHint(nt.getFilePath());
			ttv.setBackground(nt.getOrder());
			ttv.setTextColor(nt.getStyle());
			if(nt.getWidth()!=0){
				ttv.setTextSize(nt.getWidth());
			}
			attachObject(nt, ttv, show);
			break;
		case NOTE_CONTINUS:
		case NOTE_MAP:
		case NOTE_IMAGE_CLIPARTS:
		case NOTE_IMAGE:
		case NOTE_REMINDER:
			ImageBox imgv = new ImageBox(context, this, nt, false);
			attachObject(nt, imgv, show);
			// The task starts after the view is attached, so it receives a view already in the
			// list.
			new ThumbnailTask(this).execute(imgv);
			break;
		case NOTE_SHAPE:
			try {
				// The item's name must parse as an integer shape id; for example "12" gives 12. A
				// non-numeric name throws, and the catch adds no view.
				int shapeId = Integer.valueOf(nt.getName());
				ClipartObject shapeObj = new ClipartObject(getContext(), this,
						nt, shapeId, false);
				attachObject(nt, shapeObj, show);
			} catch (NumberFormatException e) {
				// not a shape id; the object is skipped
			}
			break;
		case NOTE_LOCATION:
			LocationBox lb = new LocationBox(context, this, nt, false);
			lb.setOptionMenu(optionMenu);
			AppFlags.setWarningEnabled(true);
			lb.setContent(itemTxt);
			AppFlags.setWarningEnabled(false);
			lb.setTextColor(nt.getStyle());
			if(nt.getWidth()!=0){
				lb.setTextSize(nt.getWidth());
			}
			// The request type is set only for visible items; the request itself is also started
			// only when adjustBounds is true.
			if (nt.isItemVisible()) {
				lb.setRequestType(4098);
				if(adjustBounds){
					lb.requestLocation(4098);
				}
			}
			attachObject(nt, lb, show);
			break;

		case NOTE_WEATHER_COMPLEX:
			// Unlike the other weather case, this one is attached before its content is set, gets
			// no option menu, and runs without the warning flag.
			WeatherBox wc = new WeatherBox(context, this, nt);
			attachObject(nt, wc, show);
			wc.setContent(itemTxt);
			break;
		case NOTE_WEATHER:
			WeatherBox wb = new WeatherBox(context, this, nt);
			wb.setOptionMenu(optionMenu);
			AppFlags.setWarningEnabled(true);
			wb.setContent(itemTxt);
			AppFlags.setWarningEnabled(false);
			wb.setTextColor(nt.getStyle());
			if(nt.getWidth()!=0){
				wb.setTextSize(nt.getWidth());
			}
			attachObject(nt, wb, show);
			break;
		default:
			break;

		}
	}

	/**
	 * Returns the first view whose NoteItem equals nt, or null if none does.
	 */
	public NoteObjectView findObject(NoteItem nt) {
		NoteObjectView objectView = null;
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			NoteObjectView v = (NoteObjectView) iterator.next();
			if (v.getNoteObject().equals(nt)) {
				objectView = v;
				break;
			}
		}
		return objectView;
	}

	private void setTextBoxBgBmp(TextBoxView tv) {
		Bitmap bitmap = tv.getNoteObject().getThumbnail();
		int background = tv.getNoteObject().getOrder();
		// A non-zero background value wins over the thumbnail, and with neither the text box keeps
		// its own background.
		if (background != 0) {
			tv.setBackground(background);
		} else if (bitmap != null) {
			tv.setBackgroundBitmap(bitmap);
		}
	}

	public void clearObjects() {
		// Leaves edit mode while the views are still attached, then detaches listeners before
		// dropping every view and list entry.
		exitEditMode();
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			NoteObjectView noteObjectView = (NoteObjectView) iterator.next();
			if (noteObjectView != null) {
				noteObjectView.removeObjectChangedListener();
				noteObjectView.removeImageEditModeListener();
			}
		}
		removeAllViews();
		objectList.clear();
	}

	/**
	 * The third argument is passed to both applyObjectBounds and addObject, so bounds and the
	 * editing decision follow the same flag.
	 */
	private void attachObject(NoteItem nt, NoteObjectView view,
			boolean adjustBounds) {
		view.applyObjectBounds(nt, adjustBounds);
		addObject(view, adjustBounds);
	}

	public void setOnContentChange(SimpleCallback l) {
		contentChangeListener = l;
	}

	public void setOptionMenu(EditorToolView optionMenu) {
		this.optionMenu = optionMenu;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// After a size or position change, each object view is asked to lay out again.
		if (changed) {
			for (int i = 0; i < objectList.size(); i++) {
				NoteObjectView v = (NoteObjectView) objectList.get(i);
				v.requestLayout();
			}

		}
	}
}
