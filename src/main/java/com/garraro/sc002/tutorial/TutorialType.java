/*
 * Tutorial identifiers; MultiTypeTutorial stores each one's show flag under the constant's name.
 */
package com.garraro.sc002.tutorial;

public enum TutorialType {
	
	NOTE_LIST,
	TEMPLATE_PAGE,
	EDIT_TOOL,
	TOUCH_SCALE,
	SHOW_ALL_TUTORIAL,
	BRUSH_SWITCH
}
