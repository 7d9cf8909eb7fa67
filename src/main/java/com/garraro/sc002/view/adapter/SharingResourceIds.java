package com.garraro.sc002.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;

/**
 * One page of the template grid (TemplateFragment): the styles offset .. offset + 3, 6 or 9 rows'
 * worth of the chosen template. A tap sends message 1024 to the handler with the editor Intent for
 * a new note of that template (TEMPLATE) and style (STYLE) in folder dir (folder_id).
 */
public class SharingResourceIds extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final Handler handler;
    private int[] imageIds;
    private int[] textIds;
    private final int offset;
    private int template;
    private final long dir;
    private final int lineCount;

    public SharingResourceIds(Context context, Handler handler, int[] imageIds, int[] textIds, int offset,
            int template, long dir, int lineCount) {
        this.context = context;
        this.handler = handler;
        this.imageIds = imageIds;
        this.textIds = textIds;
        this.offset = offset;
        this.template = template;
        this.dir = dir;
        this.lineCount = lineCount;
    }

    public void setData(int[] imageIds, int[] textIds, int template) {
        this.imageIds = imageIds;
        this.textIds = textIds;
        this.template = template;
    }

    @Override
    public int getCount() {
        // Three columns: 1 row holds 3 styles, 2 rows 6, any other count 9, as in TemplateFragment.
        int perPage = lineCount == 1 ? 3 : (lineCount == 2 ? 6 : 9);
        int left = (imageIds == null) ? 0 : imageIds.length - offset;
        return Math.max(0, Math.min(perPage, left));
    }

    @Override
    public Object getItem(int position) {
        return offset + position;
    }

    @Override
    public long getItemId(int position) {
        return offset + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.template_grid_item, parent, false);
            v.setOnClickListener(this);
        }
        int style = offset + position;
        ((ImageView) v.findViewById(R.id.template_image)).setImageResource(imageIds[style]);
        ((TextView) v.findViewById(R.id.template_name)).setText(textIds[style]);
        v.setTag(style);
        return v;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setClass(context, NoteViewEditorActivity.class);
        intent.putExtra("TEMPLATE", template);
        intent.putExtra("STYLE", (Integer) v.getTag());
        intent.putExtra("folder_id", dir);
        handler.obtainMessage(1024, intent).sendToTarget();
    }
}
