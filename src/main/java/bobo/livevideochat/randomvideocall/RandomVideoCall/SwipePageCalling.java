package bobo.livevideochat.randomvideocall.RandomVideoCall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The random chat pager: each page is one VideoCallFragment, swiping gives the next partner.
 */
public class SwipePageCalling extends ViewPager {

    /**
     * Both constructors only pass on to ViewPager. The one taking AttributeSet is the one layout
     * inflation calls.
     */
    public SwipePageCalling(Context context) {
        super(context);
    }

    public SwipePageCalling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
