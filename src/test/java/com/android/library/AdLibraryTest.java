/*
 * Runs the ad library end to end under Robolectric against a test server, using serve and
 * server.requests inherited from AppTestBase. data builds one server answer with a config and one
 * self-served ad. Most tests start the app until that config is stored. Each then drives the
 * banner, the interstitial waterfall or the popup. It checks what AppSession counted, which
 * requests reached the server, and which activities and broadcasts followed.
 */
package com.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.interaction.AdActivity;
import com.android.library.model.AdType;
import com.android.library.model.config.Config;
import com.android.library.self.ads.BannerView2;
import com.android.library.self.listener.AdCallback;
import com.android.library.self.model.AdInfo;
import com.android.library.self.ui.PopActivity;
import com.android.library.util.AppSession;
import com.android.library.util.AppUtils;
import com.android.library.view.BannerView;
import com.android.library.view.InterstitialView;
import com.draradex.speedcleaner.AppTestBase;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.activity.AppActivity;
import com.draradex.speedcleaner.activity.MainActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

public class AdLibraryTest extends AppTestBase {

    /**
     * Waterfall entries in the server's form, written with single quotes, which org.json accepts;
     * each caps its network at one show except the custom entry, which allows five.
     */
    static final String FACEBOOK = "{'type':'facebook','unitId':'ZmI=','maxShows':1}";
    static final String ADMOB = "{'type':'admob','unitId':'YW0=','maxShows':1}";
    static final String PUBLISHER = "{'type':'publisher','unitId':'cHU=','maxShows':1}";
    static final String CUSTOM = "{'type':'custom','maxShows':5}";

    /**
     * Builds the answer's data: a config with clientId c1 and facebookLimit 2 that holds the given
     * entries in order, and one ad for com.example.notes.
     */
    static String data(String... items) {
        return "{'config':{'clientId':'c1','facebookLimit':2,'adItems':[" + String.join(",", items) + "]},"
                + "'ads':[{'packageName':'com.example.notes','imageUrl':'{server}/ad.png','title':'Quick Notes',"
                + "'buttonText':'Get','clickUrl':'https://example.com/notes'}]}";
    }

    /**
     * Every test starts with fill off and last cleared on both networks' interstitial classes.
     * Tests set fill to let an ad load and read last to see whether one was requested.
     */
    @Before
    public void noFill() {
        com.facebook.ads.InterstitialAd.fill = false;
        com.facebook.ads.InterstitialAd.last = null;
        InterstitialAd.fill = false;
        InterstitialAd.last = null;
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /**
     * The library's start, as MainActivity.onStart makes it, until the config has come.
     */
    ActivityController<MainActivity> startApp(String data) throws Exception {
        serve(data);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // c1 is the clientId in data, so the config is stored once it appears.
        waitFor(() -> "c1".equals(AppSession.getConfig().clientId));
        return main;
    }

    long selfAdRequests() {
        return server.requests.stream().filter("/self_ad"::equals).count();
    }

    @Test
    public void sdkStartKeepsTheServerConfigAndTheCountersAcrossRestarts() throws Exception {
        startApp(data(FACEBOOK, CUSTOM));
        Config config = AppSession.getConfig();
        assertEquals(2, config.facebookLimit);
        assertEquals(AdType.FACEBOOK, config.adItems.get(0).type);
        assertEquals("fb", AppUtils.decodeToString(AppUtils.decode(config.adItems.get(0).unitId)));
        assertEquals(AdType.CUSTOM, config.adItems.get(1).type);
        // A counter stored before a restart must survive the next config write, which sets only
        // clientId, facebookLimit and adItems.
        AppUtils.recordFacebookRequest();

        server.requests.clear();
        AppUtils.onStart(app, "Speed Cleaner");
        waitFor(() -> server.requests.contains("/config"));
        // The request reaching the server isn't enough; the posted answer must run on the main
        // thread before the counters are read.
        idle(0);
        assertEquals(1, AppSession.getConfig().facebookRequests);
        assertEquals(2, AppSession.getConfig().adItems.size());
    }

    @Test
    public void returningFromAToolScreenShowsOneInterstitial() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One visit to a tool screen is expected to earn exactly one AdActivity on the first
        // return and nothing on the second.
        click(main.get(), R.id.menu_vir);
        assertEquals(AppActivity.class.getName(), next().getComponent().getClassName());
        main.pause().stop().restart().start().resume();
        assertEquals(AdActivity.class.getName(), next().getComponent().getClassName());
        main.pause().stop().restart().start().resume();
        assertNull(next());
    }

    @Test
    public void bannerShowsTheServedAdOpensItsLinkAndReloadsOnRestart() throws Exception {
        ActivityController<MainActivity> main = startApp(data(CUSTOM));
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.smt_ad)).getChildAt(0);
        // The banner's three children are expected to be the image, the title and the button, in
        // that order. The test waits for the image because ImageLoader loads it asynchronously.
        waitFor(() -> banner.getChildCount() == 3 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        assertEquals("Quick Notes", ((TextView) banner.getChildAt(1)).getText().toString());
        assertTrue(banner.getChildAt(2).performClick());
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/notes", link.getDataString());

        // restart alone is expected to send a second self_ad request, the banner's reload.
        main.pause().stop().restart();
        waitFor(() -> selfAdRequests() == 2);
    }

    @Test
    public void waterfallFallsThroughToTheSelfServedAdAndCountsItsShow() throws Exception {
        // With facebook unfilled, the waterfall is expected to reach the custom entry, whose
        // self-served ad opens as PopActivity.
        ActivityController<MainActivity> main = startApp(data(FACEBOOK, CUSTOM));
        new InterstitialView(main.get()).show();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, next()).setup();
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] popup = new Intent[1];
        waitFor(() -> (popup[0] = next()) != null);
        PopActivity pop = start(PopActivity.class, popup[0]);
        assertEquals("Quick Notes", text(pop, R.id.pop_title));
        click(pop, R.id.pop_action);
        assertEquals("https://example.com/notes", next().getDataString());

        // Closing the popup must also finish AdActivity and leave both the opened and the closed
        // broadcast behind.
        click(pop, R.id.pop_close);
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        List<String> broadcasts = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        assertTrue(broadcasts.contains(ActionKeys.ACTION_OPENED) && broadcasts.contains(ActionKeys.ACTION_CLOSED));
        Config config = AppSession.getConfig();
        // One facebook request was made and came back unfilled, and only the custom show counts
        // toward the total.
        assertEquals(1, config.facebookRequests);
        assertEquals(1, config.customShows);
        assertEquals(1, config.totalShows);
    }

    @Test
    public void facebookStopsAtItsRequestLimit() throws Exception {
        startApp(data(FACEBOOK));
        // Three rounds against a limit of 2: only the first two are expected to request a facebook
        // ad, and every AdActivity finishes without a fill.
        for (int i = 0; i < 3; i++) {
            com.facebook.ads.InterstitialAd.last = null;
            AdActivity ad = start(AdActivity.class);
            idle(0);
            assertTrue(ad.isFinishing());
            assertEquals(i < 2, com.facebook.ads.InterstitialAd.last != null);
        }
        assertEquals(2, AppSession.getConfig().facebookRequests);
    }

    @Test
    public void networksPastTheirShowCapAreSkippedAndAnImpressionIsCounted() throws Exception {
        // an unknown type is skipped like other
        startApp(data(FACEBOOK, ADMOB, "{'type':'other'}", "{'type':'video'}", PUBLISHER));
        // Facebook and admob are marked as shown once, which is their cap, so the waterfall must
        // pass them, other and video to reach publisher.
        ContentValues shown = new ContentValues();
        shown.put(ParamKeys.FACEBOOK_SHOWS, 1);
        shown.put(ParamKeys.ADMOB_SHOWS, 1);
        AppSession.updateConfig(shown);
        // fill on the Google InterstitialAd class is expected to let the publisher ad load, which
        // is then recorded in that class's last field.
        InterstitialAd.fill = true;
        AdActivity ad = start(AdActivity.class);
        idle(0);
        assertNull(com.facebook.ads.InterstitialAd.last);
        assertTrue(InterstitialAd.last instanceof PublisherInterstitialAd);
        assertEquals(1, AppSession.getConfig().publisherShows);
        assertEquals(1, AppSession.getConfig().totalShows);
        InterstitialAd.last.close();
        assertTrue(ad.isFinishing());

        // A second AdActivity finds every entry at its cap and must finish without requesting any
        // ad.
        InterstitialAd.last = null;
        assertTrue(start(AdActivity.class).isFinishing());
        assertNull(InterstitialAd.last);
    }

    @Test
    public void destroyedAdActivityStopsItsWaterfall() throws Exception {
        startApp(data(ADMOB));
        InterstitialAd.fill = true;
        // Destroyed right after create, before any ad loads, so no show may be counted.
        Robolectric.buildActivity(AdActivity.class).create().destroy();
        idle(0);
        assertEquals(0, AppSession.getConfig().totalShows);
    }

    @Test
    public void anInstalledAppsAdIsShownNeitherInTheBannerNorAsPopup() throws Exception {
        // The served ad's package is installed, so neither the popup nor the banner may show it.
        install("com.example.notes", null, 0);
        ActivityController<MainActivity> main = startApp(data(CUSTOM));
        AdActivity ad = start(AdActivity.class);
        // The banner and AdActivity each send a self_ad request. The sleep and idle let any late
        // answer arrive before the test checks that nothing started.
        waitFor(() -> selfAdRequests() == 2 && ad.isFinishing());
        Thread.sleep(200);
        idle(0);
        assertNull(next());
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.smt_ad)).getChildAt(0);
        assertEquals(0, banner.getChildCount());

        // A fresh load must report onAdFailed to the listener set on the new banner.
        BannerView slot = (BannerView) main.get().findViewById(R.id.smt_ad);
        slot.loadAd();
        boolean[] failed = {false};
        ((BannerView2) slot.getChildAt(0)).setAdListener(new AdCallback() {
            @Override
            public void onAdFailed() {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
    }

    @Test
    public void adInfoParsesServerJsonAndInvalidJsonGivesNull() {
        // weight is read, and a missing imageUrl becomes an empty string.
        List<AdInfo> ads = new AdInfo().parseList("[{\"packageName\":\"p\",\"title\":\"T\",\"clickUrl\":\"u\",\"weight\":3}]");
        assertEquals("T", ads.get(0).title);
        assertEquals("u", ads.get(0).clickUrl);
        assertEquals(3, ads.get(0).weight);
        assertEquals("", ads.get(0).imageUrl);
        // Invalid JSON gives null from both parse and parseList.
        assertNull(new AdInfo().parse("{not json"));
        assertNull(new AdInfo().parseList("[{]"));
    }
}
