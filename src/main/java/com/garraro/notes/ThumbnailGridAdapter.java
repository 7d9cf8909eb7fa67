/*
 * Grid adapter with one thumbnail cell per note page. Each cell gets the page's background (a
 * drawable resource or a page bitmap), its rendered preview, a highlight when it is the activity's
 * current page, and a 1-based number. When getBitmap(true, 4) or renderPreview(true, 4) returns
 * null and the grid is idle, it starts a ThumbnailLoadTask for that position. That task prepares
 * the page off the UI thread and refreshes the cell through the activity.
 */
package com.garraro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.sc002.model.NotePage;

import java.util.ArrayList;

class ThumbnailGridAdapter
  extends BaseAdapter
{
  final NoteViewEditorActivity activity;
  /**
   * Note pages as NotePage objects; a null list is reported by getCount as zero cells.
   */
  ArrayList items;
  
  public ThumbnailGridAdapter(NoteViewEditorActivity activity, ArrayList items)
  {
    this.activity = activity;
    this.items = items;
  }
  
  @Override
  public int getCount()
  {
    if (this.items == null) { return 0; }
    for (int i = this.items.size();; i = this.items.size()) {
      return i;
    }
  }
  
  @Override
  public Object getItem(int position)
  {
    // Returns the position itself, not the page; callers that need the page use getItems.
    return Integer.valueOf(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  public ArrayList getItems()
  {
    return this.items;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ListItemHolder holder;
    // Holder pattern: a new cell is inflated once and its three child views are cached in its tag,
    // so recycled cells skip findViewById.
    if (convertView == null)
    {
      holder = new ListItemHolder(this.activity);
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.emotion_grid_item, parent, false);
      ImageView icon = (ImageView)convertView.findViewById(R.id.grids_item);
      ImageView checkIcon = (ImageView)convertView.findViewById(R.id.grids_item_bg);
      TextView title = (TextView)convertView.findViewById(R.id.page_indicator);
      holder.icon = icon;
      holder.title = title;
      holder.checkIcon = checkIcon;
      convertView.setTag(holder);
    }
    else
    {
      holder = (ListItemHolder)convertView.getTag();
    }
    // When the list is empty or shorter than the position, the cell is returned unchanged and may
    // still show a recycled page's content.
    if ((this.items != null) && (this.items.size() > 0) && (position < this.items.size()))
    {
      String label = ((NotePage)this.items.get(position)).getLabel();
      if ((!TextUtils.isEmpty(label)) && (label.startsWith("R.drawable.")))
      {
        holder.icon.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(label));
      }
      else
      {
        Bitmap background = ((NotePage)this.items.get(position)).getBitmap(true, 4);
        if (background != null) {
          holder.icon.setBackground(new BitmapDrawable(background));
        } else if ((this.activity.isToolbarVisible) && (this.activity.autoSave)) {
          new ThumbnailLoadTask(this.activity).execute(new Integer[] { Integer.valueOf(position) });
        }
      }
      Bitmap preview = ((NotePage)this.items.get(position)).renderPreview(true, 4);
      if (preview == null)
      {
        if ((this.activity.isToolbarVisible) && (this.activity.autoSave)) {
          new ThumbnailLoadTask(this.activity).execute(new Integer[] { Integer.valueOf(position) });
        }
      }
      else
      {
        holder.icon.setImageBitmap(preview);
      }
      // Because recycled cells keep their old image, the highlight is cleared explicitly for every
      // position other than the current page.
      if (this.activity.currentPage == position) {
        holder.checkIcon.setImageResource(R.drawable.note_list_press);
      } else {
        holder.checkIcon.setImageBitmap(null);
      }
      // Numbers shown are 1-based: position 0 reads "1".
      holder.title.setText(String.valueOf(position + 1));
      holder.title.setVisibility(View.VISIBLE);
    }
    return convertView;
  }
}
