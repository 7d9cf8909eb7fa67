/*
 * Exports a NoteFile's pages off the UI thread in one of four ways, chosen by ExportMode: as
 * numbered PNG images, as one multi-page PDF, as a single text file, or as a PDF handed to the
 * system print service. The constructor builds a horizontal progress dialog sized to the page
 * count. onPreExecute shows it, each page loop advances it, and finishExport dismisses it.
 * doInBackground dispatches through exportInBackground to one mode method, which returns an
 * integer status: 1 written, 2 failure or no output, 3 empty text, 4 sent to print. finishExport
 * turns that status into a toast and, unless it is 3, passes every file recorded in exportedFiles
 * to the media scanner. printFilePath is shared with PrintAdapter, which reads the print PDF and
 * later deletes it.
 */
package com.garraro.sc002.export;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.StoragePaths;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.note.data.BitmapDiskCache;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Uses the raw AsyncTask type, so parameters and the result travel as Object and are cast in
 * doInBackground and onPostExecute.
 */
public class ExportTask extends AsyncTask {

	/**
	 * Returns the first preName + n + postName, counting n from 1, that does not exist yet. For
	 * example, with 1.png and 2.png present it returns the path ending in 3.png. The file is not
	 * created, and the loop has no upper bound.
	 */
	public static String uniqueFileName(String preName, String postName) {
		String fileName = null;
		int i = 1;
		while (true) {
			fileName = preName + (i++) + postName;
			if (!new File(fileName).exists()) {
				break;
			}
		}
		return fileName;
	}

    private static final String pdfExtension = "pdf";
    private static final String pngExtension = "png";
    private static final String txtExtension = "txt";

	/**
	 * Replaced by the constructor; selects the branch taken in exportInBackground.
	 */
	private ExportMode mode = ExportMode.EXP_PDF;

	private Context context = null;

	private ProgressDialog progressDialog = null;
    /**
     * Only writeTextFile reads this, to name the text file after the source file.
     */
    private String sourcePath = null;
	NoteFile noteSource;

	/**
	 * Holds a ScanEntry for each file written during this run; emptied in the constructor and
	 * handed to the media scanner from finishExport.
	 */
	private List exportedFiles = new ArrayList();
	/**
	 * Path of the PDF made for printing; package-visible because PrintAdapter reads it and clears
	 * it in onFinish.
	 */
	String printFilePath = null;

	public ExportTask(Context context, String filepath, NoteFile note, ExportMode mode) {
		this.context = context;
        this.sourcePath = filepath;
		this.noteSource = note;
		this.mode = mode;

		// noteSource and context must be assigned before this call, because the dialog reads the
		// page count for its maximum.
		initProgressDialog();
        clearExportedFiles();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The Integer status returned here is what onPostExecute receives.
		return exportInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread with the status from exportInBackground.
		finishExport((Integer) result);
	}

	/**
	 * Writes one numbered PNG per page into EXPORT_DIR and returns 1 or 2. success is overwritten
	 * for each page written, so the result reflects only the last page that produced a bitmap;
	 * with no pages it is 2.
	 */
	private int exportImages() {

		boolean success = false;

		ArrayList<NotePage> pageList = noteSource.getPages();
		if (pageList != null && !pageList.isEmpty()) {

			int progress = 0;
			Iterator<NotePage> iter = pageList.iterator();
			while (iter.hasNext()) {
				NotePage page = iter.next();
				String originTxt = page.getLabel();
                    // The preview fixes the output width and height. A page with no preview gets
                    // no file but still counts toward progress.
                    Bitmap sourceB = page.renderPreview(false, 1);
                    if (sourceB != null) {
                        // A label starting with R.drawable. names a drawable resource that becomes
                        // the page image, scaled to the preview size.
                        if (!TextUtils.isEmpty(originTxt) && originTxt.startsWith("R.drawable.")) {
                            Bitmap b = ResourceUtil
                                    .drawableToBitmap(
                                            context.getResources(),
                                            NotesApplication.getInstance().getDrawableResId(originTxt),
                                            sourceB.getWidth(),
                                            sourceB.getHeight());
                            if (b != null) {
                                // Each page gets the next free number, e.g. 1.png, then 2.png. The
                                // path is recorded for scanning even when writeBitmap reports
                                // failure.
                                String imagePath = uniqueFileName(
                                        StoragePaths.EXPORT_DIR
                                                + File.separator, ".png");
                                success = DimenUtils.writeBitmap(b, sourceB,
                                        imagePath);
                                addExportedFile(
                                        imagePath,
                                        (MimeTypeMap.getSingleton()
                                                .getMimeTypeFromExtension(pngExtension)));
                                b.recycle();
                            } else {
                                // drawableToBitmap gave nothing, so only a ColorDrawable is
                                // handled, by painting its color over a bitmap with the preview's
                                // size and config. Any other drawable leaves this page without a
                                // file.
                                int resId = NotesApplication.getInstance()
                                        .getDrawableResId(originTxt);
                                Drawable d = context.getResources().getDrawable(
                                        resId);
                                if (d instanceof ColorDrawable) {
                                    b = Bitmap.createBitmap(sourceB.getWidth(),
                                            sourceB.getHeight(),
                                            sourceB.getConfig());
                                    Canvas canvas = new Canvas(b);
                                    d.setBounds(0, 0, sourceB.getWidth(),
                                            sourceB.getHeight());
                                    d.draw(canvas);
                                    if (b != null) {
                                        String imagePath = uniqueFileName(
                                                StoragePaths.EXPORT_DIR
                                                        + File.separator, ".png");
                                        success = DimenUtils.writeBitmap(b,
                                                sourceB, imagePath);
                                        addExportedFile(
                                                imagePath,
                                                (MimeTypeMap
                                                        .getSingleton()
                                                        .getMimeTypeFromExtension(pngExtension)));
                                        b.recycle();
                                    }
                                }
                            }
                        } else {
                            // Pages without a resource label are written from the page's own
                            // bitmap.
                            Bitmap b = page.getBitmap(false, 1);
                            if (b != null) {
                                String imagePath = uniqueFileName(
                                        StoragePaths.EXPORT_DIR
                                                + File.separator, ".png");
                                success = DimenUtils.writeBitmap(b, sourceB,
                                        imagePath);
                                addExportedFile(
                                        imagePath,
                                        (MimeTypeMap.getSingleton()
                                                .getMimeTypeFromExtension(pngExtension)));
                            }
                        }
				}

				// Progress advances once per page whether or not a file was written, matching the
				// dialog maximum of the page count.
				progress++;
				progressDialog.setProgress(progress);

			}
		}
		if (success) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Builds a numbered PDF in EXPORT_DIR with one image page per note page. It returns null when
	 * the writer cannot be opened or building the document fails. Otherwise it returns the path.
	 */
	private String exportPdf() {

		String filepath = null;
		Document document = new Document();

		// Creates EXPORT_DIR if needed so that the FileOutputStream below can open.
		File pdfFile = new File(StoragePaths.EXPORT_DIR);
		if (!pdfFile.exists()) {
			pdfFile.mkdirs();
		}

		String pdfPath = StoragePaths.EXPORT_DIR + File.separator;
		// Picks the next free name, such as 3.pdf when 1.pdf and 2.pdf already exist.
		pdfFile = new File(uniqueFileName(pdfPath, ".pdf"));

		FileOutputStream pdfOut = null;
		try {
			pdfOut = new FileOutputStream(pdfFile.getPath());
			// Binds the writer to the document, which iText requires before document.open().
			PdfWriter.getInstance(document, pdfOut);
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();

			Log.e("ExportAsyncTask", "FileNotFoundException " + e1.getMessage());
			return filepath;

		} catch (DocumentException e1) {

			e1.printStackTrace();

			Log.e("ExportAsyncTask", "DocumentException " + e1.getMessage());
			return filepath;

		}

		try {
			document.open();
			document.setMargins(10f, 10f, 10f, 10f);

			ArrayList<NotePage> pageList = noteSource.getPages();
			if (pageList != null && !pageList.isEmpty()) {
				int progress = 0;
				Iterator<NotePage> iter = pageList.iterator();
				while (iter.hasNext()) {
					NotePage page = (NotePage) iter.next();
					String originTxt = page.getLabel();
						Bitmap sourceB = null;
						Bitmap b = null;
						// Uses the same page selection as exportImages, but each image goes to
						// HIDDEN_TEMP_DIR, is added as a PDF page and is then deleted.
						sourceB = page.renderPreview(false, 1);
						if (sourceB != null) {
							if (!TextUtils.isEmpty(originTxt) && originTxt.startsWith("R.drawable.")) {
								b = ResourceUtil.drawableToBitmap(
										context.getResources(),
										NotesApplication.getInstance().getDrawableResId(originTxt),
										sourceB.getWidth(), sourceB.getHeight());
								if (b != null) {
									String imagePath = uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR
											+ File.separator, ".png");
									DimenUtils.writeBitmap(b, sourceB,
											imagePath);
									// addImagePage reads the file from disk, so the deletion must
									// come after it.
									addImagePage(imagePath, document);
									new File(imagePath).delete();
									b.recycle();
								} else {
									int resId = NotesApplication.getInstance()
											.getDrawableResId(originTxt);
									Drawable d = context.getResources()
											.getDrawable(resId);
									if (d instanceof ColorDrawable) {
										b = Bitmap.createBitmap(
												sourceB.getWidth(),
												sourceB.getHeight(),
												sourceB.getConfig());
										Canvas canvas = new Canvas(b);
										d.setBounds(0, 0, sourceB.getWidth(),
												sourceB.getHeight());
										d.draw(canvas);
										if (b != null) {
											String imagePath = uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR
													+ File.separator, ".png");
											DimenUtils.writeBitmap(b, sourceB,
													imagePath);
											addImagePage(imagePath, document);
											new File(imagePath).delete();
											b.recycle();
										}
									}

								}
							} else {
								b =  page.getBitmap(false, 1);
								if (b != null) {
									String imagePath = uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR
											+ File.separator, ".png");
									DimenUtils.writeBitmap(b, sourceB,
											imagePath);
									addImagePage(imagePath, document);
									new File(imagePath).delete();
								}
							}
						}
					progress++;
					progressDialog.setProgress(progress);
				}
			}

			// Closing finishes the PDF; only once this succeeds is the file recorded for scanning.
			document.close();
			addExportedFile(pdfFile.getAbsolutePath(),
					(MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(pdfExtension)));

		} catch (Exception exc) {
			// Any failure while adding pages discards the partial PDF and returns null. pdfOut is
			// open here because the first try block succeeded.
			Log.e("ExportAsyncTask", "Exception " + exc.getMessage());
			try {
				pdfOut.close();
			} catch (IOException e) {
			}
			pdfFile.delete();
			return filepath;
		}

		filepath = pdfFile.getPath();

		return filepath;
	}

	/**
	 * TargetApi only silences lint. PrintManager needs API 19, so PRINT_PDF must only be chosen on
	 * such devices.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private int printPdf() {
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		// A random UUID keeps job names distinct between prints.
		String jobName = UUID.randomUUID() + " PRINT";
		// The PDF is built synchronously and its path stored before print(), so that
		// PrintAdapter.onWrite can copy it; a null path makes that write fail. The same PDF is
		// also recorded for scanning, while PrintAdapter.onFinish deletes it.
		printFilePath = exportPdf();
		printManager.print(jobName, new PrintAdapter(this), (PrintAttributes)null);
		// Status 4 shows no toast in finishExport but still triggers the media scan.
		return 4;
	}

	/**
	 * Joins the text of all pages into one file and returns 1, or 3 when no text was found, in
	 * which case no file is written.
	 */
	private int exportText() {

		StringBuilder mexp = new StringBuilder();
		ArrayList<NotePage> pageList = noteSource.getPages();
		if (pageList != null && !pageList.isEmpty()) {

			int progress = 0;
			Iterator<NotePage> iter = pageList.iterator();
			while (iter.hasNext()) {
				StringBuilder per = buildNoteText(iter.next());
				// buildNoteText returns null only for a null page, so progress skips just those
				// pages.
				if (per != null) {
					mexp.append(per);
					progress++;
					progressDialog.setProgress(progress);
				}
			}
		}

		int status = 1;
		// writeTextFile catches its own I/O errors, so the status stays 1 whenever any text was
		// collected.
		if (mexp.length() > 0) {
			writeTextFile(mexp);
		} else {
			status = 3;
		}

		return status;
	}

	/**
	 * Emits the page text, then each text-box, single-line and title item, each followed by a
	 * newline. For example, page text Shop with one text box milk gives Shop, newline, milk,
	 * newline. Other item types are ignored, and a page with no text yields an empty builder, not
	 * null.
	 */
	private StringBuilder buildNoteText(NotePage note) {

		if (note != null) {

			StringBuilder rets = new StringBuilder();

			SpannableStringBuilder title = note.getText();
			if (title != null && title.length() > 0) {

				rets.append(title.toString());
				rets.append("\n");

			}

			ArrayList<NoteItem> list = note.getItems();
			for (NoteItem item : list) {

				NoteObjectType objectype = item.getObjectType();
				if (NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE.equals(objectype)
						|| NoteObjectType.NOTE_TEXT_BOX.equals(objectype)
						|| NoteObjectType.NOTE_TEXT_TITLE.equals(objectype)) {

					rets.append(item.getItemText().toString());
					rets.append("\n");

				}

			}
			return rets;
		}
		return null;
	}

	/**
	 * Doing all export stuff in the background
	 */
	protected Integer exportInBackground(Void... none) {

		// Status 2 is the default and is returned unchanged when there is no note to export.
		Integer success = Integer.valueOf(2);
		if (noteSource == null) {
			return success;
		}

		switch(mode) {
			case EXP_PDF:
				// PDF mode reports 2 when exportPdf returned null.
				success = Integer.valueOf(exportPdf() != null ? 1 : 2);
				break;
			case EXP_IMAGE:
				success = Integer.valueOf(exportImages());
				break;
			case EXP_TEXT:
				success = Integer.valueOf(exportText());
				break;
			case PRINT_PDF:
				success = Integer.valueOf(printPdf());
				break;
		}
		return success;
	}

	/**
	 * Called after the export finishes.
	 *
	 */
	protected void finishExport(Integer success) {

		// Failures while dismissing are swallowed so that the toast and scan below still run.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}

		// Status 3 shows the empty-note message and skips the scan. Status 1 shows the export
		// folder, 2 reuses the empty-note message, and 4 shows nothing. Every status except 3
		// scans exportedFiles.
		if (success.intValue() == 3) {
            ToastHelper.showToastResId(context, R.string.fih_notepad_export_empty_note);
		} else {
			if(success.intValue() == 1) {
                ToastHelper.showToast(context, context.getResources().getString(
                        R.string.fih_notepad_export_to_path)
                        + StoragePaths.EXPORT_DIR);
            } else if(success.intValue() == 2) {
                ToastHelper.showToastResId(context, R.string.fih_notepad_export_empty_note);
            }

            scanExportedFiles();
        }

		super.onPostExecute(success);
	}

	/**
	 * Builds a non-cancelable horizontal dialog whose maximum equals the page count, so the
	 * per-page counters in the export methods fill it exactly.
	 */
	private void initProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getText(R.string.fih_notepad_wait_txt));
		if (noteSource != null) {
			progressDialog.setMax(noteSource.getPageCount());
		}
	}

    private void writeTextFile(StringBuilder content) {

        // sourcePath must end in a file name containing a dot. Otherwise lastIndexOf returns -1
        // and substring throws.
        String mFileName = new File(sourcePath).getName();

        int lastDot = mFileName.lastIndexOf(".");
        String displayName = mFileName.substring(0, lastDot);

        File file = new File(StoragePaths.EXPORT_DIR + File.separator
                + displayName + "." + txtExtension);

        int displayCnt = 1;

        // Finds a free name. For a source named Trip.note it tries Trip.txt, then Trip(1).txt,
        // then Trip(2).txt, and so on.
        while (file.exists()) {

            file = new File(StoragePaths.EXPORT_DIR + File.separator
                    + displayName + "(" + displayCnt + ")" + "."
                    + txtExtension);

            displayCnt++;

        }

        File dir = new File(file.getParent());

        if (!dir.exists()) {

            dir.mkdirs();

        }

        if (!file.exists()) {

            try {

                file.createNewFile();

            } catch (IOException e) {

                e.printStackTrace();

            }

        }

        // Encodes the text with the platform default charset.
        byte[] bytes = content.toString().getBytes();
        BufferedOutputStream os = null;

        try {

            os = new BufferedOutputStream(new FileOutputStream(file));
            os.write(bytes);

        } catch (Exception exc) {

            exc.printStackTrace();

        } finally {

            if (os != null) {

                try {

                    os.close();

                    // The file is recorded whenever the stream opened and closed without an
                    // IOException, even if the write itself failed.
                    addExportedFile(
                            file.getAbsolutePath(),
                            (MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(txtExtension)));

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Adds one image file as a PDF page sized to the image. Returns false only when neither the
     * file nor its .tempcache bitmap exists. Load errors are printed, and the method still returns
     * true without adding the image.
     */
    private boolean addImagePage(String filename, Document document) {

        Image image = null;

        File tempFile = null;

        try {
            File file = new File(filename);

            // file.length() is never negative, so this branch runs only when the file is missing.
            if (!file.exists() || file.length() < 0) {
                // fall back to the cached bitmap, written out as a temporary png
                Bitmap b = BitmapDiskCache.loadTempBitmap(filename + ".tempcache");
                if (b != null) {
                    // The fallback always uses the fixed name temp.png in EXPORT_DIR, overwriting
                    // any earlier copy, and deletes it after the page is started.
                    tempFile = new File(StoragePaths.EXPORT_DIR + File.separator + "temp"
                            + "." + pngExtension);
                    FileOutputStream out = new FileOutputStream(tempFile);
                    // PNG is lossless, so the quality argument 0 is ignored.
                    b.compress(Bitmap.CompressFormat.PNG, 0, out);
                    out.close();
                    filename = StoragePaths.EXPORT_DIR + File.separator + "temp"
                            + "." + pngExtension;
                } else if (!file.exists()) {
                    return false;
                }
            }

            // get the formSource image
            image = Image.getInstance(filename);
            image.setAlignment(5);
            // The page size must be set before newPage, because it applies to the page that
            // newPage begins.
            document.setPageSize(new Rectangle(image.getWidth(), image
                    .getHeight()));

        } catch (BadElementException e1) {

            e1.printStackTrace();

        } catch (MalformedURLException e1) {

            e1.printStackTrace();

        } catch (IOException e1) {

            e1.printStackTrace();

        }

        // add formSource page to the document
        document.newPage();

        // Image.getInstance has already read the fallback file, so it can be removed here.
        if (tempFile != null && tempFile.exists()) {

            tempFile.delete();

        }

        // image stays null when loading failed, so a page is started but nothing is added to it.
        if (image != null) {

            try {

                document.add(image);

            } catch (DocumentException e) {

                e.printStackTrace();

            }

        }
        return true;
    }

    private void clearExportedFiles() {

        exportedFiles.clear();

    }

    private void addExportedFile(String absolutePath, String mimeType) {

        exportedFiles.add(new ScanEntry(this, absolutePath,
                mimeType));
    }

    /**
     * Hands every recorded path, with its MIME type, to MediaScannerConnection.scanFile in one
     * call with no completion listener. An empty list only logs a warning.
     */
    private void scanExportedFiles() {

        if (!exportedFiles.isEmpty()) {

            String[] paths = new String[exportedFiles.size()];
            String[] mimeTypes = new String[exportedFiles.size()];

            int count = 0;
            for (Iterator iterator = exportedFiles.iterator(); iterator.hasNext();) {

                ScanEntry scanListEntry = (ScanEntry) iterator.next();
                paths[count] = scanListEntry.path;
                mimeTypes[count] = scanListEntry.mimeType;
                count++;
            }

            MediaScannerConnection.scanFile(context, paths, mimeTypes, null);

        } else {

            Log.w("ExportAsyncTask", "mExpPathList IS EMPTY!!");

        }

    }

	@Override
	protected void onPreExecute () {
			// Resets and shows the dialog on the UI thread before doInBackground starts. A failure
			// to show it is ignored, so the export still runs.
			try {
				progressDialog.setProgress(0);
				if (progressDialog != null) {
					progressDialog.show();
				}
			} catch (Exception e) {
			}
		super.onPreExecute();
	}
}
