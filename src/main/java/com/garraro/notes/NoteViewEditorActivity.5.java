package com.garraro.notes;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteImage;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.tutorial.EditToolTutorial;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PasswordDialog;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.ObjectLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteViewEditorActivity extends ModeSwitchActivity 
    implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
    PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener,
    DragListener, OnRangeChangedListener, OnPairSelectedListener,
    OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier,
    OnZoomChangeListener {

    static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult. They must differ from each other and from any
     * other request code this activity uses.
     */
    final static int IMAGE_PICK_CODE = 1234;
    final static int IMAGE_CAPTURE_CODE = 1235;

    protected static final int DIALOG_INSERT_IMAGE_ID = 1;
    protected static final int DIALOG_SET_BACKGROUND_ID = 2;
    protected static final int DIALOG_CHOOSE_BACKGROUND_ID = 3;
    protected static final int DIALOG_SHARE_NOTE_ID = 4;
    protected static final int DIALOG_CONFIRM_EXIT_ID = 6;
    protected static final int DIALOG_CONFIRM_REF_ID = 7;
    protected static final int DIALOG_INSERT_WEATHER_ID = 8;
    protected static final int DIALOG_SET_TEXTBOX_BACK_ID = 9;
    protected static final int DIALOG_EXPORT_NOTE_ID = 5;
    protected static final int DIALOG_RENAME_NOTE_ID = 10;
    protected static final int DIALOG_CONTACTS_LIMIT_ID = 11;
    protected static final int DIALOG_SETTING_PASSWORD_ID = 12;
    protected static final int DIALOG_REMOVE_PASSWORD_ID = 13;

    private SaveInsertImageTask imageTask;

    TextView titleView;
    ObjectLayout objectLayout;
    NoteFile noteModel;
    ImageView addImageButton;
    private ImageView backgroundImageView;
    private ImageView addTagButton;
    private ImageView cameraImageView;
    RecordView noteInfoView;
    private TextSwitcher pageIndicator;
    private FrameLayout contentFrame;
    private RelativeLayout bottomBarLayout;
    EditorToolView toolView;
    EditLayout editLayout;
    RelativeLayout backgroundLayout;
    NoteImage noteActionFactory;
    Bitmap backgroundBitmap;
    private EditToolTutorial fileStore;

    ImageView overlayImageViewA;
    ImageView cameraIcon;
    ImageView autoplayBackground;
    Bitmap bitmapOne;
    Bitmap bitmapTwo;

    private ArrayList pageIndexes;
    private File cameraFile;
    private File cropFile;

    String noteName;
    ArrayList attachments = null;
    /**
     * Width and height in pixels: used as the crop aspect and output size, and as the largest
     * background bitmap kept.
     */
    int[] pageSize = {1080, 1311};

    private List objectList = new ArrayList();
    private Uri fileUri = null;

    static int activeCount = 0;

    OrientationLocker cancelHandler = null;
    Handler uiHandler = new NoteEventHandler(this);
    private Uri pendingUri = null;

    /**
     * The Activity calls this once per id and reuses the returned dialog on later showings.
     * Widgets such as the rename EditText and the password field therefore keep their state
     * between openings.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Context context = wrapThemedContext(this);
        Dialog dialog;
        switch (id) {
        case DIALOG_INSERT_IMAGE_ID:
            IconListAdapter adapter1 = new IconListAdapter(this);
            // Row order matters: the click listener receives the row position, so reordering these
            // pairs changes what each choice does.
            adapter1.addAll(
                new int[][]{
                    {R.drawable.note_picture_icon, R.string.fih_notepad_insert_picture},
                    {R.drawable.note_camera_icon, R.string.fih_notepad_insert_capture}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_insert_image)
                .setAdapter(adapter1, new ImageSourceClickListener(this))
                .create();
            break;

        case DIALOG_SET_BACKGROUND_ID:
            IconListAdapter adapter2 = new IconListAdapter(this);
            adapter2.addAll(
                new int[][]{
                    {R.drawable.note_default_icon, R.string.fih_note_background_default},
                    {R.drawable.note_picture_icon, R.string.fih_note_background_gallery},
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_note_select_background)
                .setAdapter(adapter2, new BackgroundSourceClickListener(this))
                .create();
            break;

        case DIALOG_CHOOSE_BACKGROUND_ID:
            IconListAdapter adapter3 = new IconListAdapter(this);
            adapter3.addAll(
                new int[][]{
                    {R.drawable.note_curpage_icon, R.string.fih_note_set_to_currentpage},
                    {R.drawable.note_allpage_icon, R.string.fih_note_set_to_allpage},
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_note_set_background)
                .setAdapter(adapter3, new BackgroundChoiceClickListener(this))
                .create();
            break;

        case DIALOG_SHARE_NOTE_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_edit_menu_share)
                .setItems(R.array.share_note_dialog, new ShareTypeClickListener(this))
                .create();
            break;

        case DIALOG_CONFIRM_EXIT_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_exit_note_title)
                .setMessage(R.string.note_exit_note_message)
                .setPositiveButton(android.R.string.ok, new FinishClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
            break;
        case DIALOG_EXPORT_NOTE_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_export)
                .setItems(R.array.export_note_dialog, new ExportTypeClickListener(this))
                .create();
            break;

        case DIALOG_CONFIRM_REF_ID:
            IconListAdapter adapter4 = new IconListAdapter(this);
            adapter4.addAll(
                new int[][]{
                    {R.drawable.note_text_singleline_icon,
                        R.string.note_object_text_singleline},
                        {R.drawable.note_text_multipleline_icon,
                            R.string.note_object_text_multipleline}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_insert_texbox)
                .setAdapter(adapter4, new NewTextBoxClickListener(this))
                .create();
            break;

        case DIALOG_INSERT_WEATHER_ID:
            IconListAdapter adapter5 = new IconListAdapter(this);
            adapter5.addAll(
                new int[][]{
                    {R.drawable.note_weather_image_icon,
                        R.string.note_weather_image_only},
                        {R.drawable.note_weather_text_icon,
                            R.string.note_weather_image_text}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_insert_weather)
                .setAdapter(adapter5, new NoteWeatherDialogListener(this))
                .create();
            break;

        case DIALOG_SET_TEXTBOX_BACK_ID:
            IconListAdapter adapter6 = new IconListAdapter(this);
            adapter6.addAll(
                new int[][]{
                    {R.drawable.note_none_icon,
                        R.string.textbox_back_none},
                        {R.drawable.note_color_icon,
                            R.string.textbox_back_color},
                            {R.drawable.note_default_icon,
                                R.string.textbox_back_paper},
                                {R.drawable.note_picture_icon,
                                    R.string.textbox_back_gallery}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.textbox_back_set)
                .setAdapter(adapter6, new TextBoxActionListener(this))
                .create();
            break;

        case DIALOG_RENAME_NOTE_ID:
            View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.common_input_dialog, null);
            final EditText editText = (EditText) dialogView
                .findViewById(R.id.common_input_dlg_edit_text);
            editText.requestFocus();

            final AlertDialog renameDialog = (AlertDialog) new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_rename)
                .setView(dialogView)
                .setPositiveButton(R.string.ok,
                    new TextInputConfirmListener(this, editText))
                .setNegativeButton(R.string.cancel, null)
                .create();
            // The keyboard is forced open so the focused rename field can be typed into straight
            // away.
            renameDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // The watcher gets the dialog as well as the field, so it can react to edits while the
            // dialog is showing.
            editText.addTextChangedListener(
                new TitleTextWatcher(this, renameDialog, editText));

            dialog = renameDialog;
            break;

        case DIALOG_SETTING_PASSWORD_ID:
            dialog = new PasswordDialog(wrapThemedContext(this), uiHandler, noteName)
                .getDialog();
            break;

        case DIALOG_REMOVE_PASSWORD_ID:
            LayoutInflater factory = (LayoutInflater) wrapThemedContext(this)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View textEntryView = factory.inflate(R.layout.remove_password, null);
            final EditText password = (EditText) textEntryView.findViewById(R.id.password);
            CheckBox showPassword = (CheckBox) textEntryView.findViewById(R.id.show_password);
            // Show or hide password
            showPassword
                    .setOnCheckedChangeListener(new PasswordVisibilityListener(this, password));
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.note_remove_password)
                    .setView(textEntryView)
                    .setPositiveButton(
                            R.string.ok,
                            new OldPasswordConfirmListener(this, password, textEntryView))
                            .setNegativeButton(
                                    R.string.cancel,
                                    new HideKeyboardDialogListener(this, textEntryView))
                    .create();
            // The width is adjusted after create() so it applies to the built dialog.
            DimenUtils.adjustDialogWidth(dialog);
            break;

        case DIALOG_CONTACTS_LIMIT_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.contacts_limit_warning)
                .setMessage(R.string.contacts_limit_too_much_contacts)
                .setPositiveButton(R.string.ok, null)
                .create();
            break;

        default:
            // Ids not handled here are passed to the superclass, so every id above must be unique.
            // DIALOG_EXPORT_NOTE_ID is 5 even though it is listed out of order.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    private void renameNote(String newName) {
        String oldName = titleView.getText().toString();
        // Blank or whitespace-only names are rejected. So is a name that differs from the current
        // title only by letter case. Both cases reach the same log line.
        if (!newName.trim().isEmpty() && !newName.equalsIgnoreCase(oldName)) {
            AppFlags.setOneImage(true);
            titleView.setText(newName);
        } else {
            Log.i(TAG2, "rename: empty name");
        }
    }

    final void saveInBackground() {
        // The progress indicator is shown before the worker thread starts, so it is already up
        // when the work begins.
        showProgress();
        new Thread(new BackgroundLoadTask(this)).start();
    }

    final boolean loadBackgroundBitmap() {
        boolean ok = true;
        final ContentResolver cNoteEventHandler = getContentResolver();

        try {
            ParcelFileDescriptor pfd = cNoteEventHandler.openFileDescriptor(Uri.fromFile(cropFile), "r");
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, boundsOpts);
            // The bounds-only decode reads dimensions without allocating pixels. A width or height
            // below 1 means the data could not be decoded as an image.
            if (boundsOpts.outWidth < 1 || boundsOpts.outHeight < 1) {
                // The cropped file is unusable, fall back to the picked image
                pfd.close();
                // From here on pfd refers to the picked image, so the full decode below reads
                // fileUri instead of cropFile.
                pfd = cNoteEventHandler.openFileDescriptor(fileUri, "r");
                BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, boundsOpts);
                if (boundsOpts.outWidth < 1 || boundsOpts.outHeight < 1) {
                    ToastHelper.showToastResId(this, R.string.image_is_invalid);
                    pfd.close();
                    // Only this path shows a toast. Any exception falls through to the catch and
                    // returns false silently.
                    return false;
                }
            }

            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = 1;
            decodeOpts.inPreferQualityOverSpeed = false;
            decodeOpts.inPurgeable = true;
            backgroundBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, decodeOpts);
            // Only bitmaps larger than the page in either dimension are scaled, and always to
            // exactly pageSize with no aspect preserved: 2160x2622 becomes 1080x1311, and
            // 2000x1000 also becomes 1080x1311. Bitmaps within the page are kept at their own
            // size.
            if (backgroundBitmap.getWidth() > pageSize[0] ||
                backgroundBitmap.getHeight() > pageSize[1]) {
                // Shrink to the page size
                backgroundBitmap = Bitmap.createScaledBitmap(
                    backgroundBitmap, pageSize[0], pageSize[1], false);
            }
            pfd.close();

            BitmapCache cache = BitmapCache.getInstance();
            // The bitmap is cached under the crop file's path, even when the pixels came from the
            // fallback fileUri.
            cache.put(cropFile.getAbsolutePath(), backgroundBitmap);
            backgroundLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    final Intent createCropIntent() {
        // The crop file must exist as a target before the intent is built, because its Uri is
        // passed as the "output" extra.
        cropFile = createBackgroundFile(".jpg");

        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setDataAndType(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The aspect ratio and output size both come from pageSize, so a cropped result should
        // already fit the page. loadBackgroundBitmap then needs no scaling for it.
        intent.putExtra("aspectX", pageSize[0]);
        intent.putExtra("aspectY", pageSize[1]);
        intent.putExtra("outputX", pageSize[0]);
        intent.putExtra("outputY", pageSize[1]);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", Uri.fromFile(cropFile));
        intent.putExtra("outputFormat",
            Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    final void startGalleryPicker() {
        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");

            startActivityForResult(intent, IMAGE_PICK_CODE);
            // Orientation is locked only after the picker has actually started. If no activity
            // handles the intent, the exception skips the lock and shows a toast. cancelHandler
            // must be assigned before this runs.
            cancelHandler.lockOrientation();
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
        }
    }

    final void startCameraCapture() {
        String rootDir = NotesApplication.getInstance().getCloudToken();
        String dirPath = rootDir  + File.separator + Environment.DIRECTORY_DCIM;
        File dir = new File(dirPath);
        // The DCIM folder under the app root is created on demand. The camera app is given a file
        // path inside it.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = createImageFileName();
        // cameraFile is set before the intent is sent, so the result handler can find where the
        // photo was written.
        cameraFile = new File(dirPath, fileName);

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, IMAGE_CAPTURE_CODE);
            cancelHandler.lockOrientation();
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
        }
    }

    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(
            "'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return format.format(date) + ".jpg";
    }

    private void insertPendingImage() {
        NoteItem anchorObject = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_IMAGE);
        ImageBox view = new ImageBox(this, objectLayout, anchorObject, true);

        // The save task starts only when loadImage returns 0.
        if (view.loadImage(pendingUri) == 0) { // Succeed to load image
            imageTask = new SaveInsertImageTask(this);
            imageTask.setTarget(view, false);
            imageTask.execute(pendingUri);
        }
        // The pending Uri is cleared whether or not the load succeeded, so a failed image is not
        // retried.
        pendingUri = null;
    }
}
