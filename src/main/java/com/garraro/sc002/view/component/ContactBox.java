/*
 * Hosts a recipient field inside a draggable note object. The field is a MultiAutoCompleteTextView
 * that an Rfc822Tokenizer splits on commas, fed by a chips or contacts autocomplete adapter, and
 * it sits beside a pick button. The pick button tries up to three contact-picker intents in turn.
 * Picked entries come back through addContact, and sendAddressMessage formats them as "name
 * <number>, " text and posts it to the handler. ContactBoxWatcher mirrors user edits into the note
 * data, reading this class's package-visible context, addressField, lastText and visibleRect
 * fields. setText raises the AppFlags warning flag around its writes so the watcher does not
 * record them.
 */
package com.garraro.sc002.view.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import com.garraro.notes.R;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.view.chips.ChipsAdapterBase;
import com.garraro.sc002.view.chips.ChipsAddressTextView;
import com.garraro.sc002.view.chips.ChipsAutoCompleteAdapter;
import com.garraro.sc002.view.chips.ChipsEditable;
import com.garraro.sc002.view.chips.ChipsFeatures;
import com.garraro.sc002.view.chips.ContactsAutoCompleteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBox extends NoteObjectView implements View.OnClickListener{
	
	private static final String TAG = ContactBox.class.getSimpleName();
	Context context;
	Rect visibleRect = new Rect();
	/**
	 * Input type as the layout configures it, saved so enableEditing can restore it after
	 * disableEditing switches the field to TYPE_NULL.
	 */
	private int inputType;
	CharSequence lastText;
	/**
	 * True from the moment a picker launch is attempted until buildPopup runs or every picker
	 * intent fails; while it is set, pick-button clicks are ignored.
	 */
	private boolean pickerPending;
	/**
	 * True between an ACTION_DOWN seen here and the next ACTION_UP or ACTION_CANCEL;
	 * dispatchTouchEvent remaps only an ACTION_UP that arrived without its own down.
	 */
	private boolean touchDown;
	MultiAutoCompleteTextView addressField;
	private ImageView pickButton;
	private LinearLayout contactLayout;
	/**
	 * Multiplies the minimum size in commitResize; stays 1 unless the constructor is asked to
	 * scale.
	 */
	private float displayScale = 1f;
	/**
	 * One filter instance is shared by every box.
	 */
	static final InputFilter ADDRESS_FILTER = new EmailSeparatorFilter();
	private Handler handler = new ResultHandler(this);
	private ChipsAdapterBase chipsAdapter;
	/**
	 * The trailing numbers give each column's position in the array; inserting or reordering
	 * entries shifts those positions.
	 */
	static final String[] PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone._ID, // 0
	ContactsContract.CommonDataKinds.Phone.TYPE, // 1
	ContactsContract.CommonDataKinds.Phone.LABEL, // 2
	ContactsContract.CommonDataKinds.Phone.NUMBER, // 3
	ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 4
	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
	};
	
	/**
	 * commitResize must run first because setTextSize and setBackground write to the addressField
	 * it creates. The item's width is used as a pixel text size, with 0 meaning none is stored,
	 * and its order value is used as the background color.
	 */
	public ContactBox(Context f, ObjectLayout containerLayout,NoteItem data,boolean needScale){
		super(f,containerLayout,data);
		context = f;
		if(needScale) displayScale= DimenUtils.getScale();
		commitResize();
		if(data.getWidth()!=0){
			setTextSize(data.getWidth());
		}
		setBackground(data.getOrder());
	}
	
	/**
	 * Inflates the box layout, configures addressField and the pick button, sets the minimum size
	 * and attaches the layout as this object's content.
	 */
	private void commitResize() {
		contactLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.contact_box, null,false);
		addressField = (MultiAutoCompleteTextView) contactLayout.findViewById(R.id.text);
		InputFilter[] inputFilter = { ADDRESS_FILTER};
		addressField.setFilters(inputFilter);
		new RecipientValidator(this);
		// The chips adapter is used only when the feature flag is on and the inflated field is a
		// ChipsAddressTextView; otherwise a plain contacts adapter is set.
		if (ChipsFeatures.isEnabled()&&addressField instanceof ChipsAddressTextView) {
			chipsAdapter = new ChipsAutoCompleteAdapter(getContext(),
				(ChipsAddressTextView) addressField);
			addressField.setAdapter((ChipsAutoCompleteAdapter)chipsAdapter);
			((ChipsAddressTextView) addressField).initChips();
			((ChipsAddressTextView)addressField).setChipHeight(addressField.getLineHeight());
		} else {
			chipsAdapter = new ContactsAutoCompleteAdapter(getContext());
			addressField.setAdapter((ContactsAutoCompleteAdapter)chipsAdapter);
		}
		// The tokenizer lets autocomplete act on the text after the last comma rather than on the
		// whole field.
		addressField.setTokenizer(new Rfc822Tokenizer());
		// With no validator, the field does not rewrite its text when it loses focus.
		addressField.setValidator(null);
		addressField.addTextChangedListener(textWatcher);
		// Read after all setup so the saved value is the one the field edits with.
		inputType = addressField.getInputType();
		pickButton = (ImageView) contactLayout.findViewById(R.id.btn);
		pickButton.setOnClickListener(this);
		FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Minimum width is the grandparent's width less the resize button. Minimum height is one
		// line plus two paddings. Both are multiplied by displayScale, which is 1 unless needScale.
		setMinSize(
			((View) objectLayout.getParent().getParent()).getWidth()-(int) (DimenUtils.getPixelSize(
				getContext(), R.dimen.resize_button_width) * displayScale),
			(int) ((addressField.getLineHeight() + DimenUtils.getPixelSize(getContext(),
				R.dimen.text_box_padding) * 2) * displayScale));
		setDragable(true);
		attachContent(contactLayout,vp,false);
	}
	
	public void initViews(){
		if(addressField!=null&&addressField instanceof ChipsEditable){
			((ChipsEditable)addressField).refreshChips();
		}
	}
	
	/**
	 * Clears pickerPending so the next pick-button click can launch a picker again.
	 */
	public void buildPopup() {
		pickerPending = false;
	}

	/**
	 * Every click enters edit mode, but only the pick button goes further, and only when no picker
	 * is pending. Without READ_CONTACTS it shows a hint and stops. Otherwise it registers this box
	 * on objectLayout and tries three intents in order, each with its own request code, returning
	 * on the first that starts. onEnterEdit passes addressField, whose id is not R.id.btn, so that
	 * call only enters edit mode.
	 */
	@Override
	public void onClick(View v) {
		enableEditMode();
		int id = v.getId();
		if (id == R.id.btn && !pickerPending) {
			if (ActivityCompat.checkSelfPermission(context,
					android.Manifest.permission.READ_CONTACTS)
					!= PackageManager.PERMISSION_GRANTED) {
				ToastHelper.showToastResId(context,
						R.string.permission_no_contact_permission_hint);
				return;
			}
			// Set before launching so a second tap while the picker opens is ignored.
			pickerPending = true;
			objectLayout.setCurrentContactBox(this);
			try {
				Intent intent = new Intent(
						"android.intent.action.contacts.list.PICKMULTIPHONES");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType(Phone.CONTENT_ITEM_TYPE);
				((Activity) context).startActivityForResult(intent, 2003);
				return;
			} catch (ActivityNotFoundException e2) {
			}
			try {
				String action = "android.intent.action.MULTI_PICKER_PHONE";
				Intent intent = new Intent(action);
				((Activity) context).startActivityForResult(intent,2004);
				return;
			} catch (ActivityNotFoundException e3) {

			}
			try {
				String action = "android.intent.action.GET_CONTENT";
				Intent intent = new Intent(action);
				intent.setType(Phone.CONTENT_ITEM_TYPE);
				((Activity) context).startActivityForResult(intent,2005);
				return;
			} catch (ActivityNotFoundException exception) {

			}
			// Reached only when none of the three intents found an activity.
			pickerPending = false;
			ToastHelper.showToastResId(getContext(),
					R.string.fih_notepad_ap_not_available);
		}
	}
	
	/**
	 * When the container is transformed, an ACTION_UP that came without a matching ACTION_DOWN is
	 * mapped into content coordinates. If it lands in the top band, it is routed by hand to the
	 * field or the pick button. All other events take the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			touchDown = true;
		}else{
			if(container.isTransformed()){
				if(action == MotionEvent.ACTION_UP){
					if(!touchDown){
						// Map the touch point into the content's coordinates
						event.setLocation(event.getX()-holder.getX()-DimenUtils.getPixelSize(context, R.dimen.half_button_width),
								event.getY()-holder.getY()-DimenUtils.getPixelSize(context, R.dimen.rotate_button_height)
								-DimenUtils.getPixelSize(context, R.dimen.half_button_width));
						// With holder at (100, 200), half_button_width 20 and rotate_button_height
						// 30, a touch at (150, 300) has become (30, 50). Only points within
						// resize_button_width plus rotate_button_height of the top are hit-tested.
						if(event.getY()<DimenUtils.getPixelSize(context, R.dimen.resize_button_width)+DimenUtils.getPixelSize(context, R.dimen.rotate_button_height)){
							int x = (int)event.getX();
							int y = (int)event.getY();
							if(isTransformedTouchPointInView(x, y, addressField, null)){
								return addressField.dispatchTouchEvent(event);
							}else if(isTransformedTouchPointInView(x, y, pickButton, null)){
								pickButton.setPressed(true);
								return pickButton.performClick();
							}
						}
					}
				}
			}
		}
		if(action == MotionEvent.ACTION_UP||action == MotionEvent.ACTION_CANCEL){
			touchDown = false;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Stores the number under the "email" key because sendAddressMessage reads the address from
	 * that key.
	 */
	public void addContact(String name,String mobile){
		List address = new ArrayList();
		Map map = new HashMap();
		map.put("name", name);
		map.put("email", mobile);
		address.add(map);
		sendAddressMessage(address);
	}
	
	/**
	 * Chips are finished before the field is locked. TYPE_NULL stops keyboard input, and END
	 * ellipsizing cuts overflowing text with a trailing ellipsis. The superclass call comes last.
	 */
	@Override
	public void disableEditing(boolean needSave){
		if(addressField instanceof ChipsEditable){
			((ChipsEditable)addressField).finishEditing();
		}
		if(pickButton!=null&&addressField!=null){
			pickButton.setVisibility(View.GONE);
			addressField.setInputType(InputType.TYPE_NULL);
			addressField.setEllipsize(TextUtils.TruncateAt.END);
			addressField.clearFocus();
		}
		super.disableEditing(needSave);
	}
	
	/**
	 * Restores the saved input type and turns ellipsizing off, undoing disableEditing.
	 */
	@Override
	public void enableEditing(){
		if(pickButton!=null&&addressField!=null){
			pickButton.setVisibility(View.VISIBLE);
			addressField.setInputType(inputType);
			addressField.setEllipsize(null);
		}
		super.enableEditing();
	}
	
	public void setHint(String hintText){
		addressField.setHint(hintText);
	}
	
	public void setHint(int resId){
		addressField.setHint(resId);
	}
	
	/**
	 * The warning flag stays on while the field is cleared and refilled, so ContactBoxWatcher
	 * skips recording these changes; the cursor is then placed at the end.
	 */
	public void setText(SpannableStringBuilder text){
		Log.d("dev", "text = "+text);
		AppFlags.setWarningEnabled(true);
		addressField.setText("");
		addressField.append(text);
		addressField.setSelection(addressField.getText().toString().length());
		AppFlags.setWarningEnabled(false);
	}
	
	/**
	 * -1 leaves the size unchanged; any other value is in pixels.
	 */
	@Override
	public void setTextSize(int textSize){
		if(textSize!=-1){
			addressField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	/**
	 * -1 leaves the background unchanged.
	 */
	public void setBackground(int color){
		if(color!=-1){
			addressField.setBackgroundColor(color);
		}
	}
	
	@Override
	protected void onEnterEdit() {
		onClick(addressField);
	}
	
	/**
	 * Returns a plain copy of the text, so spans such as chips are not carried over.
	 */
	@Override
	protected SpannableStringBuilder getContent() {
		return new SpannableStringBuilder(addressField.getText().toString());
	}
	

	@Override
	protected void onExitEdit() {
	}

	/**
	 * Instance initializers run before the constructor body, so this watcher already exists when
	 * commitResize registers it.
	 */
	private final TextWatcher textWatcher = new ContactBoxWatcher(this);
	
	/**
	 * Focuses the field, then appends at the end of its text.
	 */
	void appendText(CharSequence cs){
		Log.d(TAG, "ContactBox append--cs---"+cs);
		addressField.requestFocus();
		addressField.append(cs);
	}
	/**
	 * Builds one comma-separated string and posts it with a "need_do_action" flag, using the
	 * StringBuilder itself as the message object. Name "Ann" with address "555" gives "Ann <555>,
	 * ". A null name, or one equal to the address, gives "555, ". Every entry ends with ", ", the
	 * last one included.
	 */
	void sendAddressMessage(List address) {
		StringBuilder recipientList = new StringBuilder();
		int size = address.size();
		for (int i = 0; i < size; i++) {
			Map mapItem = (Map) address.get(i);
			String displayName = (String) mapItem.get("name");
			String emailAddress = (String) mapItem.get("email");
			if (displayName != null && !displayName.equals(emailAddress)) {
				// Names containing an RFC 822 special character are quoted, so "Doe, J" becomes
				// "\"Doe, J\" <555>".
				if (displayName.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
					recipientList.append(Rfc822Token.quoteNameIfNecessary(displayName)
							+ " <" + emailAddress + ">");
				} else {
					recipientList.append(displayName + " <" + emailAddress
							+ ">");
				}
			} else {
				recipientList.append(emailAddress);
			}
			recipientList.append(", ");
		}
		Message msg = new Message();
		msg.obj = recipientList;
		Bundle bundle = new Bundle();
		bundle.putBoolean("need_do_action", true);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Parses a String containing possibly several email addresses separated by
	 * commas and return a list of Map[name,email] , each of which containing a
	 * name and email address. It is ok for an address to be without a name
	 * component.
	 */
	List parseAddresses(String addresses) {
		List result = new ArrayList();
		// Null or empty input gives an empty list.
		if (addresses == null || addresses.length() == 0) {
			return result;
		}
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addresses);
		for (Rfc822Token token : tokens) {
			final String address = token.getAddress();
			// Tokens without an address part are skipped.
			if (TextUtils.isEmpty(address))
				continue;
			// Addresses that fail the check are dropped silently; a bare phone number such as
			// "5551234" has no '@' and is left out.
			if (isValidEmail(address)) {
				Map mapItem = new HashMap();
				String name = token.getName();
				// An empty name becomes null, which sendAddressMessage treats as no name.
				if (TextUtils.isEmpty(name)) {
					name = null;
				}
				mapItem.put("name", name);
				mapItem.put("email", address);
				result.add(mapItem);
			}

		}
		return result;
	}
	
	public static boolean isValidEmail(String mail) {
		int p0 = mail.length();
		int p1 = mail.indexOf('@');
		int p2 = mail.lastIndexOf('@');
		int p3 = mail.indexOf('.', p2 + 1);
		int p4 = mail.lastIndexOf('.');
		return p1 > 0 && p1 == p2 && p2 + 1 < p3 && p3 <= p4 && p4 < p0 - 1;
	}
	
}
