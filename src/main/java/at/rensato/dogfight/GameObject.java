package at.rensato.dogfight;

import android.graphics.Canvas;

public abstract class GameObject {

	public double posX;
	public double posY;

	public GameObject(double x, double y) {
		posX = x;
		posY = y;
	}

	/**
	 * Bullet and FloatingText return false here once they have expired.
	 */
	public abstract boolean update();

	public abstract void draw(Canvas c);

	/***
	 * Creates a copy of this object.
	 * @return a copy of this object.
	 */
	public abstract GameObject copy();

	public void onRemove(){}

}
