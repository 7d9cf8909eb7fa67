/*
 * Shows the update guide layout and hands clicks on its start button to an
 * UpdateGuideCloseListener. The activity keeps no other state.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.garraro.notes.R;

public class Note3UpdateGuide extends Activity {

	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note3_update_guide);
		startButton = (Button) findViewById(R.id.start);
		startButton.setOnClickListener(new UpdateGuideCloseListener(this));
	}

}
