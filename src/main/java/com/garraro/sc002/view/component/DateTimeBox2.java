/*
 * A note object view that shows a stored timestamp as a time (type 0) or a date (type 1) and lets
 * the user change it through picker dialogs. The value lives as epoch milliseconds in text form.
 * applyType or setContent fills calendar and the text box, a tap opens a time or date picker
 * seeded from calendar, and the picker callbacks write the new value back to calendar, to content
 * and to the editor's note data. calendar must be set, by applyType with initialize or by
 * setContent for types 0 and 1, before any tap or getContent call. The two showing flags are
 * cleared by the dismiss listeners and keep a second dialog from opening while one is up.
 */
package com.garraro.sc002.view.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DateTimeChecks;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteItem;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.EditorToolView;

import fih.android.widget.TextView;

import java.util.Calendar;

public class DateTimeBox2 extends NoteObjectView implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, TextWatcher
{
   /**
    * Holds the last calendar passed to formatTime or formatDate. Pickers are seeded from it and
    * write their result into it.
    */
   private Calendar calendar;
   /**
    * Stays null until a picker sets it or setContent stores raw text. Until then, getContent falls
    * back to calendar's milliseconds.
    */
   private SpannableStringBuilder content;
   private TextView textBox;
   private int textSize = 0;
   private int textColor = Color.BLACK;
   private int background = 0;

   /**
    * Type 0 shows a time and type 1 a date. Type 2 builds no text box at all, so members that
    * touch textBox must not run for it.
    */
   private int type;
   private Context context;
   private DatePickerDialog dateDialog;
   private TimePickerDialog timeDialog;
   /**
    * Each flag is set when its picker is shown and cleared by that picker's dismiss listener, so
    * repeated taps cannot stack dialogs.
    */
   boolean timeDialogShowing = false;
   boolean dateDialogShowing = false;
   

   /**
    * Text size, colour and background are taken from the note item's width, style and order
    * fields.
    */
   public DateTimeBox2( Context context, ObjectLayout parent, NoteItem noteObject )
   {
      super( context, parent, noteObject );
      this.context = context;
      this.textSize = noteObject.getWidth();
      this.textColor = noteObject.getStyle();
      this.background = noteObject.getOrder();
   }

   /**
    * Each call inflates a new text box and attaches it as the view's content.
    */
   private void buildPopup()
   {
      if( this.type != 2 )
      {
         this.textBox = ( (TextView) LayoutInflater.from( this.context ).inflate( R.layout.time_date_box, null, false ) );

         // A size of 0 leaves the inflated text size. A size of -1 is filtered inside setTextSize.
         if( this.textSize != 0)
         {
            setTextSize( this.textSize);
         }
         setTextColor( this.textColor );
         setBackground( this.background );
         this.textBox.setOnClickListener( this );
         this.textBox.a( this );
         // Minimum height is one text line plus three paddings, e.g. a 40px line and 8px padding
         // give 64px.
         setMinSize( getContext().getResources().getDimensionPixelSize( R.dimen.textbox_min_width ), this.textBox.getLineHeight() + 3 * getContext().getResources().getDimensionPixelSize( R.dimen.text_box_padding ) );
         setDragable( true );
         attachContent( this.textBox, null, true );
      }
   }

   public void applyType( int type, boolean initialize )
   {
      this.type = type;
      buildPopup();

      // Without initialize, the caller is expected to supply the value through setContent.
      if( initialize )
      {
         Calendar now = Calendar.getInstance();
         switch( type )
         {
            case 0:
               // Shows the current time and stores the current epoch milliseconds in the note
               // item. The stored value comes from a second Calendar.getInstance call, so it can
               // be slightly later than the displayed one.
               String timeText = formatTime( now );
               this.textBox.setText( timeText );
               SpannableStringBuilder timeValue = new SpannableStringBuilder( "" + Calendar.getInstance().getTimeInMillis() );
               this.noteObject.setText( timeValue );
               break;
            case 1:
               String dateText = formatDate( now );
               this.textBox.setText( dateText );
               SpannableStringBuilder dateValue = new SpannableStringBuilder( "" + Calendar.getInstance().getTimeInMillis() );
               this.noteObject.setText( dateValue );
         }


      }
   }

   public int getType()
   {
      return this.type;
   }

   @Override
   public void onClick( View view )
   {
      // A cleared clickEnabled swallows exactly one tap and then re-arms itself.
      if( !this.clickEnabled ) 
      {
         this.clickEnabled = true;
         return;
      }


      // Type 0 opens the time picker. Types 1 and 2 open the date picker through commitResize.
      switch( this.type )
      {
         case 1:
           commitResize();
            break;
         case 0:
            refreshPopup();
            break;
         case 2:
            commitResize();
            break;
          default:
      }
   }

   /**
    * Besides formatting, this replaces this.calendar with the argument, so callers that only want
    * text save and restore the field around the call.
    */
   private String formatTime( Calendar calendar )
   {
      this.calendar = calendar;
      // The 24-hour choice follows the system time_12_24 setting. A missing setting falls back to
      // 12-hour, e.g. 13:05 shows as 01:05 PM.
      boolean use24Hour = "24".equals( Settings.System.getString( this.context.getContentResolver(), "time_12_24" ) );
      String pattern = "hh:mm aa";

      if( use24Hour )
      {
         pattern = "kk:mm";
      }

      CharSequence formatted = DateFormat.format( pattern, calendar );
      return formatted.toString();
   }

   private String formatDate( Calendar calendar )
   {
      this.calendar = calendar;
      // Uses the short date format of this context's locale.
      return DateFormat.getDateFormat( this.context ).format( this.calendar.getTime() );
   }

   private void refreshPopup()
   {

      boolean use24Hour = "24".equals( Settings.System.getString( this.context.getContentResolver(), "time_12_24" ) );
      // A new dialog is built on each call from calendar's hour and minute, but it is shown only
      // when none is showing.
      this.timeDialog = new TimeDialog( this, this.context, this, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), use24Hour );
      this.timeDialog.setOnDismissListener( new TimeDialogDismissListener( this ) );
      if( timeDialogShowing == false )
      {
         timeDialogShowing = true;
         this.timeDialog.show();
      }
   }

   /**
    * Dismissing triggers the dismiss listeners, which reset the showing flags.
    */
   public void clear()
   {
      if( this.timeDialog != null )
      {
         this.timeDialog.dismiss();
      }

      if( this.dateDialog != null )
      {
         this.dateDialog.dismiss();
      }

   }

   /**
    * Opens the date picker seeded from calendar's year, month and day. Selection is limited to
    * dates from 1 January 1970 through 31 December 2036.
    */
   private void commitResize()
   {
      Time minTime = new Time();
      // Time.set(monthDay, month, year) takes a zero-based month, so this is 1 January 1970 in
      // local time.
      minTime.set( 1, 0, 1970 );

      Time maxTime = new Time();
      // This is midnight starting 1 January 2037. Subtracting 1 ms below makes 31 December 2036
      // the last selectable day.
      maxTime.set( 0, 0, 0, 1, 0, 2037 );
      this.dateDialog = new DateDialog( this, this.context, this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH) );

      this.dateDialog.getDatePicker().setMinDate( minTime.toMillis( false ) );
      this.dateDialog.getDatePicker().setMaxDate( -1L + maxTime.toMillis( false ) );
      this.dateDialog.setOnDismissListener( new DateDialogDismissListener( this) );
      if( dateDialogShowing == false )
      {
         dateDialogShowing = true;
         this.dateDialog.show();
      }
   }


   @Override
   public void onDateSet( DatePicker picker, int year, int month, int day )
   {
      NoteViewEditorActivity editorActivity = null;
      if( this.context instanceof NoteViewEditorActivity )
      {
         editorActivity = (NoteViewEditorActivity) this.context;
      }

      // The past-date check runs only for template boxes in an editor activity whose note has been
      // modified.
      if( ( this.template) && ( editorActivity != null) && ( editorActivity.isModified ) )
      {
         boolean isToday = DateTimeChecks.isToday( year, month, day );
 
         if( DateTimeChecks.isOnOrBeforeDate( year, month, day ) )
         {
            Calendar invalidCalendar = Calendar.getInstance();
            year = invalidCalendar.get(Calendar.YEAR);
            month = invalidCalendar.get(Calendar.MONTH);
            day = invalidCalendar.get(Calendar.DAY_OF_MONTH);

            if( !isToday )
            {

               String invalidValue;
               invalidValue = DateFormat.getDateFormat( this.context ).format( invalidCalendar.getTime() );
               ToastHelper.showToast( this.context, getResources().getString( R.string.todo_date_invalid1 ) + invalidValue + getResources().getString( R.string.todo_date_invalid2 ) );
            }
            else
            {
               validateTime( invalidCalendar );
            }
         }

      }

      // Only year, month and day change; the time of day already in calendar is kept.
      this.calendar.set( year, month, day );

      String dateText = formatDate( this.calendar );
      this.textBox.setText( dateText );
      SpannableStringBuilder value = new SpannableStringBuilder( "" + this.calendar.getTimeInMillis() );
      this.content = value;

      // Order matters: content is set first because updateDegreeText sends getContent to the note
      // data.
      updateDegreeText();
      this.objectLayout.notifyContentChanged();
   }

   @Override
   public void onTimeSet( TimePicker picker, int hourOfDay, int minute )
   {
      int h = hourOfDay;
      int m = minute;
      

      NoteViewEditorActivity editorActivity = null;
      if( this.context instanceof NoteViewEditorActivity )
      {
         editorActivity = (NoteViewEditorActivity) this.context;

      }

      if( ( this.template) && ( editorActivity != null) && ( editorActivity.isModified ) )
      {
         Calendar todoDate = editorActivity.getDateCalendar();     
         if( todoDate != null )
         {
            boolean isToday = DateTimeChecks.isCalendarToday( todoDate );
            boolean isNotPast = DateTimeChecks.isAtOrAfterCurrentTime( h, m );
            if( ( isToday ) && ( !isNotPast ) )
            {
               Calendar invalidCalendar = Calendar.getInstance();
               h = invalidCalendar.get(Calendar.HOUR_OF_DAY);
               m = invalidCalendar.get(Calendar.MINUTE);

               // formatTime overwrites calendar, so the field is saved and restored around it.
               Calendar storedCalendar = this.calendar;
               String invalidValue = formatTime( invalidCalendar );
               this.calendar = storedCalendar;
               ToastHelper.showToast( this.context, getResources().getString( R.string.todo_time_invalid1 ) + invalidValue + getResources().getString( R.string.todo_time_invalid2 ) );
            }

         }

      }

      // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. Seconds and milliseconds keep
      // their previous values.
      this.calendar.set( 11, h );
      this.calendar.set( 12, m );
      

      String timeText = formatTime( this.calendar );
      this.textBox.setText( timeText );
      SpannableStringBuilder value = new SpannableStringBuilder( "" + this.calendar.getTimeInMillis() );
      this.content = value;

      updateDegreeText();
      this.objectLayout.notifyContentChanged();
   }

   public void validateTime( Calendar calendar )
   {

      if( this.context instanceof NoteViewEditorActivity )
      {
         NoteViewEditorActivity editorActivity = (NoteViewEditorActivity) this.context;
         Calendar todoTime = editorActivity.getTimeCalendar();
         if( todoTime != null )
         {
            boolean isNotPast = DateTimeChecks.isAtOrAfterCurrentTime( todoTime.get(Calendar.HOUR_OF_DAY), todoTime.get(Calendar.MINUTE) );
            if( !isNotPast )
            {
               Calendar storedCalendar = this.calendar;
               String timeText = formatTime( calendar );
               this.calendar = storedCalendar;
               ToastHelper.showToast( this.context, getResources().getString( R.string.todo_time_invalid1 ) + timeText + getResources().getString( R.string.todo_time_invalid2 ) );
            }
         }
      }
   }

   /**
    * Sends the current content as a set-text command for this note item on the editor's current
    * page. Outside an editor activity, the change stays local to the view.
    */
   private void updateDegreeText()
   {
      if( ( this.context instanceof NoteViewEditorActivity ) )
      {
         NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) this.context;
         int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
         noteViewEditorActivity.getNoteDataHub().execute( ActionCommand.NOTE_OBJECT_SETTEXT, this.noteObject, getContent(), Integer.valueOf( pageIndex ) );
      }
   }

   @Override
   protected void onEnterEdit()
   {
      // Entering edit behaves like a tap, including the clickEnabled gate.
      onClick(this.textBox);
   }

   @Override
   protected void onExitEdit()
   {
   }

   @Override
   protected SpannableStringBuilder getContent()
   {
      SpannableStringBuilder value = this.content;
      if( value == null )
         value = new SpannableStringBuilder( String.valueOf( this.calendar.getTimeInMillis() ) );

      return value;
   }

   /**
    * A value of -1 leaves the inflated background unchanged. Any other value, 0 included, is
    * applied.
    */
   public void setBackground( int backGroundColor )
   {

      if( backGroundColor != -1)
      {
         this.textBox.setBackgroundColor( backGroundColor );
      }
   }

   public void setTextColor( int textColor )
   {

      if( textColor != -1)
      {
         this.textBox.setTextColor( textColor );
      }
   }

   /**
    * A value of -1 leaves the inflated text size unchanged.
    */
   @Override
   public void setTextSize( int textSize )
   {

      if( textSize != -1)
      {
         float defSize  = textSize;
         this.textBox.a( 0, defSize );
      }
   }


   /**
    * Null is ignored. The text is kept as content and parsed as epoch milliseconds. Text that does
    * not parse, including an empty string, falls back to the current time. For example, "0" shows
    * 1 January 1970 UTC converted to local time.
    */
   public void setContent( SpannableStringBuilder text )
   {

      if( text != null)
      {
         this.content = text;
         Calendar parsedCalendar = Calendar.getInstance();

         try
         {
            long millis = Long.parseLong( text.toString() );
            parsedCalendar.setTimeInMillis( millis );
         }
         catch( NumberFormatException e )
         {
            e.printStackTrace();
         }

         // For type 2, nothing is displayed and calendar is not set.
         switch( this.type )
         {
            case 1:
               String dateText = formatDate( parsedCalendar );
                  // Only empty text is written back to the note item, as the current time's
                  // milliseconds. Other unparsable text is shown as now but left stored unchanged.
                  if( text.toString().isEmpty() )
                     this.noteObject.setText( new SpannableStringBuilder( "" + parsedCalendar.getTimeInMillis() ) );

               this.textBox.setText( dateText );
               break;
            case 0:
               String timeText = formatTime( parsedCalendar );
                  if( text.toString().isEmpty() )
                     this.noteObject.setText( new SpannableStringBuilder( "" + parsedCalendar.getTimeInMillis() ) );

               this.textBox.setText( timeText );
         }         

      }
   }

   @Override
   public void beforeTextChanged( CharSequence text, int start, int count, int after )
   {
   }

   @Override
   public void onTextChanged( CharSequence s, int start, int before, int count )
   {
      // Resizing runs only for non-template boxes while the warning flag is off.
      if( ( this.template != true ) && ( AppFlags.isWarningEnabled() != true ) )
      {
         float width = this.textBox.getPaint().measureText( s.toString() );
         int padding = 2 * DimenUtils.getPixelSize( getContext(), R.dimen.text_box_padding );
         int resizeWidth = padding + DimenUtils.getPixelSize( getContext(), R.dimen.resize_button_width );
         FrameLayout.LayoutParams holderParams = (android.widget.FrameLayout.LayoutParams)this.holder.getLayoutParams();
         // Holder width is the measured text plus two paddings plus the resize button. For
         // example, 100px of text, 8px padding and a 40px button give 156px.
         holderParams.width = ( (int)width + resizeWidth );
         this.holder.setLayoutParams( holderParams );

         int halfButtonSize = DimenUtils.getPixelSize( getContext(), R.dimen.half_button_width );

         int rotateButtonHeight = DimenUtils.getPixelSize( getContext(), R.dimen.rotate_button_height ) + halfButtonSize;

         // The bounds' position is offset by the half button width and by the rotate-button height
         // plus half button. Their size is the holder's size minus the width and height offsets.
         this.noteObject.setBounds( halfButtonSize + this.holder.getX(), rotateButtonHeight + this.holder.getY(), -this.widthOffset + holderParams.width, -this.heightOffset + holderParams.height );
      }

   }

   @Override
   public void afterTextChanged( Editable s )
   {
   }

   public void setOptionMenu(EditorToolView optionMenu)
   {
      // This needs the text box, so it must not be called for type 2.
      this.textBox.setOptionMenu( optionMenu );
   }

   @Override
   protected boolean dismissPopup(DismissablePopupWindow except)
   {
      return super.dismissPopup(except);
   }
}
