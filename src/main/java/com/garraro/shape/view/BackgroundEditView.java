/*
 * Renders note pages off-screen in a detached view tree so that a preview bitmap of each page can
 * be captured. One lazily created instance owns the inflated layout and a handler on a shared
 * background HandlerThread. requestPage and dispatchNext post message 2 carrying a ViewItem.
 * loadPage sizes the tree from the stored width and height, fills it with the page's text, objects
 * and scrawl bitmap, and posts message 3 after 200 ms. capturePreview then stores the drawing
 * cache as the page's bitmap. The pending list, the busy state and the static size are shared by
 * these steps.
 */
package com.garraro.shape.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.text.MyEditText;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundEditView {
	
	/**
	 * Set on the first getInstance call; nothing shown ever resets it.
	 */
	private static BackgroundEditView instance = null;
	
	private View rootView;
	private FrameLayout editLayout;
	private MyEditText textLayout;
	private ObjectLayout objectLayout;
	private BrushView brushLayout;
	
	private NotePage currentPage;
	private ArrayList<NoteItem> currentItems;
	
	private BackgroundViewState state = BackgroundViewState.BGVIEW_STATE_IDLE;
	private List<ViewItem> pendingRequests = new ArrayList<ViewItem>();
	
	/**
	 * Static, so a size that is loaded or saved applies to the one instance. A value of -1 means
	 * no size is known yet. applySize uses these values as EXACTLY measure specs.
	 */
	private static int savedWidth = -1, savedHeight = -1;
	private Handler handler;
	
	/**
	 * Started once when the class loads. Every handler this class creates runs on this thread's
	 * looper.
	 */
	private static final HandlerThread backgroundThread = new HandlerThread("genBackgroundThread");
	static {
		backgroundThread.start();
	}
	
	private BackgroundEditView(){
		// The handler exists before the views are inflated, so messages can be posted as soon as
		// the constructor returns.
		handler = new BackgroundEditHandler(this, backgroundThread.getLooper());
		initViews();
	}
	
	public static BackgroundEditView getInstance(){
		if(instance == null){
			instance = new BackgroundEditView();
		}
		return instance;
	}
	
	public static void reloadSize(){
		getInstance().loadSize();
	}
	
	
	private void initViews(){
		rootView = View.inflate(NotesApplication.getInstance().getApplicationContext(), R.layout.note_edit_bg_layout, null);
		editLayout = (FrameLayout) rootView.findViewById(R.id.bg_edit_layout);
		textLayout = (MyEditText) rootView.findViewById(R.id.bg_edit_text_layout);
		objectLayout = (ObjectLayout) rootView.findViewById(R.id.bg_edit_object_layout);
		brushLayout = (BrushView) rootView.findViewById(R.id.bg_edit_brush_layout);
	}
	
	/**
	 * Both keys default to -1, so a fresh install leaves the size unknown.
	 */
	private void loadSize(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
				NotesApplication.getInstance().getApplicationContext());
		int width = sp.getInt("PFS_EDITLAYOUT_WIDTH_KEY", -1);
		int height = sp.getInt("PFS_EDITLAYOUT_HEIGHT_KEY", -1);
		savedHeight = height;
		savedWidth = width;
	}
	
	/**
	 * The root is inflated without a parent, so it gets no layout pass of its own. Measuring and
	 * laying it out at the origin here gives it the stored size before anything is drawn.
	 */
	private void applySize(){
		if(rootView != null){
        	rootView.measure(View.MeasureSpec.makeMeasureSpec(savedWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(savedHeight, View.MeasureSpec.EXACTLY)); 
        	rootView.layout(0, 0, savedWidth, savedHeight);
        }
	}
	
	/**
	 * The write is skipped only when both stored values are positive and match the arguments. For
	 * example, stored 720x1280 called with 720x1280 returns early. While the stored values are
	 * still -1, every call commits.
	 */
	public void saveSize(final int width, final int height){
		if (savedWidth > 0 && savedHeight > 0 && width == savedWidth && height == savedHeight) {
			return;
		}
		savedWidth = width;
		savedHeight = height;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
				NotesApplication.getInstance().getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("PFS_EDITLAYOUT_WIDTH_KEY", width);
		editor.putInt("PFS_EDITLAYOUT_HEIGHT_KEY", height);
		editor.commit();
	}
	
	/**
	 * A request is dropped when one already pending has the same file object (compared by
	 * identity) and the same page index. Otherwise it is appended at the end.
	 */
	synchronized void enqueue(final ViewItem pageItem){
		if (!pendingRequests.isEmpty()) {
			for (final Iterator i = pendingRequests.iterator(); i.hasNext();) {
				final ViewItem j = (ViewItem) i.next();
				if (j.item == pageItem.item && j.index == pageItem.index) {
					return;
				}
			}
			pendingRequests.add(pageItem);
			return;
		} else {
			pendingRequests.add(pageItem);
			return;
		}
	}
	
	/**
	 * Removes from the end, so the most recently queued request is served first.
	 */
	private synchronized ViewItem dequeue() {
		return pendingRequests.isEmpty() ? null : (ViewItem) pendingRequests.remove(pendingRequests.size() - 1);
	}
	
	/**
	 * Removes every pending request for this file object, at any index.
	 */
	synchronized void removeRequests(final NoteFile pdfFile) {
		if (!pendingRequests.isEmpty()) {
			for (final Iterator i = pendingRequests.iterator(); i.hasNext();) {
				if (((ViewItem) i.next()).item == pdfFile) {
					i.remove();
				}
			}

			return;
		} else {
			return;
		}
	}
	
	/**
	 * Does nothing while the state is BUSY or when nothing is pending. Otherwise it posts the
	 * newest pending item as message 2, the same message requestPage sends.
	 */
	final void dispatchNext() {
		if (isBusy() || pendingRequests.isEmpty()) {
			return;
		}
		final Message message = new Message();
		message.what = 2;
		message.obj = dequeue();
		handler.sendMessage(message);
	}
	
	/**
	 * Returns false for a null holder or file, a negative index, or a missing root view. Otherwise
	 * it resets the objects and brush drawing, fills the tree from the page, and returns true.
	 */
	final boolean loadPage(final ViewItem holder){
		if (holder == null  || holder.item == null || holder.index < 0) {
			return false;
		}
		if (rootView == null) {
			return false;
		}
		// Sizing first gives the text and objects the final bounds while they are added.
		applySize();
		objectLayout.clearObjects();
		brushLayout.setDrawingEnabled(false);
		currentPage = holder.item.getPage(holder.index);
		editLayout.setBackground(null);
		// Text, hint and bounds are applied only for visible pages; otherwise text and hint are
		// cleared.
		if (currentPage.isVisible()) {
			final String tag = currentPage.getTag();
			float[] bounds = currentPage.getBounds();
			layoutText(holder, bounds, textLayout);
			if (tag != null) {
				textLayout.setHint(tag);
			}else{
				textLayout.setHint("");
			}
			SpannableStringBuilder text = currentPage.getText();
			if (text != null) {
				textLayout.setText(text);
			}else{
				textLayout.setText("");
			}
		} else {
			textLayout.setHint("");
			textLayout.setText("");
		}
		currentItems = currentPage.getItems();
		// Scrawl items reach the brush layout as a bitmap and are skipped when getImage returns
		// null. Every other item type is added to the object layout.
		if(currentItems!= null && currentItems.size() >0){
			for(NoteItem noteItem : currentItems){
				if(noteItem.getObjectType()==NoteObjectType.NOTE_SCRAWL){
					final Bitmap image = noteItem.getImage(false);
					if(image != null){
						brushLayout.setSourceBitmap(image);
					}
				}else {
					objectLayout.addNoteObject(noteItem, false, false);
				}
			}
		}
		// Sizing again lays out the children that were just added.
		applySize();
		// The follow-up message 3 arrives 200 ms later and carries the same holder.
		scheduleLoad(holder);
		return true;
		
	}
	
	/**
	 * The cache is handed to the page only when it is non-null. It is destroyed afterwards in
	 * either case.
	 */
	final void capturePreview(final ViewItem holder) {
		editLayout.buildDrawingCache();
		final Bitmap drawingCache = editLayout.getDrawingCache();
		if (drawingCache != null) {
			holder.item.getPage(holder.index).setBitmap(drawingCache);
		}
		editLayout.destroyDrawingCache();
		return;
	}
	
	private void scheduleLoad(final ViewItem holder) {
		final Message message = new Message();
		message.what = 3;
		message.obj = holder;
		handler.sendMessageDelayed(message, 200L);
		return;
	}
	
	void setState(final BackgroundViewState nextState) {
		state = nextState;
	}
	
	/**
	 * Only BGVIEW_STATE_BUSY counts as busy.
	 */
	final boolean isBusy() {
		return state == BackgroundViewState.BGVIEW_STATE_BUSY;
	}
	
	/**
	 * Posts directly to the handler without going through the pending list. A null file or a
	 * negative index is ignored.
	 */
	public void requestPage(final NoteFile pdfFile, final int pageIndex) {
		if (pdfFile == null || pageIndex < 0) {
			return;
		} else {
			final ViewItem pageItem = new ViewItem(this, pdfFile, pageIndex);
			final Message message = new Message();
			message.what = 2;
			message.obj = pageItem;
			handler.sendMessage(message);
			return;
		}
	}
	
	/**
	 * bounds holds left, top, width and height. The right margin is whatever is left of the file's
	 * zoom. For example, zoom 1000 and bounds [50, 80, 600, 400] give margins 50, 80, 350, 0,
	 * width 600 and height 400. The int casts truncate toward zero.
	 */
	private void layoutText(ViewItem holder, float[] bounds, MyEditText editText){
		final int version = holder.item.getVersion();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)editText.getLayoutParams();
        editText.a(0, version);
        editText.applyLineSpacing(0.0F, 1.3662F);
        params.setMargins((int)bounds[0], (int)bounds[1], (int)(holder.item.getZoom()-bounds[0]-bounds[2]), 0);
        params.width = (int)bounds[2];
        params.height = (int)bounds[3];
        editText.setLayoutParams(params);
	}

}
