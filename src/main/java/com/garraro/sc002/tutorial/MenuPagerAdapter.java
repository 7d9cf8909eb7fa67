/*
 * Backs the tutorial ViewPager with four page views that are inflated once and then reused, and
 * keeps a page indicator in step with the selected page. instantiateItem and destroyItem add and
 * remove the cached views themselves, so each view serves as its own page key. bindIndicator must
 * run before any page is selected. On selection, the page's finish view gets the listener from the
 * ClickListenerProvider.
 */
package com.garraro.sc002.tutorial;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.notes.R;
import com.garraro.shape.view.ViewPageIndicator;

import java.util.ArrayList;

public class MenuPagerAdapter extends PagerAdapter implements OnPageChangeListener {

	ArrayList pages;
	ViewPageIndicator indicator;
	ClickListenerProvider clickSource;

	public MenuPagerAdapter(LayoutInflater in, ClickListenerProvider source) {
		super();
		clickSource = source;

		pages = new ArrayList();
		// Each page is inflated with no parent, so the root layout params in the page's XML are
		// not applied.
		pages.add(in.inflate(R.layout.navi_in_menu_01, null));
		pages.add(in.inflate(R.layout.navi_in_menu_02, null));
		pages.add(in.inflate(R.layout.navi_in_menu_03, null));
		pages.add(in.inflate(R.layout.navi_in_menu_04, null));
	}

	public void bindIndicator(ViewPageIndicator i) {
		indicator = i;
		indicator.setPageCount(pages.size());
		indicator.setSelect(0);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The identity check works because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setSelect(position);
		if(position < pages.size() && pages.get(position) != null) {
			View finishView = ((View)pages.get(position)).findViewById(R.id.navi_in_menu_finish);
			if(finishView != null) {
				finishView.setOnClickListener(clickSource.getClickListener());
			}
		}
	}
}
