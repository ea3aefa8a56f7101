package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/***
 *
 * A container for all data of a specific aircraft. also handles loading bitmap informations.
 *
 */
public class AircraftType {
	public int level;
	public String name;
	public int price;
	public int ammo;
	public float wingspan;
	public float scale;
	public Bitmap bitmap;
	public int bitmapResId;
	public boolean visible = false;
	public double maxSpeed, stallSpeed, turnRate, climbRate, diveRate, rollRate;
	public long reloadTime;
	public double maxHealth;
	public float mass;
	public float thrust;
	public int armor;
	public String description;


	/**
	 * Argument order differs from field order: price is second and level fourth. The bitmap
	 * resource is decoded here through Dogfight's app context, so that context must exist before
	 * any aircraft is built. The resource id is kept as well.
	 */
	public AircraftType(String name, int price, long reloadTime, int level, int bitmap, double maxSpeed,
						double stallSpeed, double turnRate, double climbRate, double diveRate,
						double rollRate, double maxHealth, float wingspan, float mass, float thrust, int armor, int ammo, String description, float scale) {
		this.name = name;
		this.reloadTime = reloadTime;
		this.level = level;
		this.bitmapResId = bitmap;
		this.bitmap = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), bitmap);
		this.maxSpeed = maxSpeed;
		this.stallSpeed = stallSpeed;
		this.turnRate = turnRate;
		this.climbRate = climbRate;
		this.diveRate = diveRate;
		this.rollRate = rollRate;
		this.maxHealth = maxHealth;
		this.wingspan = wingspan;
		this.mass = mass;
		this.thrust = thrust;
		this.price = price;
		this.ammo = ammo;
		this.armor = armor;
		this.description = description;
		this.scale = scale;
	}



}
