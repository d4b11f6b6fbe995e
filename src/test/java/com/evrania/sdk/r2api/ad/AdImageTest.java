/*
 * Tests the image ad dialog that R2SDK.showAdImage opens: the ad request, the image and window
 * size, the link click, the don't-show-today check box and the R2AdCallback cancel count. showAd
 * opens the dialog and returns the latest one ShadowDialog knows, while lastAdRequest finds the ad
 * request by its gameid and os params. The first test relies on the check box choice being saved,
 * so a second showAd in the same test stays hidden and cancels at once.
 */
package com.evrania.sdk.r2api.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.stub.server.SdkServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AdImageTest extends SdkTestBase {

    /**
     * Counts onCancel calls; the tests expect exactly one per dialog.
     */
    private static class Cancels implements R2AdCallback {
        int count;

        @Override
        public void onCancel() {
            count++;
        }
    }

    private R2AdImageDialog showAd(Cancels cancels) {
        R2SDK.showAdImage(activity, cancels);
        // idle() lets the dialog be created before ShadowDialog is asked for the latest one.
        idle();
        return (R2AdImageDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Scans newest first so the request of the latest showAd is found; returns null when no
     * request has a gameid and os android.
     */
    private static SdkServerStub.Request lastAdRequest() {
        List<SdkServerStub.Request> requests = SdkServerStub.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).params.containsKey("gameid") && "android".equals(requests.get(i).params.get("os"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    private int drawableId(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    @Test
    public void theAdShowsAndDontShowTodayIsRemembered() {
        Cancels first = new Cancels();
        R2AdImageDialog ad = showAd(first);
        View content = view(ad, "rt_ad_maincontent_layout");
        await(() -> content.getVisibility() == View.VISIBLE);
        assertTrue(ad.isShowing());
        assertEquals("1001", lastAdRequest().params.get("gameid"));
        ImageView image = (ImageView) view(ad, "rt_ad_image_view");
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(SdkServerStub.AD_WIDTH, shown.getWidth());
        assertEquals(SdkServerStub.AD_HEIGHT, shown.getHeight());
        // twice the reported size, narrowed to the screen width minus 50 with the same ratio
        int maxWidth = app.getResources().getDisplayMetrics().widthPixels - 50;
        // For example, a 300-pixel-wide ad on a 480-pixel screen gives min(600, 430) = 430 wide
        // and about 215 high.
        int width = Math.min(2 * SdkServerStub.AD_WIDTH, maxWidth);
        assertEquals(width, ad.getWindow().getAttributes().width);
        // The height may be off by 1 because width / 2 rounds down.
        assertEquals(width / 2, ad.getWindow().getAttributes().height, 1);

        // Earlier starts are cleared so the next started activity is the one from this click.
        shadowOf(app).clearNextStartedActivities();
        click(image);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("http://127.0.0.1:"));

        ImageView box = (ImageView) view(ad, "rt_ad_check_iv");
        // The check box image is identified by the drawable resource it was created from.
        assertEquals(drawableId("rt_ad_unchecked"), shadowOf(box.getDrawable()).getCreatedFromResId());
        click(box);
        assertEquals(drawableId("rt_ad_checked"), shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(0, first.count);
        // The cancel area hides the dialog; a later cancel() still brings onCancel to only one
        // call in total.
        click(view(ad, "rt_ad_cancel_layout"));
        assertFalse(ad.isShowing());
        ad.cancel();
        assertEquals(1, first.count);

        // Because the check was saved, this dialog never shows its content and calls onCancel
        // once, leaving the first callback's count at 1.
        Cancels second = new Cancels();
        R2AdImageDialog again = showAd(second);
        await(() -> second.count > 0);
        assertEquals(1, second.count);
        assertFalse(again.isShowing());
        assertEquals(View.GONE, view(again, "rt_ad_maincontent_layout").getVisibility());
        assertEquals(1, first.count);
    }

    @Test
    public void withNoAdToShowOnCancelComesOnce() {
        // R2_GAME_ID meta-data set to 0 makes the request go out with gameid "0" and no ad shown.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("R2_GAME_ID", 0);
        Cancels cancels = new Cancels();
        R2AdImageDialog ad = showAd(cancels);
        await(() -> cancels.count > 0);
        assertEquals("0", lastAdRequest().params.get("gameid"));
        assertFalse(ad.isShowing());
        // A later cancel() must not call onCancel a second time.
        ad.cancel();
        idle();
        assertEquals(1, cancels.count);
        assertEquals(View.GONE, view(ad, "rt_ad_maincontent_layout").getVisibility());
    }
}
