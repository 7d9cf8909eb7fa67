package com.garraro.sc002.note3.list;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garraro.notes.R;
import com.garraro.sc002.note3.notes.ImageCallback;

/**
 * Sets the loaded thumbnail or a placeholder into the row's holder, unless the row has since asked
 * for another note's. Encrypted notes always get the encrypted-paper image, whatever bitmap
 * arrives.
 */
class NoteThumbnailCallback implements ImageCallback {
    final NoteListAdapter owner;
    private final boolean isEncrypted;
    private final NoteViewHolder holder;

    NoteThumbnailCallback(NoteListAdapter owner, boolean isEncrypted, NoteViewHolder holder) {
        this.owner = owner;
        this.isEncrypted = isEncrypted;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, final String requestedPath) {
        if (holder != null && !TextUtils.equals(requestedPath, holder.thumbnailPath)) {
            return;
        }
        if (!isEncrypted) {
            if (holder != null && bitmap != null) {
                holder.thumbnailView.setImageBitmap(bitmap);
            } else {
                holder.thumbnailView.setImageDrawable(owner.getContext().getResources()
                        .getDrawable(R.drawable.note_file_shadow));
            }
        } else if (holder != null) {
            holder.thumbnailView.setImageDrawable(owner.getContext().getResources()
                    .getDrawable(R.drawable.note_list_encrypt_paper));
        }
    }
}
