/*
 * Grid adapter that shows each page of the owning page-selection activity as a numbered thumbnail
 * with a check box. It reads the activity's page list and its checked indexes. When a preview
 * bitmap is not ready yet, it starts a background thumbnail task for that position.
 */
package com.garraro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.sc002.model.NotePage;

class PageGridAdapter extends BaseAdapter
{
    final SelectPageActivity activity;
    private Context context;

    public PageGridAdapter(SelectPageActivity selectpageactivity, Context context1)
    {
        activity = selectpageactivity;
        context = context1;
    }

    public int getCount()
    {
        // The count follows the activity's live page list, so callers must call
        // notifyDataSetChanged after that list changes.
        return activity.pages.size();
    }

    public Object getItem(int i)
    {
        // The item is just the boxed position; getPage returns the page itself.
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public NotePage getPage(int i)
    {
        // An index at or past the end returns null instead of throwing.
        if(activity.pages.size() <= i)
            return null;
        else
            return (NotePage)activity.pages.get(i);
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PageViewHolder pageviewholder;
        if(view == null)
        {
            // A new cell caches its title, thumbnail and check box in a holder stored as the
            // view's tag, so recycled cells skip findViewById.
            pageviewholder = new PageViewHolder(activity);
            view = layoutinflater.inflate(R.layout.page_item, null);
            pageviewholder.title = (TextView)view.findViewById(R.id.title);
            pageviewholder.thumbnail = (ImageView)view.findViewById(R.id.thum);
            pageviewholder.markCheckBox = (CheckBox)view.findViewById(R.id.markButton);
            view.setTag(pageviewholder);
        } else
        {
            pageviewholder = (PageViewHolder)view.getTag();
            // A recycled cell still holds the previous page's image and background, so both are
            // cleared before the new page is bound.
            pageviewholder.thumbnail.setImageBitmap(null);
            pageviewholder.thumbnail.setBackground(null);
        }
        // The preview is requested before the activity binds the thumbnail view, and a null bitmap
        // sends the work to the background task only while loadThumbs is set.
        Bitmap bitmap = ((NotePage)getPage(i)).renderPreview(true, 4);
        activity.setThumbnail(i, pageviewholder.thumbnail);
        if(bitmap != null)
            pageviewholder.thumbnail.setImageBitmap(bitmap);
        else
        if(activity.loadThumbs)
            // Thumbnail not cached yet: render it in the background
            new SelectPageThumbnailTask(activity).execute(new Integer[] {
                Integer.valueOf(i)
            });

        // Checked state comes from the activity's checkedList of boxed positions, and it is set on
        // every bind so recycled cells do not keep an old mark.
        if(activity.checkedList.contains(Integer.valueOf(i)))
            pageviewholder.markCheckBox.setChecked(true);
        else
            pageviewholder.markCheckBox.setChecked(false);
        // Titles are 1-based, so position 0 shows "1".
        pageviewholder.title.setText(String.valueOf(i + 1));
        return view;
    }
}
