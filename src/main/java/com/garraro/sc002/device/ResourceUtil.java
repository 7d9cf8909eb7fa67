/*
 * Maps between string keys shaped like resource references and the matching string or drawable
 * resource IDs, and turns a drawable resource into a Bitmap. Each lookup walks a key array and an
 * ID array in step, so entry i of one must match entry i of the other. Bitmap resources are
 * decoded with a computed sample size, and nine-patch drawables are drawn onto a new canvas.
 */
package com.garraro.sc002.device;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.garraro.notes.R;

public class ResourceUtil {
    
    /**
     * Key strings for template hints and item labels. templateKeys[i] pairs with
     * templateResIds[i], so adding one entry means adding the other at the same index.
     */
    private static String[] templateKeys = {
        "R.string.template_diary_hint",
        "R.string.template_meeting_hint",
        "R.string.template_travel_hint",
        "R.string.template_travel_hint2",
        "R.string.template_item_attendess",
        "R.string.template_item_location",
        "R.string.template_item_date",
        "R.string.template_item_time",
        "R.string.template_item_subject",
        "R.string.template_item_description",
        "R.string.template_item_members"
      };

    private static Integer[] templateResIds = { 
            R.string.template_diary_hint,
            R.string.template_meeting_hint,
            R.string.template_travel_hint,
            R.string.template_travel_hint2,
            R.string.template_item_attendess,
            R.string.template_item_location,
            R.string.template_item_date,
            R.string.template_item_time,
            R.string.template_item_subject,
            R.string.template_item_description,
            R.string.template_item_members,
    };
    
    /**
     * Background keys, paired by index with bgResIds; for example, 'R.drawable.bg_meeting_02' at
     * index 10 maps to bgResIds[10].
     */
    private static String[] bgKeys = { 
            "R.drawable.bg_notebook_00",
            "R.drawable.bg_notebook_01",
            "R.drawable.bg_notebook_02",
            "R.drawable.bg_notebook_03",
            "R.drawable.bg_notebook_04",
            "R.drawable.bg_notebook_05",
            "R.drawable.bg_notebook_06",
            "R.drawable.bg_notebook_07",
            "R.drawable.bg_notebook_08",
            "R.drawable.bg_meeting_01",
            "R.drawable.bg_meeting_02",
            "R.drawable.bg_meeting_03",
            "R.drawable.bg_drawing_01",
            "R.drawable.bg_drawing_02",
            "R.drawable.bg_travel_01",
            "R.drawable.bg_travel_02",
            "R.drawable.bg_diary_01",
            "R.drawable.bg_diary_02",
    };
    
    private static Integer[] bgResIds = { 
      R.drawable.bg_notebook_00,
      R.drawable.bg_notebook_01,
      R.drawable.bg_notebook_02,
      R.drawable.bg_notebook_03,
      R.drawable.bg_notebook_04,
      R.drawable.bg_notebook_05,
      R.drawable.bg_notebook_06,
      R.drawable.bg_notebook_07,
      R.drawable.bg_notebook_08,
      R.drawable.bg_meeting_01,
      R.drawable.bg_meeting_02,
      R.drawable.bg_meeting_03,
      R.drawable.bg_drawing_01,
      R.drawable.bg_drawing_02,
      R.drawable.bg_travel_01,
      R.drawable.bg_travel_02,
      R.drawable.bg_diary_01,
      R.drawable.bg_diary_02,
    };

    /**
     * Matches the key exactly and with case. Null, empty or unknown keys give -1;
     * 'R.string.template_item_date' gives the ID at index 6.
     */
    public static int getTemplateResId(String source) {                
        if (source == null || source.isEmpty())
            return -1;
        
        for (int i = 0; i < templateKeys.length; i++) {
            // If the key array is longer than the ID array, this returns -1 instead of reading
            // past the end.
            if (i >= templateResIds.length)
                return -1;
            
            if (source.equals(templateKeys[i]))
                return templateResIds[i].intValue();
        }
        
        return -1;
    }
    
    /**
     * Same lookup over the background arrays, returning -1 for an empty or unknown key.
     */
    public static int getBgResId(String source ) {
        
        if (source.isEmpty())
            return -1;
        
        for (int i = 0; i < bgKeys.length; i++) {
            if (i >= bgResIds.length)
                return -1;
            
            if (source.equals(bgKeys[i]))
                return bgResIds[i].intValue();
        }

        return -1;
    }
    
    /**
     * Reverse lookup from a drawable ID to its key. Negative or unknown IDs give an empty string,
     * and the first matching index wins.
     */
    public static String getBgKey(int source) {
        if (source < 0)
            return "";
        
        for (int i = 0; i < bgResIds.length; i++) {
            if (i >= bgKeys.length)
                return "";
            
            if (bgResIds[i].intValue() == source)
                return bgKeys[i];
        }
        
        return "";
    }

    /**
     * Only BitmapDrawable and NinePatchDrawable resources produce a bitmap. A non-positive ID, a
     * failed drawable load, a ColorDrawable or any other drawable type returns null.
     */
    public static Bitmap drawableToBitmap(Resources res, int drawableId, int width, int height) {

        Drawable drawable = null;
        Bitmap bitmap = null;
        if(drawableId>0) {
          try {
            drawable = res.getDrawable(drawableId);
          } catch (Throwable e) {
            return bitmap;
          }
        }
        if(drawable==null){
            return bitmap;
        }
          
        // Handle bitmap image
        if (drawable instanceof ColorDrawable) {
            
        } else if ( drawable instanceof BitmapDrawable) {
              BitmapFactory.Options opt = new BitmapFactory.Options();
              // Don't decode bitmap to memory, just get the dimension information (width, height and mime type)
              opt.inJustDecodeBounds = true;
                
              // decode resource
              try { 
                BitmapFactory.decodeResource(res, drawableId, opt);
                // A resource whose bounds decode gives no width or height returns null before any
                // pixel data is decoded.
                if( opt.outWidth < 1 || opt.outHeight < 1) {
                  return bitmap;
                }
                // Set the sample size
                opt.inSampleSize = DimenUtils.calculateSampleSize( opt, -1, width * height );
                // Restore the indicator to decode actual bitmap content
                opt.inJustDecodeBounds = false;
                // The sample size comes from the decoded bounds and a target pixel count of width
                // * height, for example 20000 for 200 by 100. This second pass decodes the pixels
                // with speed preferred over quality and purgeable memory requested.
                opt.inPreferQualityOverSpeed = false;
                opt.inPurgeable = true;
                bitmap = BitmapFactory.decodeResource(res, drawableId, opt);
              } catch (Exception e) {
                  // A decode exception is logged and leaves bitmap null.
                  Log.i( "ResourceUtil", "drawable2Bitmap ex: "+e);
              }
          } else {
             
            if (drawable instanceof NinePatchDrawable) {
                
              // A drawable that is not opaque gets ARGB_8888 to keep alpha; an opaque one uses
              // RGB_565.
              Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                  : Bitmap.Config.RGB_565;
              bitmap = Bitmap.createBitmap(width, height, config);
              Canvas canvas = new Canvas(bitmap);
              // Bounds use the drawable's intrinsic size, not the requested width and height. The
              // drawing fills only that much of the new bitmap and is clipped if larger.
              drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
              drawable.draw(canvas);
          }
      }

        return bitmap;
    }
}
