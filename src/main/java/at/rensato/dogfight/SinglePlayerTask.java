/*
 * Runs one frame of a single-player round against buildings, enemy planes, turrets and missiles.
 * run stamps startTime on its first call and lets the activity spawn an extra wave. Then, holding
 * the entities list lock, it refreshes the fire button, advances the player in slot 0 and updates
 * later entries while crediting destroyed targets. It also tests bullet and missile hits through
 * checkCollisions and removes finished entries. Once an end condition sets timerStarted, later
 * ticks count toward endRound, and the same flag freezes the kill tallies kept by creditPlayerKill
 * and loseRound.
 */
package at.rensato.dogfight;

import android.content.Context;
import android.graphics.RectF;
import android.os.Vibrator;

import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

public class SinglePlayerTask extends TimerTask {
	
	public static boolean running = false;
	
	public SinglePlayerTask(GameActivitySinglePlayer activitySinglePlayer) {
		this.activity = activitySinglePlayer;	
		this.vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);		
		vibrateEnabled = SaveGame.getHitVibrationEnabled();
		vibrateEnabled = false;
		running = true;
	}

	/**
	 * Holds Long.MAX_VALUE until the first run stores the wall-clock time.
	 */
	public long startTime = Long.MAX_VALUE;	
	protected int itemCount;
	/**
	 * Filled during the update loop and emptied after collisions, so removals never shift the
	 * indices the loops rely on.
	 */
	protected List<GameObject> toRemove = new LinkedList<GameObject>();
	
	protected int counter = 0;
	private boolean timerStarted = false;
	private boolean roundWon = false;
	private int elapsed = 0;	
	private boolean vibrateEnabled = false;
	private Vibrator vibrator;
	GameActivitySinglePlayer activity;
	private boolean firstRun = true;

	/**
	 * Slot 0 must be the player plane; the target scans begin at slot 1 and stop at the first
	 * entry that is not a target type, so they rely on targets sitting together right after the
	 * player. Missiles are examined only while launched and alive.
	 */
	private void checkCollisions(int size) {
		List<GameObject> entities = activity.entities;
		RectF player = ((PlayerPlane)entities.get(0)).bounds;
		
		for (int i = 2; i < size; i++) {
			GameObject entity = entities.get(i);
			double x = entity.posX;
			double y = entity.posY;
			
			if (entity instanceof Bullet) {
				Bullet bullet = (Bullet)entity;
				
				// A bullet not fired by a player plane hits at once inside the player's bounds, with
				// no age check; bullets fired by a player plane never hit the player here.
				if (!bullet.fromPlayer && player.contains((float)x, (float)y)) {				
					// player hit									
					bullet.hitTarget(activity.entities.get(0));
					bullet.active = false;
					
					if (vibrateEnabled)
						vibrator.vibrate(60);					
				}					
				else if (bullet.elapsed > bullet.launchSpeed * 5) {
					// maybe it hit a building, enemy plane or turret?
					for (int j = 1; j < size; j++) {
						GameObject object = entities.get(j);												
						if (object instanceof Building) {
							Building building = (Building)object; 
							if (building.bounds.contains((float)x, (float)y)) {
								bullet.hitTarget(object);
								bullet.active = false;	
								SaveGame.incrementTargetHitCount();
								break;
							}							
						}
						else if (object instanceof EnemyPlane) {
							EnemyPlane enemy = (EnemyPlane)object;
							if (enemy.bounds.contains((float)x, (float)y)) {
								bullet.hitTarget(object);
								bullet.active = false;	
								SaveGame.incrementTargetHitCount();
								break;
							}							
						}
						else if (object instanceof GroundTurret) {
							GroundTurret turret = (GroundTurret)object;
							if (turret.bounds.contains((float)x, (float)y)) {
								bullet.hitTarget(object);
								bullet.active = false;
								SaveGame.incrementTargetHitCount();
								break;
							}
						}
						else {							
							break;
						}						
					}
				}
			}
			else if (entity instanceof Missile) {
				Missile missile = (Missile)entity;
				if (missile.launched && missile.alive) {
					if (RectF.intersects(missile.bounds, player) || missile.bounds.contains(player)) {
						// A missile touching the player does nothing until timedOut, and in that
						// case the target scan in the else branch is skipped for this tick.
						if (missile.timedOut) {
							((PlayerPlane)entities.get(0)).damage(missile.damage);
							
							// damage for other stuff as well								
							for (int j = 1; j < entities.size(); j++) {
								// Splash is damage / max(1, d * screenWidth/1280 / 15): on a
								// 1280 wide screen a target 60 px away takes a quarter, within 15
								// px the full amount; turrets divide by 10, so 60 px gives a
								// sixth. The loop stops at the first non-target.
								GameObject other = entities.get(j);
							
								if (other instanceof PlayerPlane)
									((PlayerPlane)other).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, other.posX, other.posY) * (GameActivitySinglePlayer.screenWidth / 1280.0f) / 15.0f));
								else if (other instanceof Building)
									((Building)other).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, other.posX, other.posY) * (GameActivitySinglePlayer.screenWidth / 1280.0f) / 15.0f));
								else if (other instanceof GroundTurret)
									((GroundTurret)other).takeDamage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, other.posX, other.posY) * (GameActivitySinglePlayer.screenWidth / 1280.0f) / 10.0f));
								else if (other instanceof EnemyPlane)
									((EnemyPlane)other).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, other.posX, other.posY) * (GameActivitySinglePlayer.screenWidth / 1280.0f) / 15.0f));								
								else
									break;											
							}
							
							missile.alive = false;
						}
					}
					else {
						// Puffs and bullets are skipped, and the scan stops at the first other
						// entry that is not a building, turret or enemy plane.
						for (int j = 1; j < size; j++) {
							GameObject other = entities.get(j);
						
							if (other instanceof Puff)
								continue;
							else if  (other instanceof Bullet)
								continue;							
							else if  (other instanceof Building) {
								Building building = (Building)other;
								if (RectF.intersects(missile.bounds, building.bounds) || missile.bounds.contains(building.bounds)) {
									building.damage(missile.damage);
									
									// damage for other stuff as well								
									for (int k = 0; k < activity.entities.size(); k++) {
										GameObject dObj = activity.entities.get(k);									
										if (dObj instanceof PlayerPlane)
											((PlayerPlane)dObj).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, dObj.posX, dObj.posY) * (GameActivitySinglePlayer.screenWidth / 1280f) / 15.0f));
										else if (dObj instanceof Building)
											((Building)dObj).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, dObj.posX, dObj.posY) * (GameActivitySinglePlayer.screenWidth / 1280f) / 15.0f));
										else if (dObj instanceof GroundTurret)
											((GroundTurret)dObj).takeDamage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, dObj.posX, dObj.posY) * (GameActivitySinglePlayer.screenWidth / 1280f) / 10.0f));
										else if (dObj instanceof EnemyPlane)
											((EnemyPlane)dObj).damage(missile.damage / Math.max(1.0f, (float) Geometry.distance(missile.posX, missile.posY, dObj.posX, dObj.posY) * (GameActivitySinglePlayer.screenWidth / 1280f) / 15.0f));
										else 
											break;
									}

									missile.alive = false;
									break;
								}
							}
							else if  (other instanceof GroundTurret) {
								GroundTurret turret = (GroundTurret)other;
								// Turrets are hit only when the missile's centre point lies inside
								// their bounds, while buildings and enemy planes use rectangle
								// overlap.
								if (turret.bounds.contains((float)missile.posX, (float)missile.posY)) {
									turret.takeDamage(missile.damage);
									missile.alive = false;
									break;
								}	
							}
							else if  (other instanceof EnemyPlane) {
								EnemyPlane enemy = (EnemyPlane)other;
								if (RectF.intersects(missile.bounds, enemy.bounds)) {
									enemy.damage(missile.damage);
									missile.alive = false;
									break;
								}
							}
							else {
								break;
							}							
						}
					}
				}
			}
		}
	}
	
	
	@Override
	public void run() {
		if (firstRun) {
			startTime = System.currentTimeMillis();
			firstRun = false;
		}
		
		activity.maybeSpawnExtraWave();

		synchronized (activity.entities) {
			itemCount = activity.entities.size();
			if (itemCount < 2)
				return;
					
			PlayerPlane player   = (PlayerPlane)activity.entities.get(0);	
			// firePressed is narrowed to a byte and set as the player's state each tick.
			byte state     = (byte)activity.firePressed;

			float reloadAmount = player.getAmmoRatio();
			synchronized (activity.fireButton) {
				activity.fireButton.setFillRatio(reloadAmount);
				
				if (reloadAmount > 1.0f) {						
					activity.fireButton.setLabel(activity.fireLabel, true, false);
				}
				else if (player.reloading)
					activity.fireButton.setLabel(activity.reloadingLabel, true, false);
						
				// Below a fifth of the ammo ratio the button fill switches to the other colour.
				if (reloadAmount < 0.2f)
					activity.fireButton.setFillColor(0x80F21313);
				else
					activity.fireButton.setFillColor(0x80453D3D);
			}
			
			player.setState(state);
			if (player.update()) {
				// A true emitSmoke ends the round as a loss: the enemy kill is counted, the timer
				// starts, hadBadLuck records whether the plane burns and the player is disabled.
				if (player.emitSmoke()) {
					// loseRound must run before timerStarted is set, since it returns early once
					// the timer runs; this counts the enemy kill at most once.
					loseRound();
					timerStarted = true;
					activity.hadBadLuck = player.isBurning();
					player.disable();					
				}
			} else {
				// roundWon is set after loseRound, which resets it to false.
				loseRound();
				timerStarted = true;
				roundWon = true;
				player.disable();
			}
			
			// Starts at slot 1, so the entry right after the player is updated too; the loop only
			// runs when there are at least three entries.
			if (itemCount > 2) {			
				for (int i = 1; i < itemCount; i++) {
					GameObject entity = activity.entities.get(i);
					
					// Buildings and enemy planes whose update returns false are queued and
					// credited as player kills, unless the end timer is already running.
					if (entity instanceof Building) {
						if (!entity.update()) {
							toRemove.add(entity);
							creditPlayerKill();														
						}
					}
					else if (entity instanceof EnemyPlane) {
						if (!entity.update()) {
							toRemove.add(entity);			
							creditPlayerKill();
						}
					}
					else {					
						if (i == 1) {
							// slot 1 holds neither a building nor an enemy plane: the round ends
							timerStarted = true;
							roundWon = true;														
						}
						// For other entries, a finishing turret credits a kill, and a finishing
						// missile lowers activity.hitCount and may vibrate for 120 ms.
						if (!entity.update()) {
							toRemove.add(entity);
							if (entity instanceof GroundTurret)
								creditPlayerKill();
							else if (entity instanceof Missile) {
								if (vibrateEnabled)
									vibrator.vibrate(120);

								activity.hitCount--;																
							}
						}				
					}
				}				
			}

			// Collisions run after updates on the same itemCount snapshot, so entries queued this
			// tick are still tested.
			if (itemCount > 2)
				checkCollisions(itemCount);					
				
			
			if (!toRemove.isEmpty()) {
				for (GameObject remove : toRemove) {
					remove.onRemove();
					activity.entities.remove(remove);
				}
				toRemove.clear();
			}

		}

		
		if (timerStarted) {
			// Assumes a 15 ms tick: endRound first runs on the 101st tick after the timer starts,
			// since 1515 is the first value above 1500.
			elapsed += 15;
			if (elapsed > 1500) {
				endRound();		
			}
		}	
	}

	/**
	 * Passes the outcome fixed when the timer started: roundWon is true after the player's update
	 * fails or when slot 1 holds no building or enemy plane, and false after a smoke loss.
	 */
	private void endRound() {
		activity.startNextRound(roundWon);		
	}

	/**
	 * Kills that land after the end timer started are not counted.
	 */
	private void creditPlayerKill() {
		if (!timerStarted)
			activity.addPlayerKill();		
	}
			
	private void loseRound() {
		if (timerStarted)
			return;
		activity.addEnemyKill();
		roundWon = false;			
	}
	
	
}
