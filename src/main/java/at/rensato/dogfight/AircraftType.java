package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/***
 *
 * A container for all data of a specific aircraft. also handles loading bitmap informations.
 *
 */
public class AircraftType {
	public int hangarImageResId;
	public String name;
	public int year;
	public int missileResId;
	public float spriteWidth;
	public float optimalAltitude;
	public Bitmap bitmap;
	public int bitmapResId;
	public boolean unlocked = false;
	public double speed, turnLimit, bulletPower, maxHeat, reloadRate, fireDelay;
	public long unlockScore;
	public double maxHealth;
	public float spriteHeight;
	public float bulletSpeed;
	public int missileCount;
	public String missileName;


	/**
	 * Argument order differs from field order: year is second and hangarImageResId fourth. The bitmap
	 * resource is decoded here through Dogfight's app context, so that context must exist before
	 * any aircraft is built. The resource id is kept as well.
	 */
	public AircraftType(String name, int year, long unlockScore, int hangarImageResId, int bitmapResId, double speed,
						double turnLimit, double bulletPower, double maxHeat, double reloadRate,
						double fireDelay, double maxHealth, float spriteWidth, float spriteHeight, float bulletSpeed, int missileCount, int missileResId, String missileName, float optimalAltitude) {
		this.name = name;
		this.unlockScore = unlockScore;
		this.hangarImageResId = hangarImageResId;
		this.bitmapResId = bitmapResId;
		this.bitmap = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), bitmapResId);
		this.speed = speed;
		this.turnLimit = turnLimit;
		this.bulletPower = bulletPower;
		this.maxHeat = maxHeat;
		this.reloadRate = reloadRate;
		this.fireDelay = fireDelay;
		this.maxHealth = maxHealth;
		this.spriteWidth = spriteWidth;
		this.spriteHeight = spriteHeight;
		this.bulletSpeed = bulletSpeed;
		this.year = year;
		this.missileResId = missileResId;
		this.missileCount = missileCount;
		this.missileName = missileName;
		this.optimalAltitude = optimalAltitude;
	}



}
