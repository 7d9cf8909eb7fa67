// Stand-in for the device vendor's (FIH) build of android.widget.TextView: the platform TextView,
// with the vendor's obfuscated member names the app calls mapped to the platform calls.
package fih.android.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** addTextChangedListener. */
    public void a(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    /** setTextSize(unit, size). */
    public void a(int unit, float size) {
        setTextSize(unit, size);
    }

    /** onTextContextMenuItem: the platform's selection menu also runs through d. */
    public boolean d(int id) {
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return d(id);
    }

    /** The platform's own selection bar offers cut, copy and paste here. */
    public void setOptionMenu(Object menu) {
    }
}
