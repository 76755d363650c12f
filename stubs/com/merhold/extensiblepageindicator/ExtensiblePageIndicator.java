// Stand-in for the ExtensiblePageIndicator library's view of the same name.
package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of a pager, the current one larger and darker, and redraws as the
 * pager moves.
 */
public class ExtensiblePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public ExtensiblePageIndicator(Context context) {
        super(context);
    }

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * Dots sit 16dp apart; wrap_content takes just their room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float step = 16 * getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (step * count()), widthMeasureSpec),
                resolveSize((int) step, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float step = 16 * density;
        float x = getWidth() / 2f - step * (count() - 1) / 2f;
        for (int i = 0; i < count(); i++, x += step) {
            boolean current = i == viewPager.getCurrentItem();
            paint.setColor(current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, (current ? 5 : 3) * density, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
