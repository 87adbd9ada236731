package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollViewLine (the song-list detail fades
 * its action bar with it).
 */
public class MusicCenterScrollView extends ScrollView {
    private ScrollViewLine scrollViewLine;

    public MusicCenterScrollView(Context context) {
        super(context);
    }

    public MusicCenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewLine(ScrollViewLine scrollViewLine) {
        this.scrollViewLine = scrollViewLine;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewLine != null) {
            scrollViewLine.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollViewLine {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
