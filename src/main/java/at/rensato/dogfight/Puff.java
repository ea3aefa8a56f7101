/*
 * A short-lived filled circle whose colour, size and lifetime come from a type code; update counts
 * life down on every second call, and draw fades the circle by using life as its alpha byte.
 */
package at.rensato.dogfight;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Puff extends GameObject {

	private static Random random = new Random();
	
	public Puff(double posX, double posY, int type) {
		super(posX, posY);		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Field initialisers run before this body, so radius already holds screenWidth / 150, e.g.
		// 8.53 on a 1280 wide screen, jittered here to about 5.5 to 11.5.
		radius += random.nextDouble() * 6 - 3;
		
		switch(type) {
		case 0:
			life = 80 / 4; // dust
			radius *= 0.86f;			
			break;
		case 1:
			life = 204 / 4; // dark smoke
			color = 0x363636;
			break;
		case 2:
			life = 292 / 4; // dark red smoke
			color = 0x380909;
			break;
		case 3:
			life = 280 / 4;
			switch(random.nextInt(4)) {
			case 0: color = 0xFF0000; life = 200 / 4; break;      // red
			case 1: color = 0xFF4500; break;					  // orange
			case 2: color = 0xFFFF00; break;  				      // yellow
			case 3: color = 0x380909; life = 320 / 4; break;	  // dark red
			}
		 	break;
		case 4:
			radius *= 3.0f; // large fire
			color = 0xFF0000;
			life = 320 / 4;
			break;
		case 5:
			radius *= 2.8; // thick black smoke
			color = 0x000000;
			life = 520 / 4;
			break;
		}
		
		// Adds up to life / 6 minus one extra ticks, e.g. type 1: 51 / 6 = 8, so 0 to 7; an
		// unmatched type keeps life 0 and is dropped on its first update.
		life += random.nextInt(Math.max(1, life / 6));

		maxLife = life;
	}
	
	public Puff(double posX, double posY, int color, float radius, Paint paint, int life, boolean halfRate, int maxLife) {
		super(posX, posY);
		
		this.color = color;
		this.radius = radius;
		this.paint = paint;
		this.life = life;
		this.halfRate = halfRate;
		this.maxLife = maxLife;
	}
	
	private float radius = LoadingActivity.getScreenWidth() / 150f;
	private Paint paint = new Paint();
	private int life = 0;
	private boolean halfRate = true;
	private int color = 0x404040;
	private int maxLife;
	
	/**
	 * With life 20 and halfRate true, the countdown happens on calls 1, 3, 5 and so on, and call
	 * 37 brings life to 1 and returns false.
	 */
	@Override
	public boolean update() {
		if (halfRate) {
			life--;
			if (life <= 1)
				return false;
			if (maxLife < life)
				return false;
			maxLife = life;
		}

		halfRate = !halfRate;
		
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		// Colours are 24-bit RGB, so life becomes the alpha, e.g. life 51 gives 0x33; the largest
		// start life is 150, so it stays within one byte.
		paint.setColor(color | (life << 24));
		canvas.drawCircle((float) posX, (float) posY, radius, paint);
	}

	@Override
	public GameObject copy() {
		return new Puff(posX, posY, color, radius, paint, life, halfRate, maxLife);
	}	
}
