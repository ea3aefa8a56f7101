/*
 * Adds a public bounds rectangle and two abstract hooks to GameObject; bounds starts as an
 * all-zero RectF, so a subclass must set it before hits are tested.
 */
package at.rensato.dogfight;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A ground target. SinglePlayerTask hits it through bounds and damage, GameView2 labels it with
 * drawNameTag; update() returns false once it is destroyed.
 */
public abstract class Building extends GameObject {

    public RectF bounds = new RectF();

    public Building(double x, double y) {
        super(x, y);
    }

    public abstract void damage(float amount);

    public abstract void drawNameTag(Canvas canvas);
}
