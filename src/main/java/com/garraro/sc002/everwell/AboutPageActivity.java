/*
 * Shows the app's about screen: a banner scaled to the screen width, a pager of other apps with a
 * row of dot indicators, the installed version name, and entries for privacy, rating, feedback and
 * going back. onCreate builds all of it once. The pager gets its pages from AboutPagerAdapter, and
 * PageChangeListener reads the indicators array to move the focused dot when the page changes. The
 * version name read in onCreate is kept in a field that openFeedback later puts in the subject.
 * getGmsVersion reads a system property to tell GMS devices from the others, and openRatePage
 * picks its link from that.
 */
package com.garraro.sc002.everwell;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.TemplateIds;

public class AboutPageActivity extends Activity {

    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * Drawable ids for the pager pages. titleIds holds the string id for each one at the same
     * index, and the adapter's page count is this array's length.
     */
    int[] iconIds;
    int[] titleIds;
    /**
     * One dot per entry. They are created in onCreate, and PageChangeListener restyles them by
     * page position. The array has one entry fewer than there are pages.
     */
    ImageView[] indicators;
    /**
     * Set in onCreate from the package info, and left null if the package lookup fails.
     */
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everwell_about_page);

        ImageView topbanner = (ImageView)findViewById(R.id.banner);
        int id;
        id = R.drawable.app_market_note_banner;
        Drawable draw = getResources().getDrawable(id);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        // Scales the drawable's intrinsic height by the ratio of screen width to image width, so
        // the image keeps its aspect ratio across the full width. width is a float, so the
        // division does not truncate. For example, a 1080 px screen and a 720 x 240 drawable give
        // 1080 / 720 * 240 = 360.
        int height = (int)(width / draw.getIntrinsicWidth() *draw.getIntrinsicHeight());
        topbanner.setMinimumHeight(height);
        topbanner.setMinimumWidth((int)width);
        topbanner.setImageDrawable(draw);
        iconIds = new int[] {
            R.drawable.about_page_otherappicon_filemamger,
            R.drawable.about_page_otherappicon_safebox,
        };
        titleIds = new int[] {
            R.string.recommend_filemanager,
            R.string.recommend_safebox,
        };
        LinearLayout pagerPoint = (LinearLayout)this.findViewById(R.id.points);
        // With the two icons above, this makes a single dot.
        indicators = new ImageView[iconIds.length - 1];
        // Each dot is 20 x 20 with 7 on its left and right. These are raw pixels, not scaled for
        // screen density.
        LinearLayout.LayoutParams layout_point = new LinearLayout.LayoutParams(20,
                                                                               20);
        layout_point.setMargins(7, 0, 7, 0);
        for (int i = 0; i < indicators.length; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(layout_point);
            // The first dot starts focused to match the pager's initial page 0.
            if(i == 0){
                img.setBackgroundResource(R.drawable.page_indicator_focused);
            }else{
                img.setBackgroundResource(R.drawable.page_indicator);
            }
            indicators[i] = img;
            pagerPoint.addView(indicators[i]);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The two arrays are read in parallel: the adapter takes the icon and the title at the
        // same position.
        adapter = new AboutPagerAdapter(AboutPageActivity.this, iconIds, titleIds);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        PackageManager manager =this.getPackageManager();

        try {
            // Flag 0 asks for no extra package data; only versionName is read from the result.
            PackageInfo info =manager.getPackageInfo(this.getPackageName(), 0);
            versionName =info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionNumberTextView = (TextView) findViewById(R.id.version_number);
        versionNumberTextView.setText(versionName);

        ImageView imageViewPrivacy = (ImageView)findViewById(R.id.imageView_privacy);
        imageViewPrivacy.setOnClickListener(new PrivacyClickListener(this));
        TextView textViewPrivacy = (TextView)findViewById(R.id.textView_privacy);
        textViewPrivacy.setOnClickListener(new PrivacyTextClickListener(this));
        ImageView imageViewRate = (ImageView)findViewById(R.id.imageView_rate);
        imageViewRate.setOnClickListener(new RateClickListener(this));
        TextView textViewRate = (TextView)findViewById(R.id.textView_rate);
        textViewRate.setOnClickListener(new RateTextClickListener(this));
        ImageView imageViewFeedback = (ImageView)findViewById(R.id.imageView_feedback);
        imageViewFeedback.setOnClickListener(new FeedbackClickListener(this));
        TextView textViewFeedback = (TextView)findViewById(R.id.textView_feedback);
        textViewFeedback.setOnClickListener(new FeedbackTextClickListener(this));
        ImageView backImage = (ImageView)findViewById(R.id.back_icon);
        backImage.setOnClickListener(new BackClickListener(this));
        TextView backText = (TextView)findViewById(R.id.back_text);
        backText.setOnClickListener(new BackTextClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // recordPageStart here and recordPageEnd in onPause use the same view name and id and must stay
        // paired.
        AnalyticsTracker.recordPageStart(this,TemplateIds.VIEW_NAMES[8]);
        AnalyticsTracker.onDataResume(this, 4315);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.recordPageEnd(this,TemplateIds.VIEW_NAMES[8]);
        AnalyticsTracker.onDataPause(this, 4315);
    }
    /**
     * Opens this app's store page: the Play store app on devices with GMS, the Play web page in a
     * browser on the others.
     */
    final void openRatePage() {
        // An empty property value means no GMS and selects the web page; any other value selects
        // the market: link. If no app can handle the link, the exception is printed and nothing
        // opens.
        String url = "".equals(getGmsVersion())
                ? "https://play.google.com/store/apps/details?id=" + getPackageName()
                : "market://details?id=" + getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user write feedback with a mail or messaging app; the subject names the app and its
     * version.
     */
    final void openFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only apps that accept the message/rfc822 type are offered, and a chooser is always shown
        // with the title from the string resource.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + versionName);
        startActivity(Intent.createChooser(intent, getString(R.string.fih_note_about_feedback)));
    }

    /**
     * Reads the ro.com.google.gmsversion property by reflection on the hidden
     * android.os.SystemProperties.get(String). The class object is passed as the receiver, which a
     * static method ignores. Any failure is printed and leaves the empty string, so callers treat
     * an empty result as a device without GMS.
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
	    exception.printStackTrace();
	}
	return gmsversion;
    }
}
