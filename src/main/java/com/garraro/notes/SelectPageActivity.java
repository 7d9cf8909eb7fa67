package com.garraro.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.c.LoginManager;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.data.NoteDataLibrary;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.StoragePaths;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.export.ExportTask;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.note3.view.ShareDialog;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.DragSortGridView;
import com.garraro.shape.view.TagAction;
import com.garraro.shape.view.TagView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The pages of the note open in the editor. With act_type 1 it is the page manager: copy the chosen
 * pages after a page picked next, delete them, drag a page to another place; the result carries
 * is_edit and, after an edit, tag_track. Otherwise it picks the pages to share, as the "type"
 * extra says; the result carries checked_list and type.
 */
public class SelectPageActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, DragListener {
    ArrayList pages;
    PageGridAdapter adapter;
    boolean loadThumbs = true;
    ArrayList<Integer> checkedList = new ArrayList<Integer>();
    // true after Copy, while the page to paste after is being picked
    boolean editMode;
    boolean edited;
    boolean dialogCancelled;
    // a page operation is running
    boolean busy;
    ArrayList<String> tagTrack = new ArrayList<String>();
    NoteFile pageManager;

    private int actType;
    private int shareType;
    private int insertIndex;
    private DragSortGridView gridView;
    private TextView titleText;
    private ProgressDialog progressDialog;
    private String shareImagePath;
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionManager session = NotesApplication.getInstance().openSession(false, null, null);
        if (session == null || session.getHost() == null) {
            finish();
            return;
        }
        pageManager = session.getHost();
        pages = pageManager.getPages();
        Intent intent = getIntent();
        actType = intent.getIntExtra("act_type", 0);
        shareType = intent.getIntExtra("type", NoteDataLibrary.SHARE_AS_IMAGE);
        int defaultPage = intent.getIntExtra("default_page", -1);
        if (defaultPage >= 0 && defaultPage < pages.size()) {
            checkedList.add(Integer.valueOf(defaultPage));
        }

        setContentView(R.layout.select_page);
        titleText = (TextView) findViewById(R.id.select_page_title);
        findViewById(R.id.select_page_menu).setOnClickListener(this);
        View copyButton = findViewById(R.id.select_page_copy);
        View deleteButton = findViewById(R.id.select_page_delete);
        View shareButton = findViewById(R.id.select_page_share);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        gridView = (DragSortGridView) findViewById(R.id.select_page_grid);
        adapter = new PageGridAdapter(this, this);
        gridView.setAdapter(adapter);
        if (actType == 1) {
            shareButton.setVisibility(View.GONE);
            gridView.setDragHideViewIds(R.id.markButton);
            gridView.setDragListener(this);
            gridView.setOnItemLongClickListener(gridView.getItemLongClickListenerInstance());
        } else {
            copyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        LoginManager.getInstance().registerCallback(new FacebookLoginListener(this));
        updateSelectionUi();
    }

    @Override
    protected void onDestroy() {
        loadThumbs = false;
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            editMode = false;
            updateSelectionUi();
        } else if (actType == 1) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_page_menu) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.getMenu().add(0, 1, 0, R.string.fih_notepad_select_all_menu_txt);
            popup.getMenu().add(0, 2, 0, R.string.fih_notepad_unselect_all_menu_txt);
            popup.setOnMenuItemClickListener(new PageMenuItemListener(this));
            popup.show();
        } else if (checkedList.isEmpty()) {
            ToastHelper.showToastResId(this, R.string.fih_note_list_operation_no_item_select);
        } else if (id == R.id.select_page_copy) {
            editMode = true;
            updateSelectionUi();
        } else if (id == R.id.select_page_delete) {
            new AlertDialog.Builder(this).setMessage(R.string.fih_notepad_delete_message_txt)
                    .setPositiveButton(android.R.string.ok, new PageDialogClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (id == R.id.select_page_share) {
            if (shareType == NoteDataLibrary.SHARE_AS_IMAGE) {
                ShareDialog dialog = new ShareDialog(this);
                shareBitmap = null;
                dialog.setShareBitmap(buildShareBitmap());
                dialog.show();
            } else {
                finishWithResult();
            }
        }
    }

    /** The progress dialog was cancelled: the running operation stops after its current page. */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialogCancelled = true;
    }

    static void accessSelectAll(SelectPageActivity activity, boolean all) {
        activity.checkedList.clear();
        if (all) {
            for (int i = 0; i < activity.pages.size(); i++) {
                activity.checkedList.add(Integer.valueOf(i));
            }
        }
        activity.adapter.notifyDataSetChanged();
        activity.updateSelectionUi();
    }

    /**
     * A tap on a page: while pasting, the copies go after it; otherwise it is chosen or let go.
     */
    static void accessSetCurrentPage(SelectPageActivity activity, int index) {
        if (activity.editMode) {
            activity.editMode = false;
            activity.insertIndex = index + 1;
            activity.startOperation(1);
            return;
        }
        Integer page = Integer.valueOf(index);
        if (!activity.checkedList.remove(page)) {
            activity.checkedList.add(page);
        }
        View cell = activity.gridView.getItemView(index);
        if (cell != null) {
            ((PageViewHolder) cell.getTag()).markCheckBox.setChecked(activity.checkedList.contains(page));
        }
        activity.updateSelectionUi();
    }

    /** Where the next copy goes; each copy follows the one before. */
    int getInsertIndex() {
        return insertIndex++;
    }

    void deletePages() {
        startOperation(3);
    }

    private void startOperation(int mode) {
        if (busy) {
            return;
        }
        busy = true;
        // the task casts its parameters to PageOperation[], so the array type is given here
        new PageOperationTask(this).execute((Object[]) new PageOperation[] {
            new PageOperation(this, new ArrayList(checkedList), mode)
        });
    }

    void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getText(R.string.fih_notepad_wait_txt));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.show();
    }

    void hideProgress() {
        busy = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void updateSelectionUi() {
        if (editMode) {
            titleText.setText(R.string.fih_note_paste_select_page);
        } else {
            titleText.setText(getString(R.string.fih_notepad_select_menu_text, checkedList.size()));
        }
    }

    /** The page background: a template drawable, or the page's cached background picture. */
    void setThumbnail(int index, ImageView imageView) {
        NotePage page = adapter.getPage(index);
        String label = page.getLabel();
        if (!TextUtils.isEmpty(label) && label.startsWith("R.drawable.")) {
            imageView.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(label));
        } else {
            Bitmap background = page.getBitmap(true, 4);
            if (background != null) {
                imageView.setBackground(new BitmapDrawable(getResources(), background));
            }
        }
        imageView.setOnClickListener(new PageSelectClickListener(this, index));
    }

    /** Shows the pictures SelectPageThumbnailTask has just loaded, if the page's cell is on screen. */
    void bindThumbnail(int index) {
        View cell = gridView.getItemView(index);
        NotePage page = adapter.getPage(index);
        if (cell == null || page == null) {
            return;
        }
        PageViewHolder holder = (PageViewHolder) cell.getTag();
        setThumbnail(index, holder.thumbnail);
        holder.thumbnail.setImageBitmap(page.renderPreview(true, 4));
    }

    @Override
    public void onPagePicked(int index) {
    }

    /** A page dragged to another place is moved there in the note. */
    @Override
    public void onPageMoved(int oldPosition, int newPosition) {
        NotesApplication.getInstance().openSession(false, null, null).execute(ActionCommand.NOTE_DATA_MOVESCREEN,
                Integer.valueOf(oldPosition), Integer.valueOf(newPosition), pages.get(oldPosition));
        // page tags are 1-based
        tagTrack.add(TagView.formatOperation(TagAction.SWAP_PAGE, oldPosition + 1, Integer.valueOf(newPosition + 1)));
        edited = true;
        pages = pageManager.getPages();
        checkedList.clear();
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    @Override
    public void onPageSwapped(int index) {
    }

    /**
     * Page manager: is_edit, and tag_track after an edit. Page picker: the chosen pages in page
     * order and the share type.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        if (actType == 1) {
            intent.putExtra("is_edit", edited);
            if (edited) {
                intent.putStringArrayListExtra("tag_track", tagTrack);
            }
        } else {
            ArrayList<Integer> checked = new ArrayList<Integer>(checkedList);
            Collections.sort(checked);
            intent.putIntegerArrayListExtra("checked_list", checked);
            intent.putExtra("type", shareType);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The first chosen page drawn on its background, written to a PNG for the social targets.
     */
    private Bitmap buildShareBitmap() {
        if (shareBitmap != null) {
            return shareBitmap;
        }
        NotePage page = (NotePage) pages.get(Collections.min(checkedList).intValue());
        Bitmap overlay = page.renderPreview(false, 1);
        if (overlay == null) {
            return null;
        }
        String label = page.getLabel();
        Bitmap background;
        if (!TextUtils.isEmpty(label) && label.startsWith("R.drawable.")) {
            background = ResourceUtil.drawableToBitmap(getResources(),
                    NotesApplication.getInstance().getDrawableResId(label), overlay.getWidth(), overlay.getHeight());
        } else {
            background = page.getBitmap(false, 1);
        }
        if (background == null) {
            background = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            background.eraseColor(Color.WHITE);
        }
        shareImagePath = ExportTask.uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR + File.separator + "share_", ".png");
        if (DimenUtils.writeBitmap(background, overlay, shareImagePath)) {
            shareBitmap = BitmapFactory.decodeFile(shareImagePath);
        }
        return shareBitmap;
    }

    public boolean hasPublishPermission() {
        return LoginManager.getInstance().hasPermission("publish_actions");
    }

    public void requestPublishPermission() {
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /** Posts the chosen page to Facebook with the message. */
    public void shareToFacebook(Bitmap bitmap, String message) {
        com.facebook.d.c.a_2 dialog = new com.facebook.d.c.a_2(this);
        dialog.registerCallback(new FacebookShareListener(this));
        dialog.show(new com.facebook.d.b.c_2());
    }

    /** Offers the chosen page's picture with the message to the apps that take both. */
    public void shareImage(Bitmap bitmap, String message) {
        if (buildShareBitmap() == null) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
        startActivity(Intent.createChooser(share, getString(R.string.fih_notepad_share_via)));
    }

    /** Posting to Weibo needs a signed-in user: the sign-in comes first. */
    public void shareToWeibo(Bitmap bitmap, String message) {
        new SsoHandler(this).authorize(new WeiboLoginListener(this));
    }
}
