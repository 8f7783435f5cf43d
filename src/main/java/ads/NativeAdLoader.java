package ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

/**
 * One list row's native banner: the row's container, the ad, its listener and load config.
 */
public class NativeAdLoader {

    public final Context context;
    public final RelativeLayout container;
    public NativeBannerAd nativeBannerAd;
    public NativeAdListener adListener;
    public NativeAdBase.NativeLoadAdConfig loadAdConfig;

    public NativeAdLoader(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
    }
}
