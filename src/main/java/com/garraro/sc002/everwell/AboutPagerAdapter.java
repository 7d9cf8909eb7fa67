/*
 * Supplies the about screen's pager with one page per icon, each showing the icon, its title and a
 * store label; each page is half the pager's width, so two fit side by side. Pages are inflated on
 * demand in instantiateItem, added to the pager and returned as the page key, and destroyItem
 * removes that same view. A click listener is chosen by comparing the page's title id with the two
 * known titles.
 */
package com.garraro.sc002.everwell;

import java.lang.reflect.Method;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.notes.R;

public class AboutPagerAdapter extends PagerAdapter {
    Context context;
    int[] images;
    /**
     * String ids parallel to images. It needs at least as many entries, because instantiateItem
     * indexes both arrays by the same position.
     */
    int[] titles;
    LayoutInflater inflater;

    public AboutPagerAdapter(Context context, int[] imgs, int[] text) {
        this.context = context;
        images = imgs;
        titles = text;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key is the inflated view itself, so this is an identity check. The cast
        // requires the root of the item layout to be a RelativeLayout, as does the cast in
        // destroyItem.
        return arg0 == ((RelativeLayout) arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.everwell_viewpager_item,
                container, false);
        ImageView otherapp = (ImageView) itemView
                .findViewById(R.id.other_app);
        otherapp.setImageResource(images[position]);
        // Any title other than these two leaves the icon without a click listener.
        if (titles[position] == R.string.recommend_filemanager) {
            otherapp.setOnClickListener(new FileManagerClickListener(AboutPagerAdapter.this));
        }else if (titles[position] == R.string.recommend_safebox) {
            otherapp.setOnClickListener(new SafeboxClickListener(AboutPagerAdapter.this));
        }
        TextView otherappname = (TextView) itemView
                .findViewById(R.id.other_app_name);
        otherappname.setText(titles[position]);
        TextView textAboutPageGoto = (TextView) itemView
                .findViewById(R.id.text_about_page_goto);
        // Baidu store on devices without GMS, Google Play otherwise
        if("".equals(getGmsVersion())){
            textAboutPageGoto.setText(R.string.baidu);
        }else{
            textAboutPageGoto.setText(R.string.google_play);
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.5f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View vp = (View) object;
        ViewPager vp1 = (ViewPager) container;
        RelativeLayout view = (RelativeLayout) vp;
        vp1.removeView(view);
    }
    /**
     * Same lookup as AboutPageActivity.getGmsVersion, except that failures are dropped without
     * printing. Both store click listeners call this copy, and an unreadable property gives the
     * empty string.
     */
    static String getGmsVersion() {
	String gmsversion = "";
	try {
	    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
	    Method get = systemProperties.getDeclaredMethod("get",
							    String.class);
	    gmsversion = (String) get.invoke(systemProperties,
					     "ro.com.google.gmsversion");
	} catch (Exception exception) {
	}
	return gmsversion;
    }
}
