package com.ixraria.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image of the facts screens, moved with a parallax effect as the facts scroll.
 */
public class HeroImageView extends ImageView {
    /**
     * Share of the scroll distance the image moves down, so it scrolls away at half the speed of
     * the content.
     */
    private static final float PARALLAX = 0.5f;

    public HeroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(ObservableScrollView scroll) {
        // At scrollY 200 the image moves down 100, so on screen it rises only 100.
        setTranslationY(scroll.getScrollY() * PARALLAX);
    }
}
