/*
 * Lists the kinds of objects a note page can hold, each tied to a string label. fromLabel maps a
 * label back to its constant by a linear scan over all values. getCategory sorts the constants
 * into three integer groups.
 */
package com.garraro.sc002.model;

import android.util.Log;

/**
 * Types of objects on a note page, each identified by its label.
 */
public enum NoteObjectType {
	// Supported item types
	NOTE_TEXT_BOX("note-text-box"), 
	NOTE_TEXT_BOX_SINGLE_LINE("note-text-box-single-line"), 
	NOTE_EDIT_TEXT("note-edit-text"), 
	NOTE_TEXT_TITLE("note-text-title"), 
	NOTE_TIME("note-time"), 
	NOTE_DATE("note-date"), 
	NOTE_LOCATION("note-location"), 
	NOTE_CONTACT("note-contact"), 
	NOTE_WEATHER("note-weather"), 
	NOTE_WEATHER_COMPLEX("note-weather-complex"), 
	NOTE_IMAGE("note-image"), 
	NOTE_IMAGE_CLIPARTS("note-image-cliparts"), 
	NOTE_MAP("note-map"), 
	NOTE_SCRAWL("note-scrawl"), 
	NOTE_CONTINUS("note-continus"), 
	NOTE_SHAPE("note-shape"),
	NOTE_RECROD("note-recrod"),
	NOTE_REMINDER("note-reminder"),
	/**
	 * Its label is "note-unknown", so fromLabel("note-unknown") returns this constant, while any
	 * label not listed returns null.
	 */
	NOTE_UNKONOWN("note-unknown");


    public String label;
    NoteObjectType(String label) {
        this.label = label;
    }

    /**
     * The match is exact and case-sensitive. A null label matches nothing because equals(null) is
     * false, so it returns null after logging.
     */
    public static NoteObjectType fromLabel(String label) {
        for (NoteObjectType type : NoteObjectType.values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        Log.d("NoteObjectType", "Undefine type " + label);
        return null;
    }
    
    /**
     * Gives 1 for image, cliparts, map, scrawl, continus and reminder, 2 for shape, and 0 for
     * every other constant (for example NOTE_TEXT_BOX gives 0). A null argument throws
     * NullPointerException at the switch.
     */
    public static int getCategory(NoteObjectType objectType) {
        int result = 0;
        switch (objectType) {
            case NOTE_IMAGE:
            case NOTE_IMAGE_CLIPARTS:
            case NOTE_MAP:
            case NOTE_SCRAWL:
            case NOTE_CONTINUS:
            case NOTE_REMINDER:
            {
                result = 1;
                break;
            }
            case NOTE_SHAPE: {
                result = 2;
                break;
            }
        }
        return result;
    }
}
