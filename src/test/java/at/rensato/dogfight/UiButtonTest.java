/*
 * Checks UiButton's hit test, label placement and part fill. Each check draws the button onto a
 * Canvas subclass that records what it is asked to draw instead of painting it.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;

public class UiButtonTest extends AppHarness {
    private final Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

    /** Draws the button and returns the label's x, y and text size. */
    private static float[] drawnLabel(UiButton button) {
        // Only the last drawText call is kept. The override also checks that the drawn text is the
        // current label.
        float[] label = new float[3];
        button.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertEquals(button.getLabel(), text);
                label[0] = x;
                label[1] = y;
                label[2] = paint.getTextSize();
            }
        });
        return label;
    }

    @Test
    public void hitBoxIsInsideTheEdgesOnly() {
        // The box spans x 100 to 300 and y 50 to 130. A point on any edge, such as x = 100 or y =
        // 130, is outside, so contains is strict.
        UiButton button = new UiButton(100, 50, 200, 80, icon);
        assertTrue(button.contains(101, 51));
        assertTrue(button.contains(299, 129));
        assertFalse(button.contains(100, 90));
        assertFalse(button.contains(300, 90));
        assertFalse(button.contains(200, 50));
        assertFalse(button.contains(200, 130));
    }

    @Test
    public void labelsFitTheWidthAndShortOnesAreCentred() {
        UiButton fire = new UiButton(0, 0, 100, 50, 1, "Fire", Color.BLACK, icon);
        // The expected x, baseline y and text size, each to within 0.001.
        assertArrayEquals(new float[] {18.1f, 40.2175f, 22.75f}, drawnLabel(fire), 1e-3f);
        // Changing to the longer "Reload" keeps the size and the baseline; only x moves, to
        // -22.85.
        fire.setLabel("Reload", true, false);
        assertArrayEquals(new float[] {-22.85f, 40.2175f, 22.75f}, drawnLabel(fire), 1e-3f);
        UiButton missiles = new UiButton(0, 0, 100, 50, 1, "2", Color.BLACK, icon);
        assertArrayEquals(new float[] {43.75f, 38, 25}, drawnLabel(missiles), 1e-3f);
        // A one-character change leaves the position and size as they were.
        missiles.setLabel("1", true, true);
        assertArrayEquals(new float[] {43.75f, 38, 25}, drawnLabel(missiles), 1e-3f);
    }

    @Test
    public void partFillIsShadedInTheGivenColour() {
        UiButton fire = new UiButton(0, 0, 100, 50, 1, "Fire", 0x80F21313, icon);
        fire.setFillRatio(0.5f);
        int[] shade = new int[1];
        fire.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only the paint colour of the last drawRect call is kept.
                shade[0] = paint.getColor();
            }
        });
        // The 0x80 alpha survives along with the colour, so the shade is drawn exactly as given.
        assertEquals(0x80F21313, shade[0]);
    }
}
