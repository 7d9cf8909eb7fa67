/*
 * Pastes a clipboard entry into the note when the user picks it. It dismisses the color dialog,
 * builds a hidden NoteItem of the snapshot's type with the snapshot's bounds and rotation, and
 * copies type-specific fields. It then adds the item to the object layout and switches the edit
 * layout to state 1. An empty slot only shows the nothing-to-paste toast.
 */
package com.garraro.notes;

import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.shape.view.ClipboardListener;
import com.garraro.sc002.view.component.ClipboardCache;
import com.garraro.sc002.view.component.ObjectSnapshot;

class PasteActionListener implements ClipboardListener {
    final NoteViewEditorActivity activity;
    
    PasteActionListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClipboardItemClick(int position) {
        activity.colorDialog.dismiss();

        ObjectSnapshot data = ClipboardCache.getItem(position);
        if (data == null) {
            ToastHelper.showToastResId(activity, R.string.noting_to_paste);
        } else {
            NoteObjectType type = data.getType();
            // Bounds and rotation are copied for every type, including types the switch below does
            // not handle.
            NoteItem item = NoteFiles.createItem(activity.noteModel, type);
            item.setBounds(data.getX(), data.getY(), data.getWidth(), data.getHeight());
            item.setVisible(false);
            item.setRotation(data.getRotation());

            switch (type) {
            case NOTE_TEXT_BOX:
            case NOTE_TEXT_BOX_SINGLE_LINE:
            case NOTE_TEXT_TITLE:
            case NOTE_TIME:
            case NOTE_DATE:
            case NOTE_LOCATION:
            case NOTE_CONTACT:
            case NOTE_WEATHER:
            case NOTE_WEATHER_COMPLEX: {
                // For text-like types the label becomes the tag only when non-empty, the snapshot
                // quality is stored as the layer, and a cached bitmap, if any, becomes the
                // thumbnail.
                String label = data.getLabel();
                if (label != null && !label.isEmpty()) {
                    item.setTag(data.getLabel());
                }
                item.setLayer(data.getQuality());
                item.setText(data.getContent());

                if (data.getBitmap() != null) {
                    item.setThumbnail(data.getBitmap());
                }
            }
                break;
            case NOTE_IMAGE:
            case NOTE_IMAGE_CLIPARTS:
            case NOTE_MAP:
            case NOTE_CONTINUS:
            {
                // Image-like types get their bitmap from PasteRunnable, which loads it from the
                // snapshot into this item.
                new Thread(new PasteRunnable(this, data, item)).run();
            }
                break;
            case NOTE_SHAPE: {
                // Shape fields are copied across differently named accessors: text color to color,
                // hint to url, text size to style and text scale to scale.
                item.setColor(data.getTextColor());
                item.setUrl(data.getHint());
                item.setDescription(data.getDescription());
                item.setStyle(data.getTextSize());
                item.setScale(data.getTextScale());
            }
                break;
            default:
                // unsupported types
                break;
            }

            activity.objectLayout.addNoteObject(item, false, true);

            activity.editLayout.setState(1);
        }
    }
}
