/*
 * Shows a weather icon button in a draggable note object, plus a text label for the complex object
 * type. Clicking the icon or entering edit toggles a popup of six choices. A choice sets
 * weatherCode 1 to 6, the icon and the label, stores the code followed by the label as the note
 * text, and sends NOTE_OBJECT_SETTEXT to the editor. initViews and setContent take the starting
 * code from the weather provider's current city or from the first character of stored content,
 * without sending a command. Label edits resize the holder to fit the text, capped at the
 * grandparent's width, and update the note bounds.
 */
package com.garraro.sc002.view.component;

import android.content.ContentResolver;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.EditorToolView;

import fih.android.widget.EditText;

public class WeatherBox extends NoteObjectView implements TextWatcher {
	
	private EditText textBox;
	private ImageView iconButton;
	private LinearLayout weatherLayout;
	/**
	 * Created by refreshPopup on first show and reused afterwards.
	 */
	private DismissablePopupWindow chooser;
	private int minContentWidth;
	private Context context;
	/**
	 * Set only by setContent and returned as is by getContent.
	 */
	private SpannableStringBuilder content;
	/**
	 * Runs 1 to 6 in chooser order: sunny, cloudy, partly sunny, rainy, thunder, snow. getContent
	 * falls back to it.
	 */
	private int weatherCode = 1;
	private boolean isComplex = false;//isComplex true:Text+Icon;false:Icon
	
	/**
	 * buildPopup runs first because setIsComplex and setBackground use the views it inflates.
	 */
	public WeatherBox(Context mContext,ObjectLayout containerLayout,NoteItem data) {
		super(mContext, containerLayout, data);
		this.context = mContext;
		
		buildPopup();
		if(NoteObjectType.NOTE_WEATHER_COMPLEX.equals(data.getObjectType())){
			setIsComplex(true);
		}
		setBackground(data.getOrder());
	}
	
	private void setIsComplex(boolean isComplex){
		this.isComplex = true;
		textBox.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflates the content and wires the label and icon to this object. It then sets the minimum
	 * size: the minimum content width, and a height of one line plus three paddings. For example,
	 * a 40 px line with 8 px padding gives 64 px.
	 */
	private void buildPopup() {
		weatherLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.weather_box, null,false);
		textBox = (EditText) weatherLayout.findViewById(R.id.text);
		if(noteObject.getWidth()!=0){
			setTextSize(noteObject.getWidth());
		}
		textBox.setOnTouchListener(this);
		textBox.addWatcher(this);
		iconButton = (ImageView) weatherLayout.findViewById(R.id.btn);
		iconButton.setOnClickListener(this);
		minContentWidth = DimenUtils.getPixelSize(context, R.dimen.textbox_min_width);
		int minContentHeight = textBox.getLineHeight() + DimenUtils.getPixelSize(context, R.dimen.text_box_padding) * 3;

		setMinSize(minContentWidth, minContentHeight);

		setDragable(true);
		attachContent(weatherLayout,null,true);
	}
	
	/**
	 * With no current city (id -1), the sunny code 1 is used. needNotify is false, so the note
	 * text is set but no command is sent.
	 */
	public void initViews(){
		int weahterLabel = 1;
		ContentResolver resolver = context.getContentResolver();    
		int code = com.melrolia.weather.WeatherUtils.getCurrentCityId(resolver);   
		if(code!=-1){
			int condition = com.melrolia.weather.WeatherUtils.getCityCondition(resolver, code);
			weahterLabel = getLabel(com.melrolia.weather.WeatherUtils.createMapper(context).getPopupIcon(condition));
		}
		setWeather(weahterLabel,false);
	}
	
	/**
	 * Turns a popup drawable id into code 2 to 6; the sunny drawable and any unknown id give 1.
	 */
	private int getLabel(int weather){
		int label = 1;
		switch (weather) {
		case R.drawable.popup_cloudy:
			label = 2;
			break;
		case R.drawable.popup_partly_sunny:
			label = 3;
			break;
		case R.drawable.popup_rainy:
			label = 4;
			break;
		case R.drawable.popup_thunder:
			label = 5;
			break;
		case R.drawable.popup_snow:
			label = 6;
			break;
		default:
			break;
		}
		return label;
		
	}

	/**
	 * All six choices call back into onClick, which maps their view ids to codes.
	 */
	private void refreshPopup() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.weather_chooser, null,false);
		ImageView sunny = (ImageView) contentView.findViewById(R.id.sunny);
		ImageView cloudy = (ImageView) contentView.findViewById(R.id.cloudy);
		ImageView partly_sunny = (ImageView) contentView.findViewById(R.id.partly_sunny);
		ImageView rainy = (ImageView) contentView.findViewById(R.id.rainy);
		ImageView thunder = (ImageView) contentView.findViewById(R.id.thunder);
		ImageView snow = (ImageView) contentView.findViewById(R.id.snow);
		sunny.setOnClickListener(this);
		cloudy.setOnClickListener(this);
		partly_sunny.setOnClickListener(this);
		rainy.setOnClickListener(this);
		thunder.setOnClickListener(this);
		snow.setOnClickListener(this);

		chooser = new DismissablePopupWindow(contentView,
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	}
	
	/**
	 * Builds the chooser on first use, then shows it below the icon.
	 */
	private void commitResize() {
		if(chooser==null){
			refreshPopup();
		}
		chooser.showAsDropDown(iconButton);
	}
	
	/**
	 * Returns true only when it dismissed a showing chooser, so callers treat a second tap as
	 * closing it.
	 */
	private boolean updateDegreeText() {
		boolean hasDegreeWarning = false;
		if (chooser != null && chooser.isShowing()) {
			hasDegreeWarning = true;
			chooser.dismiss();
		}
		return hasDegreeWarning;
	}
	
	/**
	 * Ignored while popupWindow is showing. When clickEnabled is false, the click is consumed and
	 * clickEnabled is re-armed. A choice sets the weather with a command, closes the chooser and
	 * notifies the layout. Any other id, such as the icon's, only opens or closes the chooser and
	 * returns without notifying.
	 */
	@Override
	public void onClick(View v) {
			if(popupWindow!=null&&popupWindow.isShowing()){
				return;
			}
			int id = v.getId();
			if (!clickEnabled) {
				clickEnabled = true;
				return;
			}
			
			switch (id) {
			case R.id.sunny:
				setWeather(1,true);
				updateDegreeText();
				break;
			case R.id.cloudy:
				setWeather(2,true);
				updateDegreeText();
				break;
			case R.id.partly_sunny:
				setWeather(3,true);
				updateDegreeText();
				break;
			case R.id.rainy:
				setWeather(4,true);
				updateDegreeText();
				break;
			case R.id.thunder:
				setWeather(5,true);
				updateDegreeText();
				break;
			case R.id.snow:
				setWeather(6,true);
				updateDegreeText();
				break;
			default:
				if(!updateDegreeText()){
					commitResize();
				}
				return;
			}
			objectLayout.notifyContentChanged();
	}
	
	/**
	 * Takes either a code 1 to 6 or the matching popup drawable id. The label goes to textBox, and
	 * the note text becomes the argument followed by the label; 4, for example, gives "4" plus the
	 * rain string. An unmatched value keeps weatherCode and the icon and uses the sunny label.
	 */
	private void setWeather(int weahter,boolean needNotify){
		String text = context.getString(R.string.weather_sunny);
		switch (weahter) {
		case R.drawable.popup_sunny:
		case 1:
			weatherCode = 1;
			text = context.getString(R.string.weather_sunny);
			iconButton.setImageResource(R.drawable.popup_sunny);
			break;
		case R.drawable.popup_cloudy:
		case 2:
			weatherCode = 2;
			text = context.getString(R.string.weather_cloudy);
			iconButton.setImageResource(R.drawable.popup_cloudy);
			break;
		case R.drawable.popup_partly_sunny:
		case 3:
			weatherCode = 3;
			text = context.getString(R.string.weather_partly_sunny);
			iconButton.setImageResource(R.drawable.popup_partly_sunny);
			break;
		case R.drawable.popup_rainy:
		case 4:
			weatherCode = 4;
			text = context.getString(R.string.weather_rain);
			iconButton.setImageResource(R.drawable.popup_rainy);
			break;
		case R.drawable.popup_thunder:
		case 5:
			weatherCode = 5;
			text = context.getString(R.string.weather_thunder);
			iconButton.setImageResource(R.drawable.popup_thunder);
			break;
		case R.drawable.popup_snow:
		case 6:
			weatherCode = 6;
			text = context.getString(R.string.weather_snowy);
			iconButton.setImageResource(R.drawable.popup_snow);
			break;

		default:
			break;
		}
		textBox.setText(text);
		//weatherCode+text:1-晴天;2-阴天;3-阴间多云;4-小雨;5-雷雨;6-小雪;
		String result=weahter+text;
		noteObject.setText(new SpannableStringBuilder(result));
		if(needNotify) notifyWeatherChanged(result);
	}
	
	/**
	 * Works like setWeather but keeps the given label, falling back to the code's default label
	 * only when it is empty. textInfo must not be null.
	 */
	private void setWeatherText(int weahter,String textInfo,boolean needNotify){
		boolean isTextEmpty = textInfo.isEmpty();
		String text = textInfo;
		switch (weahter) {
		case R.drawable.popup_sunny:
		case 1:
			weatherCode = 1;
			if(isTextEmpty) text = context.getString(R.string.weather_sunny);
			iconButton.setImageResource(R.drawable.popup_sunny);
			break;
		case R.drawable.popup_cloudy:
		case 2:
			weatherCode = 2;			
			if(isTextEmpty) text = context.getString(R.string.weather_cloudy);
			iconButton.setImageResource(R.drawable.popup_cloudy);
			break;
		case R.drawable.popup_partly_sunny:
		case 3:
			weatherCode = 3;			
			if(isTextEmpty) text = context.getString(R.string.weather_partly_sunny);
			iconButton.setImageResource(R.drawable.popup_partly_sunny);
			break;
		case R.drawable.popup_rainy:
		case 4:
			weatherCode = 4;			
			if(isTextEmpty) text = context.getString(R.string.weather_rain);
			iconButton.setImageResource(R.drawable.popup_rainy);
			break;
		case R.drawable.popup_thunder:
		case 5:
			weatherCode = 5;			
			if(isTextEmpty) text = context.getString(R.string.weather_thunder);
			iconButton.setImageResource(R.drawable.popup_thunder);
			break;
		case R.drawable.popup_snow:
		case 6:
			weatherCode = 6;			
			if(isTextEmpty) text = context.getString(R.string.weather_snowy);
			iconButton.setImageResource(R.drawable.popup_snow);
			break;

		default:
			break;
		}
		textBox.setText(text);
		//weatherCode+text:1-晴天;2-阴天;3-阴间多云;4-小雨;5-雷雨;6-小雪;
		String result=weahter+text;
		noteObject.setText(new SpannableStringBuilder(result));
		if(needNotify) notifyWeatherChanged(result);
	}
	
	/**
	 * Runs only inside the editor activity, recording the text for its current page.
	 */
	private void notifyWeatherChanged(String result){
		if (context instanceof NoteViewEditorActivity) {
			NoteViewEditorActivity editor = (NoteViewEditorActivity) context;
			int pageIndex = editor.getCurrentPageIndex();
			editor.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject, new SpannableStringBuilder(result), pageIndex);
		}
	}
	
	
	/**
	 * Toggles the chooser: a showing one is closed, otherwise it is opened.
	 */
	@Override
	protected void onEnterEdit() {
		if (!updateDegreeText()) {
			commitResize();
		}
	}
	
	public void setBackground(int color){
		if(color!=-1){
			weatherLayout.setBackgroundColor(color);
		}
	}
	
	public void setTextColor(int color){
		if(color!=-1){
			textBox.setTextColor(color);
		}
	}
	@Override
	public void setTextSize(int textSize){
		if(textSize!=-1){
			textBox.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	/**
	 * Before setContent is called, returns the code alone, such as "3"; afterwards, returns the
	 * builder passed to setContent.
	 */
	@Override
	protected SpannableStringBuilder getContent() {
		if(content==null){
			return new SpannableStringBuilder(String.valueOf(weatherCode));
		}
		return content;
	}
	
	 /**
	  * Null is ignored. Empty content takes its code from the current city, or 1 without one, with
	  * an empty label. Otherwise the first character is the code and the rest is the label, so
	  * "4Rain" gives 4 and "Rain". For "xRain" the code stays 1 but the label is "Rain", because
	  * text is assigned before the parse throws. No command is sent.
	  */
	 public void setContent(SpannableStringBuilder content) {
		 if(content!=null){
			 this.content = content;
			 int weatherId = 1;
			 String text="";
			 String contentStr = content.toString();
			 if(contentStr==null||contentStr.isEmpty()){
				 ContentResolver resolver = context.getContentResolver();
				 int code = com.melrolia.weather.WeatherUtils.getCurrentCityId(resolver);
				 if(code!=-1){
					 int condition = com.melrolia.weather.WeatherUtils.getCityCondition(resolver, code);
					 weatherId = getLabel(com.melrolia.weather.WeatherUtils.createMapper(context).getPopupIcon(condition));
				 }
			 }else{
			    String weather = null;
				try {
					weather = contentStr.substring(0, 1); 
					text = contentStr.substring(1);
					weatherId = Integer.valueOf(weather);
				} catch (Exception e) {
					//Do nothing;
				}
				 
	     	}
			 setWeatherText(weatherId,text,false);
		 }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Skipped for templates and while the warning flag is set. The width is the icon width plus
	 * the resize button width, with three paddings and the measured text added when complex. With
	 * icon 48, resize 24, padding 8 and text 200, the sum is 296, so in a 280 px container the
	 * holder is set to 280.
	 */
	@Override
	public void onTextChanged(CharSequence c, int start, int before, int count) {
		if (template || AppFlags.isWarningEnabled()) {
			return;
		}
		float width = 0;
		View container = ((View) objectLayout.getParent().getParent());
		if (isComplex) {
			width = textBox.getPaint().measureText(c.toString());
		}
		int buttonWidth = getContext().getResources()
				.getDrawable(R.drawable.popup_sunny).getIntrinsicWidth() + DimenUtils
					.getPixelSize(context, R.dimen.resize_button_width);
		if(isComplex)
		buttonWidth += DimenUtils.getPixelSize(context, R.dimen.text_box_padding)*3;
		int r0MinWidth = container.getWidth();
		FrameLayout.LayoutParams hparams = (FrameLayout.LayoutParams) holder.getLayoutParams();
		if (buttonWidth + width > r0MinWidth) {
			hparams.width = r0MinWidth;
			holder.setLayoutParams(hparams);
		} else {
			hparams.width = buttonWidth + (int) width;
			holder.setLayoutParams(hparams);
		}
		
		int dx = DimenUtils.getPixelSize(getContext(),
				R.dimen.half_button_width);
		int dy = dx + DimenUtils.getPixelSize(getContext(),
				R.dimen.rotate_button_height);
		
		// A position of 0 means none is stored, so the holder's current coordinates are used. The
		// bounds are shifted by the button margins dx and dy and shrunk by widthOffset and
		// heightOffset.
		float x = leftPos == 0 ? holder.getX() : leftPos;
		float y = topPos == 0 ? holder.getY() : topPos;
		noteObject.setBounds(x + dx, y + dy, hparams.width
				- widthOffset, hparams.height - heightOffset);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onExitEdit() {
	}

    /**
     * Passes the tool view on to the label's option menu.
     */
    public void setOptionMenu(EditorToolView mView) {
        textBox.setOptionMenu(mView);
    }
	
}
