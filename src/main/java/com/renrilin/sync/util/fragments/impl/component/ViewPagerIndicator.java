/*
 * Draws a strip of tab titles that follows a ViewPager, with a white bar under the current tab.
 * Each tab is one child TextView sized to the screen width divided by visibleCount, built by
 * setTitles or fixed up in onFinishInflate, and both then give every child a click listener that
 * knows its index. onSizeChanged builds the bar path and its starting x, onPageScrolled moves it
 * through translateX and scrolls the strip, and dispatchDraw paints it, so the path must exist
 * before the first draw.
 */
package com.renrilin.sync.util.fragments.impl.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.app.EntryHandler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout
{
    private Paint paint;
    private Path path;
    private int arrowWidth;
    private int arrowThickness;
    private int arrowX;
    private int arrowOffset;
    public ViewPager viewPager;
    private float translateX;
    /**
     * Number of tabs that fit on screen; tab widths, the bar offset and the scroll math all divide
     * by it, so it must not be 0.
     */
    private int visibleCount = 3;
    private List titles;

    public ViewPagerIndicator(Context context)
    {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        visibleCount = 3;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new CornerPathEffect(3));

    }

    
    private void bindClicks()
    {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++)
        {
            View view = getChildAt(i);
            // Each listener holds its own index, so this has to run again whenever the children
            // are replaced.
            view.setOnClickListener(new ViewPagerIndicatorClickListener(ViewPagerIndicator.this,i));

        }
    }

    /**
     * Sets every tab title back to the dimmed color
     */
    static void resetTextColors(ViewPagerIndicator indicator)
    {
        // 0x7fffffff is white with alpha 0x7f, about half transparent; children that are not
        // TextViews are left alone.
        for (int i = 0; i < indicator.getChildCount(); i++)
        {
            View view = indicator.getChildAt(i);
            if (view instanceof TextView)
            {
                ((TextView) view).setTextColor(0x7fffffff);
            }
        }
    }

    
   private int getScreenWidth()
   {
       WindowManager wm = (WindowManager) getContext().getSystemService(
               Context.WINDOW_SERVICE);
       DisplayMetrics outMetrics = new DisplayMetrics();
       wm.getDefaultDisplay().getMetrics(outMetrics);
       return outMetrics.widthPixels;
   }

    static EntryHandler getHost(ViewPagerIndicator indicator)
    {
        return null;
    }


    /**
     * An index with no child gives null from getChildAt, which fails the instanceof test, so an
     * out-of-range position does nothing.
     */
    protected final void highlightTab(int position){
        View view = getChildAt(position);
        if (view instanceof TextView)
        {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }
    /**
     * Moves the indicator along with the pager
     * @param position index of the current page
     * @param offset scroll offset within the page, from 0 to 1
     */
    public final void onPageScrolled(int position, float offset)
    {
        // The width is divided first, in ints; with width 1080 and visibleCount 3, position 1 at
        // offset 0.5 gives 360 * 1.5 = 540.
        translateX = getWidth() / visibleCount * (position + offset);

        /*
         * scroll the tab strip when there are more tabs than visibleCount
         */
        int tabWidth = getScreenWidth() / visibleCount;
        // The strip scrolls only mid-swipe, from position visibleCount - 2 on, and only when there
        // are more tabs than fit. With visibleCount 3 and tabWidth 360, position 2 at offset 0.25
        // scrolls to 360 + 90 = 450, keeping the current tab in the second-to-last visible slot.
        if (offset > 0 && position >= (visibleCount - 2)
                && getChildCount() > visibleCount)
        {
            if (visibleCount != 1)
            {
                this.scrollTo(
                        (position - (visibleCount - 2)) * tabWidth
                                + (int) (tabWidth * offset), 0);
            } else
            {
                // With one visible tab the general formula would start from position + 1, so here
                // the strip scrolls by whole tab widths from position itself.
                this.scrollTo(position * tabWidth + (int) (tabWidth * offset),
                        0);
            }
        }
        invalidate();
    }

    /**
     * Attaches the indicator to a pager
     * @param mViewPager
     * @param pos
     */
    public final void bindViewPager(ViewPager mViewPager, int pos)
    {
        this.viewPager = mViewPager;
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager before.
        this.viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
        // Opens on page pos with its tab highlighted.
        this.viewPager.setCurrentItem(pos);
        highlightTab(pos);
        
    }

    /**
     * Replaces the tabs with one TextView per title
     * @param Titles
     */
    public final void setTitles(List Titles)
    {
        if (Titles != null && Titles.size() > 0)
        {
            this.removeAllViews();
            this.titles = Titles;
            for (Iterator it = titles.iterator(); it.hasNext();)
            {
                String title = (String) it.next();
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The explicit width overrides MATCH_PARENT, so each tab takes one visibleCount-th
                // of the screen width.
                params.width = getScreenWidth() / visibleCount;
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0x7fffffff);
                textView.setText(title);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setLayoutParams(params);
                this.addView(textView);
            }
            this.bindClicks();
        }
    }
   
    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    protected void dispatchDraw(Canvas canvas)
    {
        canvas.save();
        // Moves the origin to the bar's x and one pixel past the bottom edge; the path's y values
        // are negative, so the bar lands just above the bottom. It is painted before the children,
        // so their text draws over it.
        canvas.translate(arrowX + translateX, getHeight() + 1);
        canvas.drawPath(path, paint);
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    /**
     * Gives each inflated child a fixed tab width
     */
    protected void onFinishInflate()
    {
     	Log.e("TAG", "onFinishInflate");
        super.onFinishInflate();
        int cCount = getChildCount();
        if (cCount == 0)
            return;
        for (int i = 0; i < cCount; i++)
        {
            View view = getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) view
                    .getLayoutParams();
            // Weight 0 keeps the LinearLayout from handing out extra space, so the fixed width set
            // next holds.
            layoutParams.weight = 0;
            layoutParams.width = getScreenWidth() / visibleCount;
            view.setLayoutParams(layoutParams);
        }
        this.bindClicks();
    }
     
    /**
     * Builds the indicator bar path
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The bar is 40 dp wide and 4 dp thick, and its lower edge sits 10 dp above the translated
        // origin.
        arrowWidth = (int) (40 * displayMetrics.density);
        arrowThickness = (int) (4 * displayMetrics.density);
        arrowOffset = (int) (10 * displayMetrics.density);
        path = new Path();
        path.moveTo(0, -arrowOffset);
        path.lineTo(arrowWidth, -arrowOffset);
        path.lineTo(arrowWidth, -arrowThickness - arrowOffset);
        path.lineTo(0, -arrowThickness - arrowOffset);
        path.close();
        
        // Centers the bar under the first tab: width 1080, visibleCount 3 and density 3 give 180 -
        // 60 = 120.
        arrowX = (getWidth() / visibleCount / 2 - arrowWidth / 2);
    }

}
