/*
 * Shows a grid of four share targets, each with an icon and a label, and hands clicks to
 * ShareItemClickListener, which reads this dialog's package-visible fields. The bitmap given to
 * setShareBitmap is what the listener passes on to showShareEditor, so it has to be set before an
 * item is tapped.
 */
package com.garraro.sc002.note3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.garraro.notes.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends Dialog{
  private GridView gridView = null;
  Context context;
  String[] targetNames = {"Facebook", "Twitter", "Weibo", "More"};
  ArrayList items = new ArrayList();
  Bitmap shareBitmap;
  int selectedIndex;

  public ShareDialog(Context context){
    super(context);
    this.context = context;
  }

  public void setShareBitmap(Bitmap bitmap) {
    shareBitmap = bitmap;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note3_share_social_grid_dialog);
    gridView = (GridView) findViewById(R.id.gridView);
    
    populateItems();
    // The two keys put each item's image and text into the imageView and textView of the item
    // layout.
    SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.note3_share_social_item,
        new String[] { "ItemImage", "ItemText" }, new int[] { R.id.imageView, R.id.textView });
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new ShareItemClickListener(this));
  }

  final void showShareEditor(Bitmap shareBitmap, String tagName, int target) {
    ShareEditDialog dialog = new ShareEditDialog(context);
    // The title is the share_to string, a space, then the target's label.
    dialog.setTitle(context.getResources().getString(R.string.share_to) + " " + tagName);
    dialog.setTarget(target);
    dialog.setBitmap(shareBitmap);
    dialog.show();
  }

  private void populateItems() {
    int[] imgArray = { R.drawable.ic_share_facebook, R.drawable.ic_share_twitter,
        R.drawable.ic_share_weibo, R.drawable.ic_share_more };

    HashMap map = null;

    // Labels are picked by the same index as icons, so targetNames needs at least as many entries
    // as imgArray. Each call appends four more maps to items.
    for (int i = 0; i < imgArray.length; i++) {
      map = new HashMap();
      map.put("ItemImage", imgArray[i]);
      map.put("ItemText", targetNames[i]);
      items.add(map);
    }
  }

}
