/*
 * Stand-in for the Ad@m and AdMob banner views: a plain text "Ad".
 */
package com.lanremex.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("Ad");
    }
}
