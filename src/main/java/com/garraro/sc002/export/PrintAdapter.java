/*
 * Feeds the PDF built by ExportTask.printPdf to the Android print framework. onLayout names the
 * job after the note's path, or "note" when that is empty. onWrite copies the file at
 * exporter.printFilePath into the print destination. onFinish deletes that file and clears the
 * field. The adapter relies on printFilePath being set before print() is called.
 */
package com.garraro.sc002.export;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class PrintAdapter extends PrintDocumentAdapter {
	final ExportTask exporter;

	PrintAdapter(ExportTask exporter) {
		this.exporter = exporter;
	}

	@Override
	public void onFinish() {
		super.onFinish();

		if(!TextUtils.isEmpty(exporter.printFilePath)) {
			File file = new File(exporter.printFilePath);
			if(file.exists()) {
				file.delete();
			}

			exporter.printFilePath = null;
		}
	}

	@Override
	public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
						 final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle bundle) {
		if(cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
		} else {
			String name = exporter.noteSource.getPath();
			if(name == null || name.isEmpty()) {
				name = "note";
			}

			PrintDocumentInfo info = (new PrintDocumentInfo.Builder(name)).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
			// Passes true for content changed on every layout that is not cancelled.
			callback.onLayoutFinished(info, true);
		}
	}

	@Override
	public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal,
						final WriteResultCallback callback) {
		if(!TextUtils.isEmpty(exporter.printFilePath)) {
			FileInputStream in = null;
			FileOutputStream out = null;

			try {
				in = new FileInputStream(exporter.printFilePath);
				out = new FileOutputStream(destination.getFileDescriptor());
				byte[] buffer = new byte[1024];
				int bytesRead;

				// Copies in 1 KB chunks until the end of the file. The whole PDF is sent and
				// reported as all pages, whatever range was requested.
				while((bytesRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
				}

				out.flush();
				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
			} catch (Exception ipex) {
				callback.onWriteFailed(ipex.getMessage());
			} finally {
				try {
					if(in != null) {
						in.close();
					}

					if(out != null) {
						out.close();
					}
				} catch (IOException ipex) {
					ipex.printStackTrace();
				}
			}

		} else {
			// No path means that printPdf's export returned null or that onFinish already cleared
			// it.
			callback.onWriteFailed(null);
		}
	}
}
