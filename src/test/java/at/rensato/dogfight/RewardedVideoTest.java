/*
 * Runs RewardedVideoActivity as opened by the menu's free-XP button, with UnityAds told whether a
 * video is ready. It checks the score paid, the toasts shown and that the activity finishes. The
 * before method clears two private static flags of the activity, because statics otherwise carry
 * from one test to the next. watch builds the activity through setup and drains the main looper so
 * posted callbacks run before the checks.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.ads.android.UnityAds;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RewardedVideoTest extends AppHarness {

    @Before
    public void newProcessFlags() throws Exception {
        // failureShown and adCompleted are static, so setBoolean takes null as the instance;
        // without this reset an earlier test's ad result would leak in.
        for (String name : new String[] {"failureShown", "adCompleted"}) {
            Field flag = RewardedVideoActivity.class.getDeclaredField(name);
            flag.setAccessible(true);
            flag.setBoolean(null, false);
        }
    }

    private Intent freeXp() throws Exception {
        RXTXChooser menu = launchMenu();
        menu.findViewById(R.id.btnFreeXP).performClick();
        // The free-XP click starts the ad screen; its intent is returned so a test can open that
        // screen more than once.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static RewardedVideoActivity watch(Intent screen, boolean videoReady) {
        UnityAds.setVideoReady(videoReady);
        // Cleared per view so the toast count and latest text belong to this view alone.
        ShadowToast.reset();
        RewardedVideoActivity activity = Robolectric.buildActivity(RewardedVideoActivity.class, screen).setup().get();
        // Idling runs the callbacks posted to the main looper before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void readyVideoPaysThreePercentAtLeastOne() throws Exception {
        Intent screen = freeXp();
        watch(screen, true);
        // The reward is 3% of the total but at least one: at a total of 0 the payout is 1.
        assertEquals(1, SaveGame.getTotalScore());
        SaveGame.addScore(999);
        watch(screen, true);
        // 999 more makes 1000, 3% of that pays 30, and 1000 + 30 gives 1030.
        assertEquals(1030, SaveGame.getTotalScore());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(30)"));
    }

    @Test
    public void noVideoShowsTheFailureOnce() throws Exception {
        watch(freeXp(), false);
        // Exactly one toast: the failure message is not repeated.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.unity_ad_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SaveGame.getTotalScore());
    }

    @Test
    public void skippedVideoPaysNothingAndSaysSoOnce() throws Exception {
        // Only create, not setup, so the test drives the ad callbacks itself.
        RewardedVideoActivity activity = Robolectric.buildActivity(RewardedVideoActivity.class, freeXp()).create().get();
        // A skipped video followed by onHide pays nothing, shows one not-finished toast and
        // finishes the activity.
        activity.onVideoCompleted("rewardedVideo", true);
        activity.onHide();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.unity_ad_not_finished), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SaveGame.getTotalScore());
        assertTrue(activity.isFinishing());
    }
}
