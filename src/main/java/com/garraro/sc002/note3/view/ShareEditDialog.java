/*
 * Shows a preview of the shared bitmap with a message field and a send button, then passes the
 * typed message to the hosting activity for the chosen target. On send, the constructor's context
 * is cast to SelectPageActivity, and targets 0, 1 and 2 match the grid positions chosen in
 * ShareDialog.
 */
package com.garraro.sc002.note3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garraro.notes.R;
import com.garraro.notes.SelectPageActivity;

public class ShareEditDialog extends Dialog implements View.OnClickListener {
  private Context context;
  private ImageView previewImage;
  private EditText messageInput;
  private ImageView sendButton;
  private Bitmap bitmap;
  private int target;

  public ShareEditDialog(Context context) {
    super(context);
    this.context = context;
  }

  public void setBitmap(Bitmap shareImage) {
    bitmap = shareImage;
    Log.d("nsjnsjlos", "bitmap33333=" + bitmap + ",imageView=" + previewImage);
    // Before onCreate the view is still null, so the bitmap is only stored here and applied in
    // onCreate; after onCreate it is shown at once.
    if (previewImage != null) {
      previewImage.setImageBitmap(bitmap);
    }
  }

  public void setTarget(int target) {
    this.target = target;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note3_share_social_item_dialog);
    previewImage = (ImageView) findViewById(R.id.imageView);
    sendButton = (ImageView) findViewById(R.id.imageSend);
    messageInput = (EditText) findViewById(R.id.editText);

    if (bitmap != null) {
      previewImage.setImageBitmap(bitmap);
    }
    sendButton.setOnClickListener(this);
    messageInput.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The message field has this listener too, but only the send button's id leads to any action.
    if (id == R.id.imageSend) {
      // Any target other than 0, 1 or 2 does nothing and leaves this dialog open.
      switch (target) {
      case 0:
        // Without publish permission this click only requests the permission and dismisses the
        // dialog, so the message is not shared.
        if (!((SelectPageActivity) context).hasPublishPermission()) {
          ((SelectPageActivity) context).requestPublishPermission();
        } else {
          ((SelectPageActivity) context).shareToFacebook(null, messageInput.getText().toString());
        }
        dismiss();
        break;
      case 1:
        ((SelectPageActivity) context).shareImage(null, messageInput.getText().toString());
        dismiss();
        break;
      case 2:
        ((SelectPageActivity) context).shareToWeibo(null, messageInput.getText().toString());
        dismiss();
        break;
      }
    }
  }

}
