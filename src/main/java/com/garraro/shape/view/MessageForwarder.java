/*
 * Passes a recorder error code to the RecordView's handler as an empty message whose what is that
 * code.
 */
package com.garraro.shape.view;

class MessageForwarder implements com.garraro.sc002.device.RecordErrorListener {
	final RecordView recordView;

	MessageForwarder(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onRecordError(int msgId) {
		this.recordView.handler.sendEmptyMessage(msgId);
	}
}
