/*
 * Binds a loaded native banner ad into one list row. When the ad SDK reports a load, onAdLoaded
 * reads the NativeBannerAd held by the shared NativeAdLoader and fills the title and
 * call-to-action views of adLayout from it. It then swaps adLayout into the loader's container and
 * registers it with the ad for clicks. The other callbacks do nothing.
 */
package ads;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeBannerAd;
import com.quavoza.cbbloatremover.R;

import java.util.Arrays;

/**
 * Fills the native_banner_ad_unit views with the loaded ad and puts them into the row's
 * container.
 */
public class NativeAdListener implements com.facebook.ads.NativeAdListener {

    public final NativeAdLoader loader;
    public final LinearLayout adLayout;

    public NativeAdListener(NativeAdLoader loader, LinearLayout adLayout) {
        this.loader = loader;
        this.adLayout = adLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeBannerAd nativeBannerAd = loader.nativeBannerAd;
        // Drops any earlier view registration of this ad before its views are filled and
        // registered again.
        nativeBannerAd.unregisterView();
        TextView title = adLayout.findViewById(R.id.native_ad_title);
        Button callToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        MediaView icon = adLayout.findViewById(R.id.native_icon_view);
        title.setText(nativeBannerAd.getAdvertiserName());
        callToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        callToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Clearing first leaves adLayout as the container's only child, at index 0.
        loader.container.removeAllViews();
        loader.container.addView(adLayout);
        nativeBannerAd.registerViewForInteraction(adLayout, icon, Arrays.<View>asList(title, callToAction));
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
