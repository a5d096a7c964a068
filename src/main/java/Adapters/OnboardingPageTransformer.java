/*
 * Fades and slides the title, the description and an optional icon while a ViewPager page scrolls.
 * Pages at exactly 0, or at or beyond ±1, are left unchanged.
 */
package Adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welneza.art.R;

public class OnboardingPageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {

		int pageTag = (int) page.getTag();

		// Worked example: a page 1080 px wide at position 0.5 gets an offset of 540, so the
		// description shifts up by 270 px, the icon shifts left by 810 px, and all three views
		// fade to alpha 0.5.
		float positionOffset = page.getWidth() * position;
		float positionOffsetAbs = Math.abs(position);

		// This might be the first, last or middle page.

		if (position <= -1.0f || position >= 1.0f || position == 0.0f) {

		} else {

			View titleText = page.findViewById(R.id.title_onbording);
			titleText.setAlpha(1.0f - positionOffsetAbs);

			View descText = page.findViewById(R.id.desc_onboarding);
			descText.setTranslationY(-positionOffset / 2f);
			descText.setAlpha(1.0f - positionOffsetAbs);

			View iconView = page.findViewById(R.id.imageView3);
			if (iconView != null) {
				iconView.setAlpha(1.0f - positionOffsetAbs);
				iconView.setTranslationX(-positionOffset * 1.5f);
			}
		}

	}
}
