/*
 * Wraps one stored drawing frame as an editable note item. The constructor reads the frame's type,
 * visibility, hint, bounds and rotation, and, depending on type, its text or an image path,
 * keeping bounds in display units through the context's converter. Setters update the in-memory
 * copy and write each change straight through to the frame, converting bounds and stroke width
 * back to storage units. Image methods write PNG or copied files under the context's image
 * directory with random UUID names, store the relative name in the frame and keep the absolute
 * path in imagePath. Bitmaps are read through the application's database-helper cache before
 * falling back to decoding from disk.
 */
package com.garraro.sc002.note;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.melrolia.d.odf.DrawFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class NoteObject implements NoteItem {

	private NoteObjectType type;

	/**
	 * Backing frame that persists every change; the shape and text accessors further down read it
	 * directly rather than keeping a local copy.
	 */
	private DrawFrame data;
	private NoteContext context;

	/**
	 * Held in display units as x, y, width, height; the -1 placeholders are always overwritten by
	 * the constructor.
	 */
	private float[] bounds = new float[] { -1, -1, -1, -1 };
	private float rotation;

	private UnitConverter converter;
	
	/**
	 * Absolute path made of the image directory plus the frame's relative name; null when the type
	 * carries no image or the frame has none, in which case getImage returns null.
	 */
	private String imagePath = null;
	private String title;
	private boolean visible;

	private SpannableStringBuilder text = null;

	public NoteObject(NoteContext context, DrawFrame data) {
		this.context = context;
		this.data = data;

		this.converter = context.getConverter();
		
		// An unrecognised label falls back to NOTE_IMAGE, so such frames take the image branch of
		// the switch below.
		this.type = NoteObjectType.fromLabel(data.getNoteType());
		if (this.type == null) {
			this.type = NoteObjectType.NOTE_IMAGE;
		}
		
		this.visible = data.isNoteTemplate();
		this.title = data.getNoteHint();
		
		float[] bounds = data.getBounds();
		this.bounds[0] = converter.fromStorage(bounds[0]);
		this.bounds[1] = converter.fromStorage(bounds[1]);
		this.bounds[2] = converter.fromStorage(bounds[2]);
		this.bounds[3] = converter.fromStorage(bounds[3]);
		this.rotation = data.getRotation();

		// Text-like types and NOTE_SHAPE load text, image-like types resolve an image path, and
		// NOTE_RECROD loads neither.
		switch (type) {
		case NOTE_TEXT_BOX:
		case NOTE_TEXT_BOX_SINGLE_LINE:
		case NOTE_EDIT_TEXT:
		case NOTE_TEXT_TITLE:
		case NOTE_TIME:
		case NOTE_DATE:
		case NOTE_LOCATION:
		case NOTE_CONTACT:
		case NOTE_WEATHER:
		case NOTE_WEATHER_COMPLEX:
		case NOTE_SHAPE:
			this.text = data.getText();
			break;

		case NOTE_IMAGE:
		case NOTE_IMAGE_CLIPARTS:
		case NOTE_MAP:
		case NOTE_SCRAWL:
		case NOTE_CONTINUS:
		case NOTE_REMINDER:
			if (data.getImagePath() != null) {
				imagePath = context.getImageDirectory() + File.separator + data.getImagePath();
			}
			break;
		
		case NOTE_RECROD:
			break;
		default:
			Log.d("NoteObject", "Unknow type");
			break;
		}

	}

	/**
	 * Callers must go through the setters to change bounds, because only the setters push the new
	 * values into the frame.
	 */
	@Override
	public float[] getBoundsArray() {
		return new float[] { bounds[0], bounds[1], bounds[2], bounds[3] }; // return
																			// a
																			// copy
																			// of
																			// bounds
	}

	@Override
	public void setPosition(float x, float y) {
		// x and y are offsets added to the current position, not absolute coordinates; for
		// example, position (10, 20) with setPosition(5, -3) becomes (15, 17) before the whole
		// array is converted and written back.
		bounds[0] += x;
		bounds[1] += y;
		data.setBounds(new float[] { converter.toStorage(bounds[0]),
				converter.toStorage(bounds[1]),
				converter.toStorage(bounds[2]),
				converter.toStorage(bounds[3]) });
	}

	@Override
	public void setSize(float w, float h) {
		bounds[2] = w;
		bounds[3] = h;

		data.setBounds(new float[] { converter.toStorage(bounds[0]),
				converter.toStorage(bounds[1]),
				converter.toStorage(bounds[2]),
				converter.toStorage(bounds[3]) });
	}

	@Override
	public void setBounds(float x, float y, float w, float h) {
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = w;
		bounds[3] = h;

		data.setBounds(new float[] { converter.toStorage(bounds[0]),
				converter.toStorage(bounds[1]),
				converter.toStorage(bounds[2]),
				converter.toStorage(bounds[3]) });
	}

	@Override
	public float getRotationValue() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
		data.setRotation(rotation);
	}

	@Override
	public String getFilePath() {
		return title;
	}

	@Override
	public SpannableStringBuilder getItemText() {
		return text;
	}

	@Override
	public void setText(SpannableStringBuilder text) {
		// NOTE_SHAPE is not listed here even though the constructor loads its text, so shape text
		// cannot be changed through this method and only a log line results.
		switch (type) {
		case NOTE_TEXT_BOX:
		case NOTE_TEXT_BOX_SINGLE_LINE:
		case NOTE_EDIT_TEXT:
		case NOTE_TEXT_TITLE:
		case NOTE_TIME:
		case NOTE_DATE:
		case NOTE_LOCATION:
		case NOTE_CONTACT:
		case NOTE_WEATHER:
		case NOTE_WEATHER_COMPLEX:
			this.text = text;
			data.setText(text);
			break;
		default:
			Log.d("NoteObject", "The " + type + " type has no ssb");
			break;
		}
	}

	@Override
	public Bitmap getImageBitmap() {
		return getImage(false);
	}

	@Override
	public Bitmap getScaledImage(float w, float h) {
		return renderImage(false, w, h);
	}

	@Override
	public Bitmap getImage(boolean cacheOnly) {
		Bitmap bitmap;

		if (imagePath == null) {
			return null;
		}
		// The database helper serves as a bitmap cache keyed by absolute path, and a recycled
		// entry counts as a miss. With cacheOnly true, a miss returns null without reading the
		// disk.
		bitmap = NotesApplication.getInstance().getDatabaseHelper().getBitmap(imagePath);
		if ((bitmap == null || bitmap.isRecycled()) && cacheOnly == false) {
			try {
				bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					float imageWidth = bitmap.getWidth();
					float imageHeight = bitmap.getHeight();
					Matrix matrix = new Matrix();
					// Each axis is scaled independently to the context's maximum size, so aspect
					// ratio is not kept; a 400x200 image with a maximum of 800x800 gets scales 2
					// and 4 and becomes 800x800.
					float scaleX = context.getMaxWidth() / imageWidth;
					float scaleY = context.getMaxHeight() / imageHeight;
					matrix.postScale(scaleX, scaleY);
					Bitmap workBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) imageWidth, (int) imageHeight, matrix, true);
					bitmap = workBitmap;
					NotesApplication.getInstance().getDatabaseHelper().putBitmap(imagePath, bitmap);
				}

			} catch (OutOfMemoryError e) {
				// Decoding or scaling a large image can exhaust memory; the caller then receives
				// null instead of the error.
				bitmap = null;
			}

		}
		return bitmap;
	}

	@Override
	public Bitmap renderImage(boolean cacheOnly, float w, float h) {
		// Loads through getImage(false), so a cache miss decodes from disk; the result is then
		// stretched to exactly w by h, with fractions truncated.
		Bitmap source = getImageBitmap();

		Bitmap result = source == null ? null : Bitmap.createScaledBitmap(source, (int) w,
				(int) h, false);
		return result;
	}

	@Override
	public void setImage(Bitmap image) {
		UUID uuid = UUID.randomUUID();
		// name is relative to the image directory and is what the frame stores, while filePath is
		// the absolute location that gets written.
		String name = context.getImageFolderName() +File.separator+ uuid.toString() + ".png";
		String filePath = context.getImageDirectory() + File.separator + name;
		
		this.imagePath = filePath;

		try {
			File file = new File(filePath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			data.setImagePath(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveImage(Bitmap image, String path) {
		UUID uuid = UUID.randomUUID();
		String name = context.getImageFolderName() +File.separator+ uuid.toString() + ".png";
		String filePath = context.getImageDirectory() + File.separator + name;
		
		this.imagePath = filePath;
		FileOutputStream fos = null;
		try {
			// When the given path already matches the new target, the write is skipped, but the
			// name is still recorded in the frame.
			if (!DimenUtils.isSamePath(path, filePath)) {
				File file = new File(filePath);
				file.createNewFile();
				fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			data.setImagePath(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	}

	@Override
	public void setLabel(String imageFilePath) {
		try {
			UUID uuid = UUID.randomUUID();
			// The source's extension is kept on the copy; for example, "/sdcard/a.jpg" yields
			// "jpg".
			String extName = imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1);
			// The source is opened before any state changes, so a missing source ends in the outer
			// catch with imagePath and the frame untouched.
			FileInputStream fis = new FileInputStream(imageFilePath);
			String name = context.getImageFolderName() + File.separator + uuid.toString() + "." + extName;
			String filePath = context.getImageDirectory() + File.separator + name;
			
			// The previous file is removed first when it is a template file and differs from the
			// new target.
			if (!filePath.equals(imagePath) && imagePath != null) {
				deleteTemplateFile();
			}
			
			this.imagePath = filePath;
			
			data.setImagePath(name);
			
			FileOutputStream fos = null;
			try {
				File file = new File(imagePath);
				// Creates the image folder on first use so that createNewFile below does not fail.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (file.exists()) {
					// target already present, nothing to copy
				} else {
					file.createNewFile();
					fos = new FileOutputStream(file);
					byte[] temp = new byte[1024];
					int len = 0;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((len = fis.read(temp)) != -1) {
						fos.write(temp, 0, len);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {

					}
				}
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		// Only shapes expose an id; every other type returns null.
		if (type == NoteObjectType.NOTE_SHAPE) {
			return data.getShapeId();
		}
		return null;
	}

	/**
	 * Color maps onto the frame's shape alpha; likewise identifier and description map onto the
	 * shape label, and type and style onto the shape flags.
	 */
	@Override
	public int getColor() {
		return data.getShapeAlpha();
	}

	@Override
	public void setColor(int color) {
		data.setShapeAlpha(color);

	}

	@Override
	public String getIdentifier() {
		return data.getShapeLabel();
	}

	@Override
	public void setDescription(String identifier) {
		data.setShapeLabel(identifier);
	}

	@Override
	public int getType() {
		return data.getShapeFlags();
	}

	@Override
	public void setStyle(int style) {
		data.setShapeFlags(style);
	}

	/**
	 * The frame holds stroke width in storage units, so it is converted on read here and on write
	 * in setScale.
	 */
	@Override
	public float getAlpha() {
		return converter.fromStorage(data.getShapeStrokeWidth());
	}

	@Override
	public void setScale(float value) {
		data.setShapeStrokeWidth(converter.toStorage(value));
	}

	@Override
	public void setUrl(String url) {
		data.setShapeId(url);

	}

	@Override
	public NoteObjectType getObjectType() {
		return type;
	}

	@Override
	public boolean isItemVisible() {
		return this.visible;
	}
	
	public DrawFrame getData(){
		return this.data;
	}

	@Override
	public void setTag(String title) {
		this.title = title;
		data.setNoteHint(title);
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		data.setNoteTemplate(this.visible);
	}
	
	public void deleteTemplateFile() {
		// Only paths beginning with the literal prefix are deleted; any other path stays on disk.
		if (imagePath != null && imagePath.startsWith("template_")) {
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Order and layer are kept in the frame's text-size field.
	 */
	@Override
	public int getOrder() {
		return data.getTextSize();
	}

	@Override
	public void setLayer(int layer) {
		data.setTextSize(layer);
	}

	@Override
	public Bitmap getThumbnail() {
		Bitmap bitmap = null;
		// The frame's plain-text field holds the thumbnail's relative name, and null or empty
		// means no thumbnail. Decoded results are cached by absolute path as in getImage, but
		// without scaling.
		if (data.getPlainText() != null && !data.getPlainText().equals("")) {
			String imagePath = context.getImageDirectory() + File.separator + data.getPlainText();
			if (imagePath != null) {
				bitmap = NotesApplication.getInstance().getDatabaseHelper().getBitmap(imagePath);
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = BitmapFactory.decodeFile(imagePath);
					NotesApplication.getInstance().getDatabaseHelper().putBitmap(imagePath, bitmap);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void setThumbnail(Bitmap image) {
		// Uses the same naming scheme as setImage, but records the name in the plain-text field
		// and leaves imagePath unchanged.
		UUID uuid = UUID.randomUUID();
		String name = context.getImageFolderName() +File.separator+ uuid.toString() + ".png";
		String filePath = context.getImageDirectory() + File.separator + name;
		
		try {
			File file = new File(filePath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			data.setPlainText(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getWidth() {
		int width = data.getTextAnchor();
		// an unset value falls back to the context's default size
		if (width == 0) {
			width = getHeight();
		}
		return width;
	}

	@Override
	public int getHeight() {
		// Not read from the frame, so every object sharing a context returns the same value.
		return context.getDefaultSize();
	}

	@Override
	public int getStyle() {
		return data.getTextColor();
	}

	@Override
	public String getSourcePath() {
		return imagePath;
	}

}
