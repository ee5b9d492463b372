// Stand-in for the ads service's banner view (not served; an ad service is not rebuilt here).
// It takes its place in the layouts and accepts loadAd, but shows and fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
