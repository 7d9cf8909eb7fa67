/*
 * Holds a mutable start/end pair for one line of text; both are -1 until a caller assigns them.
 */
package com.garraro.sc002.view.text;

public class LineRange {

	public int start;
	public int end;
	final MyEditText editText;

	public LineRange(MyEditText editText){
		this.editText = editText;
		start = -1;
		end = -1;
	}

}
