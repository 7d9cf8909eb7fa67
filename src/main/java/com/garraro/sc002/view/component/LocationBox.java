/*
 * Shows a note's location as a one-line, draggable label that fills itself from a location lookup.
 * After the first click is consumed, a click enters editing; onEnterEdit checks a stored
 * permission flag, then fetchLocation either asks a LocationService with request type 4098 or 4096
 * or, without Play services, opens LocationSelectionActivity. requestLocation builds the service
 * with a LocationCallback and posts LocationRetryTask on messageHandler one second later; the
 * callback shows and saves the address, and a failure reaches LocationMessageHandler, which shows
 * the failure text. Each text change resizes the holder width and rewrites the note object's
 * bounds.
 */
package com.garraro.sc002.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.LocationSelectionActivity;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.location.GeocoderUtils;
import com.garraro.sc002.location.LocationResultListener;
import com.garraro.sc002.location.LocationService;
import com.garraro.sc002.model.NoteItem;
import com.garraro.shape.view.EditorToolView;

import fih.android.widget.EditText;

public class LocationBox extends NoteObjectView implements TextWatcher, View.OnClickListener{
    static final String TAG = LocationBox.class.getSimpleName();
    private LinearLayout rootView;
    EditText textView;
    private ImageView menuButton;
    /**
     * Scaled minimum content width; onTextChanged never makes the holder narrower than this.
     */
    private int minContentWidth;
    /**
     * Set only by setContent; getContent prefers it while it is non-empty.
     */
    private SpannableStringBuilder content;

    /**
     * True while a request started from fetchLocation is waiting; LocationCallback then saves the
     * address through the editor instead of writing it straight into the note object.
     */
    boolean awaitingLocation;
    /**
     * Blocks further clicks from entering editing until resetClickPending runs.
     */
    private boolean clickPending;
    private Context context;

    private float displayScale = 1;
    LocationService locationFinder = null;
    private LocationResultListener locationListener = null;
    /**
     * Read by LocationRetryTask when the delayed request runs; it is 4096 unless setRequestType or
     * requestLocation changed it.
     */
    int requestType=4096;

    private Runnable retryTask = new LocationRetryTask(this);
    /* Shows the failure text when a location request fails */
    Handler messageHandler = new LocationMessageHandler(this);

    public LocationBox(Context context, ObjectLayout objectLayout, NoteItem noteObject, boolean scaled) {
        super(context, objectLayout, noteObject);
        this.context = context;
        if(scaled) {
            displayScale = DimenUtils.getScale();
        }
        initViews();
        // initViews must run first because it creates rootView, which setBackground colors.
        setBackground(noteObject.getOrder());
    }

    public void initViews() {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.weather_box, null, false);
        rootView.setOnClickListener(this);
        textView = (EditText) rootView.findViewById(R.id.text);
        // A nonzero stored width is applied as the text size in pixels.
        if (noteObject.getWidth() != 0) {
            setTextSize(noteObject.getWidth());
        }
        textView.setVisibility(VISIBLE);
        // Disabled so the user cannot type; the text comes only from location results and the
        // setters.
        textView.setEnabled(false);
        textView.a(this);
        textView.E();
        menuButton = (ImageView) rootView.findViewById(R.id.btn);
        menuButton.setImageResource(R.drawable.note_location_more);
        menuButton.setOnClickListener(this);

        minContentWidth = getContext().getResources().getDimensionPixelSize(R.dimen.textbox_min_width);
        int minContentHeight = textView.getLineHeight() + getContext().getResources().getDimensionPixelSize(R.dimen.text_box_padding) * 3;
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        minContentWidth = (int) (minContentWidth * displayScale);
        minContentHeight = (int) (minContentHeight * displayScale);
        setMinSize(minContentWidth, minContentHeight);
        setDragable(true);

        attachContent(rootView, null, true);
    }

    public void setRequestType(int type) {
        requestType=type;
    }

    public boolean hasNetwork() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, counts as offline.
        if(info==null||!info.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Shows a waiting text and starts a location request after a short delay, or shows the failure text without a network.
     * @param requestType
     */
    public void requestLocation(int requestType) {
        Log.i(TAG, "initLocation()");
        // When offline, no service is created, so locationFinder stays null and fetchLocation can
        // tell that the request never started.
        if(!hasNetwork()) {
            String location = getContext().getString(R.string.location_fail);
            textView.setText(location);
        } else {
            String message = getContext().getString(R.string.fih_notepad_wait_txt);
            textView.setText(message);
            this.requestType = requestType;
            this.locationListener = new LocationCallback(this);
            locationFinder = new LocationService(context, locationListener);
            // The service is built now but asked only one second later by retryTask, while the
            // waiting text shows.
            messageHandler.postDelayed(retryTask, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // Removing the pending task stops it from running after the view has left the window.
        messageHandler.removeCallbacks(retryTask);
        if (locationFinder != null) {
            locationFinder.stopRequest();
        }
    }

    @Override
    public void onClick(View v) {
        // Consume 1st click
        if (!clickEnabled) {
            clickEnabled = true;
            return;
        }
        // Further clicks are ignored until resetClickPending(). fetchLocation() calls it except on
        // the Play services branch, which returns early once a request has started.
        if (!clickPending) {
            clickPending = true;
            enterEditing();
        }
    }

    public void resetClickPending() {
        clickPending = false;
    }

    void saveContent(SpannableStringBuilder builder) {
        // Saving needs the editor activity as context and text that differs from the stored one;
        // the command carries the current page index.
        if(builder != null && context instanceof NoteViewEditorActivity && !builder.toString().equals(noteObject.getItemText().toString())) {
            final int currentPageIndex = ((NoteViewEditorActivity)context).getCurrentPageIndex();
            ((NoteViewEditorActivity)context).getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject, builder, currentPageIndex);
        }
    }

    @Override
    protected void onEnterEdit() {
        // A missing preference counts as granted.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_permission_state", true)) {
             fetchLocation();
        } else {
            showNoPermissionHint();
        }
    }

    private void showNoPermissionHint() {
        String location = getContext().getString(R.string.permission_no_location_permission_hint);
        textView.setText(location);
    }

    private void fetchLocation() {

        // Request type 4098 skips the Play services check and does not set the current object; an
        // existing service is asked again instead of being rebuilt.
        if(requestType==4098) {
            awaitingLocation = true;
            if (locationFinder == null) {
                requestLocation(4098);
            }
            else {
                String message = getContext().getString(R.string.fih_notepad_wait_txt);
                textView.setText(message);
                locationFinder.requestLocation(4098);
            }
        } else {
            objectLayout.setCurrentObject(this);
            if (GeocoderUtils.isGooglePlayServicesAvailable(context)) {
                awaitingLocation = true;
                if (locationFinder == null) {
                    requestLocation(4096);
                    // locationFinder is still null only when requestLocation found no network, so
                    // clicks are re-enabled at once; after a started request clickPending stays
                    // set until resetClickPending is called elsewhere.
                    if (locationFinder == null) {
                        resetClickPending();
                    }
                    return;
                }
                String message = getContext().getString(R.string.fih_notepad_wait_txt);
                textView.setText(message);
                locationFinder.requestLocation(4096);
                return;
            }
            // let the user pick a location
            Intent intent = new Intent();
            intent.setClass(context, LocationSelectionActivity.class);
            intent.putExtra("object", getId());
            intent.putExtra("location", getContent().toString());
            ((Activity) context).startActivityForResult(intent, 1243);
        }
        resetClickPending();
    }

    public void setBackground(int color) {
        // -1 means keep the current color or size, here and in the setters below.
        if(color!=-1) {
            rootView.setBackgroundColor(color);
        }
    }

    public void setTextColor(int color) {
        if (color != -1) {
            textView.setTextColor(color);
        }
    }

    @Override
    public void setTextSize(int size) {
        if(size!=-1) {
            textView.a(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected SpannableStringBuilder getContent() {
        // When no content was set, the displayed text is copied, which may be the waiting or
        // failure text.
        return content != null && content.length() != 0 ? content : new SpannableStringBuilder(textView.getText().toString());
    }

    /**
     * Sets the location text; an empty text shows the failure text.
     * @param builder
     */
    public void setContent(SpannableStringBuilder builder) {
        if(builder != null) {
            content = builder;
            // An empty builder is stored as content, but the failure text is shown.
            if (builder == null || builder.length() == 0) {
                textView.setText(R.string.location_fail);
            } else {
                textView.setText(builder);
            }
        }
    }

    /**
     * @param location ignored when null or empty.
     */
    public void setLocationText(String location) {
        // Null or empty text leaves both the display and the saved text unchanged.
        if(location==null||location.length()==0) {
            return;
        }
        textView.setText(location);
        saveContent(new SpannableStringBuilder(location));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Template boxes, and any box while the warning flag is on, keep their size.
        if(this.template || AppFlags.isWarningEnabled()) {
            return;
        }
        float textBoxWidth = textView.getPaint().measureText(s.toString());

        int textBoundPadding = DimenUtils.getPixelSize(getContext(), R.dimen.text_box_padding);
        int hw = DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);
        hw += 2 * textBoundPadding;
        int frameWidth = hw + menuButton.getWidth();
        // grow the box to the text width, but not below the minimum width.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getLayoutParams();
        // The width is text width plus menu button, resize button and two paddings, never below
        // minContentWidth. E.g. text 150.6, hw 40, padding 8, menu 48 gives 104+150 = 254.
        if (frameWidth + textBoxWidth > minContentWidth) {
            lp.width = (int) (textBoxWidth) + frameWidth;
            holder.setLayoutParams(lp);
        } else {
            lp.width = minContentWidth;
            holder.setLayoutParams(lp);
        }

        //update NoteObject bounds after re-layout
        hw = DimenUtils.getPixelSize(getContext(), R.dimen.half_button_width);
        int rotateHeight = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height);;
        int vh = rotateHeight + hw; // 半个圆按钮宽度 + 半个矩形按钮高度 = 虚框和上面的距离

        // A zero leftPos or topPos counts as unset, and the holder's current position is used
        // instead.
        float x = leftPos == 0 ? holder.getX() : leftPos;
        float y = topPos == 0 ? holder.getY() : topPos;

        // Uses the same margins as LayoutUpdater: half a button to the left, and the rotate height
        // plus half a button above.
        noteObject.setBounds(x + hw, // left
                y + vh, // top
                lp.width - widthOffset, // width
                lp.height - heightOffset); // height
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onExitEdit() {
    }

    public void setOptionMenu(EditorToolView mToolView){
        textView.setOptionMenu(mToolView);
    }
}
