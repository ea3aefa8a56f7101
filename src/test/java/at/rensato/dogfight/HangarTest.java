/*
 * Drives the hangar screen (ShopActivity) through Robolectric on top of AppHarness. A fresh save
 * with auto-login off leads to the main menu, and from there either its aircraft button or the
 * new-aircraft offer opens the hangar. The tests then read each aircraft card by its position in
 * the scroll view. Because card() and states() use fixed child offsets, both break if the scroll
 * view gains or loses children ahead of the cards. Static Dogfight state (aircraft, selectedIndex)
 * and SaveGame carry over from the menu into the hangar within one test.
 */
package at.rensato.dogfight;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.rensato.dogfight.hangar.AircraftCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HangarTest extends AppHarness {

    /**
     * Saves a game with auto-login switched off before the splash runs, follows the splash's start
     * intent into the menu and accepts the dialog shown on top of it, so each test begins from a
     * just-saved game with no sign-in.
     */
    private ActivityController<RXTXChooser> menuAtZero() throws Exception {
        SaveGame.setAutoLoginEnabled(false);
        SaveGame.saveGame(app);
        Intent menu = waitForStart(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        ActivityController<RXTXChooser> c = Robolectric.buildActivity(RXTXChooser.class, menu).setup();
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        return c;
    }

    /**
     * Builds the hangar from whatever intent `from` has just started, so the caller must first
     * click the button that opens it.
     */
    private static ShopActivity hangar(android.app.Activity from) throws Exception {
        return Robolectric.buildActivity(ShopActivity.class, waitForStart(from)).setup().get();
    }

    /**
     * With no intent and no menu, the aircraft list has to be set up by hand before the hangar
     * reads it.
     */
    private static ShopActivity bareHangar() {
        Dogfight.initAircraft();
        return Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    /**
     * Cards start at child 2 and each card is followed by one more child, so card i sits at 2 +
     * 2i; card 1, for example, is child 4.
     */
    private static AircraftCard card(ShopActivity shop, int i) {
        return (AircraftCard) ((ViewGroup) shop.findViewById(R.id.linearLayoutScrollViewShopActivity)).getChildAt(2 + 2 * i);
    }

    /**
     * Reduces each card to one letter, the first character after ': ' in the text of its child 4.
     * In these tests 'i' follows Dogfight.selectedIndex and 'l' marks a card that only shows the
     * not-yet-unlocked message, so "il..." means aircraft 0 is in use and all others are locked.
     */
    private static String states(ShopActivity shop) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < Dogfight.aircraft.length; i++) {
            s.append(((TextView) card(shop, i).getChildAt(4)).getText().toString().split(": ")[1].charAt(0));
        }
        return s.toString();
    }

    @Test
    public void firstSaveUnlocksOnlyFirstAircraftAndLockedCardOnlyWarns() throws Exception {
        RXTXChooser menu = menuAtZero().get();
        for (int i = 0; i < Dogfight.aircraft.length; i++) {
            assertEquals(i == 0, Dogfight.aircraft[i].unlocked);
        }
        menu.findViewById(R.id.btnAircraftOverview).performClick();
        ShopActivity shop = hangar(menu);
        // Two leading children plus two per aircraft, so 26 children means twelve cards.
        assertEquals(2 + 2 * 12, ((ViewGroup) shop.findViewById(R.id.linearLayoutScrollViewShopActivity)).getChildCount());
        assertEquals("i" + "l".repeat(11), states(shop));
        card(shop, 1).performClick();
        Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals(shop.getString(R.string.not_yet_unlocked_message), shadowOf((AlertDialog) locked).getMessage());
        assertEquals(0, Dogfight.selectedIndex);
        assertEquals("i" + "l".repeat(11), states(shop));
    }

    @Test
    public void gamePast3500OffersNewAircraftWhoseButtonOpensHangarThere() throws Exception {
        ActivityController<RXTXChooser> c = menuAtZero().pause().stop();
        SaveGame.addScore(4000);
        Dialog before = ShadowDialog.getLatestDialog();
        // Restarting the stopped menu after the score has grown by 4000 must raise a new dialog,
        // which is recognised by identity against the one recorded before.
        c.restart().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.new_aircraft_available), shadowOf((AlertDialog) offer).getMessage());
        press(offer, BUTTON_NEUTRAL);
        ShopActivity shop = hangar(c.get());
        // In the hangar opened from the offer, the second aircraft shows 'i' and the first shows
        // 'u'; clicking card 0 swaps them back.
        assertEquals("ui" + "l".repeat(10), states(shop));
        card(shop, 0).performClick();
        assertEquals(0, Dogfight.selectedIndex);
        assertEquals("iu" + "l".repeat(10), states(shop));
        assertEquals(shop.getString(R.string.using_aircraft) + " \"Fokker E II\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsShowTheirAltitudeBand() throws Exception {
        RXTXChooser menu = menuAtZero().get();
        menu.findViewById(R.id.btnAircraftOverview).performClick();
        ShopActivity shop = hangar(menu);
        int[][] bands = {{1, R.string.alt_low}, {4, R.string.alt_high}, {8, R.string.alt_ground}};
        for (int[] b : bands) {
            assertEquals(shop.getString(R.string.optimal_altitude) + ": " + shop.getString(b[1]),
                    ((TextView) card(shop, b[0]).getChildAt(12)).getText().toString());
        }
    }

    @Test
    public void missileLinesOpenTheirMissileDialogAndLink() throws Exception {
        ShopActivity shop = bareHangar();
        // Child 15 of cards 9 and 11 is the missile line, and the negative button of its dialog
        // opens the matching link.
        int[][] cases = {{9, R.string.message_aim_9b, R.string.link_to_wikipedia_first_gen_aam},
                {11, R.string.message_aim_9e, R.string.link_to_wikipedia_second_gen_aam}};
        for (int[] k : cases) {
            card(shop, k[0]).getChildAt(15).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(shop.getString(k[1]), shadowOf((AlertDialog) d).getMessage());
            press(d, BUTTON_NEGATIVE);
            assertEquals(shop.getString(k[2]), shadowOf(shop).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void careerButtonNameDialogSavesTrimmedName() throws Exception {
        ShopActivity shop = bareHangar();
        shop.findViewById(R.id.btnShopCareer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.txtPlayerName);
        assertEquals("", name.getText().toString());
        // Dismissing the dialog saves the name with its outer spaces trimmed and the line break
        // turned into a space.
        name.setText(" Red\nBaron ");
        d.dismiss();
        assertEquals("Red Baron", SaveGame.getPlayerName());
        shop.findViewById(R.id.btnShopCareer).performClick();
        assertEquals("Red Baron", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtPlayerName)).getText().toString());
    }
}
