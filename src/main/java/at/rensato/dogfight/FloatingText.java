/*
 * Shows a piece of text that rises 1.5 pixels per tick and fades out, starting at a random offset
 * around the given point.
 */
package at.rensato.dogfight;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FloatingText extends GameObject {
	public static final int jitterRange = (int) (GameActivitySinglePlayer.screenHeight * 0.055);
	private Paint paint = new Paint();
	private String text;
	private int alpha = 254;
	private int color;

	public FloatingText(double x, double y, int color, String text) {
		// On a 720-pixel-high screen jitterRange is 39, so each axis shifts by between -19.5 and
		// 18.5.
		super(x + GameActivitySinglePlayer.random.nextInt(jitterRange) -jitterRange/2f,
				y + GameActivitySinglePlayer.random.nextInt(jitterRange) -jitterRange/2f);
		this.color = color;
		this.text = text;
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(GameActivitySinglePlayer.screenHeight * 0.035f);
	}

	private FloatingText(double x, double y, int color, String text, Paint paint){
		super(x, y);
		this.color = color;
		this.text = text;
		this.paint = paint;
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(text, (float)posX, (float)posY, paint);		
	}

	@Override
	public boolean update() {
		posY -= 1.5;
		paint.setAlpha(alpha);
		alpha -= 5;
		// Alpha is applied before it drops by 5, so starting from 254 the text is removed on its
		// 51st update.
		if(alpha > 0) return true;
		
		return false;
	}

	@Override
	public GameObject copy() {
		// The copy shares this Paint, skips the jitter and starts its own fade again at 254.
		return new FloatingText(posX, posY, color, text, paint);
	}

}
