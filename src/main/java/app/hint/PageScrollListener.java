/*
 * Hides a HintView the first time its ViewPager moves by a pixel: it marks the hint dismissed and
 * shown, cancels its queued callbacks and sets the indicator, the text and the view itself to zero
 * alpha. The other listener methods do nothing.
 */
package app.hint;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.security.UiHelper;

import java.util.ArrayList;

public final class PageScrollListener implements ViewPager.OnPageChangeListener {
    public final HintView hintView;

    public PageScrollListener(HintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset means the pager is resting on a page, so it is ignored; the dismissed flag
        // makes the rest run only once.
        if (positionOffsetPixels <= 0 || this.hintView.dismissed) {
            return;
        }
        HintView hintView = this.hintView;
        hintView.dismissed = true;
        UiHelper.markHintShown(hintView);
        ArrayList<Runnable> arrayList = hintView.pendingCallbacks;
        // Each pending Runnable is removed from the view's queue before the list is cleared, so
        // none runs after dismissal.
        for (Runnable action : arrayList) {
            hintView.removeCallbacks(action);
        }
        arrayList.clear();
        View view = hintView.indicatorImage;
        view.clearAnimation();
        view.setAlpha(0.0f);
        hintView.hintText.setAlpha(0.0f);
        hintView.setAlpha(0.0f);
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
