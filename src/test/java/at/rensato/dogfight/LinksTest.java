/*
 * Checks that every outside link in the menu and in settings fires an ACTION_VIEW intent carrying
 * the address string resource it belongs to.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LinksTest extends AppHarness {

    /**
     * Takes the next intent the activity started and compares its action and data with the string
     * resource `url`.
     */
    private static void assertOpened(Activity from, int url) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(from.getString(url), i.getDataString());
    }

    @Test
    public void menuButtonsAndPrivacyLinksOpenTheirAddresses() throws Exception {
        RXTXChooser menu = launchMenu();
        // The neutral button of the dialog on top of the fresh menu opens the privacy policy.
        press(ShadowDialog.getLatestDialog(), BUTTON_NEUTRAL);
        assertOpened(menu, R.string.link_privacy_policy);
        menu.findViewById(R.id.btnGoToFacebook).performClick();
        assertOpened(menu, R.string.url_facebook);
        menu.findViewById(R.id.btnGoToDeveloper).performClick();
        assertOpened(menu, R.string.url_developer);
        menu.findViewById(R.id.btnStartSettings).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, waitForStart(menu)).setup().get();
        // The settings text holds the policy link as a ClickableSpan, and calling onClick on its
        // first span does what a tap on the link would.
        TextView policy = settings.findViewById(R.id.txtPrivacyPolicy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        assertOpened(settings, R.string.link_privacy_policy);
    }
}
