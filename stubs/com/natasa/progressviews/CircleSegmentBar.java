// Stand-in for the progressviews library's CircleSegmentBar, which no registry serves: drawn as
// the same ring as CircleProgressBar.
package com.natasa.progressviews;

import android.content.Context;
import android.util.AttributeSet;

public class CircleSegmentBar extends CircleProgressBar {

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
