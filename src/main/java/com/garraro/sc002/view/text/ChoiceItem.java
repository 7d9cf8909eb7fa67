package com.garraro.sc002.view.text;

/**
 * One choice of the tool bar's option buttons: the button text and the context menu id it runs.
 */
public class ChoiceItem {
	public CharSequence label;
	public int value;
}
