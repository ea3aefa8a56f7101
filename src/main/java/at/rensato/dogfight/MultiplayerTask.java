/*
 * Runs one frame of a two-plane networked match each time the timer fires. run calls the
 * activity's onTick, then takes the entities list lock for the rest of the frame. Under that lock
 * it refreshes the fire button from the local plane's ammo and advances that plane. It sends short
 * event messages and the plane's normalised position, applies the peer's state to slot 1, updates
 * the later entries, tests bullet hits through checkHits and removes expired entries. Once
 * gameOver is set, notifyRestart runs after the lock is released.
 */
package at.rensato.dogfight;

import android.content.Context;
import android.graphics.RectF;
import android.os.Vibrator;

import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

public class MultiplayerTask extends TimerTask {
	
	public MultiplayerTask(GameActivity activity) {
		this.activity = activity;	
		this.vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);		
		vibrateEnabled = SaveGame.getHitVibrationEnabled();
	}
	
	/**
	 * Size snapshot taken at the start of a tick; the update loop and checkHits stop at it, and
	 * removals wait in toRemove until both are done, so the indices stay valid throughout.
	 */
	protected int entityCount;
	protected List<GameObject> toRemove = new LinkedList<GameObject>();
	
	protected int playerCount = 0;
	private boolean gameOver = false;
	private boolean notified = false;
	private boolean vibrateEnabled = true;
	private boolean started = true;
	GameActivity activity;
	private Vibrator vibrator;

	/**
	 * Precondition: the caller holds the entities lock, slots 0 and 1 are PlayerPlane instances
	 * and size is at least 3; only entries from index 2 are tested.
	 */
	private void checkHits(int size) {
		List<GameObject> entities = activity.entities;
		
		RectF player = ((PlayerPlane)entities.get(0)).bounds;
		RectF opponent = ((PlayerPlane)entities.get(1)).bounds;

		for (int i = 2; i < size; i++) {
			GameObject entity = entities.get(i);
			double x = entity.posX;
			double y = entity.posY;
			
			if (entity instanceof Bullet) {
				Bullet bullet = (Bullet)entity;
				// Bullets collide only once elapsed passes five times their launchSpeed; a hit on the
				// remote plane just deactivates the bullet, with no local damage.
				if (bullet.elapsed > bullet.launchSpeed * 5) {
					// maybe it hit a plane?					
					if (player.contains((float)x, (float)y)) {
						// player hit				
						bullet.active = false;

						((PlayerPlane)entities.get(0)).damage(bullet.power);
						activity.sendMessage("H:");
						if (vibrateEnabled)
							vibrator.vibrate(60);
					}					
					else if (opponent.contains((float)x, (float)y)) {					
						bullet.active = false;
					}
				}
			}
		}
	}
	
	
	@Override
	public void run() {
		activity.onTick();		

		// The whole tick holds the entities lock; slot 0 is the local plane, slot 1 the remote one,
		// later entries are projectiles and effects.
		synchronized (activity.entities) {
			entityCount = activity.entities.size();
			if (entityCount < 2)
				return;
			
			playerCount = 2;
			PlayerPlane player   = (PlayerPlane)activity.entities.get(0);
			byte state     = activity.fireHeld;

			if (activity.reloadRequested) {
				player.triggerReload();
				activity.sendMessage("L:");
			}

			float reloadAmount = player.getAmmoRatio();											
			synchronized (activity.fireButton) {
				activity.fireButton.setFillRatio(reloadAmount);
				
				// A ratio above 1.0 shows the fire label; otherwise the reload label appears only
				// while a reload is requested or running, and any other case keeps the current
				// label.
				if (reloadAmount > 1.0f) {						
					activity.fireButton.setLabel(activity.fireText, true, false);
				}
				else if (activity.reloadRequested || player.reloading)
					activity.fireButton.setLabel(activity.reloadText, true, false);
							
				if (reloadAmount < 0.2d)
					activity.fireButton.setFillColor(0x80F21313);
				else
					activity.fireButton.setFillColor(0x80453D3D);
			}
			synchronized (activity.fireButton) {
				activity.fireButton.setFillRatio(reloadAmount);
			}

			player.setState(state);
			// A false update ends the round with "D:"; while it returns true, notified limits the
			// crash "D:" to one send per task.
			if (player.update()) {
				if (player.emitSmoke()) {					
					gameOver = true;
					activity.enemyKills++;
					activity.badLuck = player.isBurning();
					activity.sendMessage("G:");
				}
				if (player.hitCeiling)
					activity.sendMessage("B:");
				if (player.crashing && !notified) {
					notified = true;
					activity.sendMessage("D:");
				}
			} else {
				activity.sendMessage("D:");
				gameOver = true;
			}

			// Positions go out as screen fractions, e.g. state 1 at (640, 360) on a 1280 by 720
			// screen gives "1:0.5:0.5:".
			activity.relayMessage(state+":"+(player.posX / GameActivity.screenWidth)+":"+(player.posY / GameActivity.screenHeight)+":");

			PlayerPlane opponent = (PlayerPlane)activity.entities.get(1);
			// The opponent's update result is ignored, so slot 1 is never queued for removal.
			opponent.setState(activity.enemyState);
			opponent.update();
			
			if (entityCount > 2) {
				for (int i = 2; i < entityCount; i++) {
					GameObject entity = activity.entities.get(i);
				
					if (!entity.update())
						toRemove.add(entity);				
				}				
			}

			if (entityCount > 2)
				checkHits(entityCount);					
				
			// Runs after checkHits, so entries expiring this tick were still tested for hits; each
			// gets onRemove before it leaves the list.
			if (!toRemove.isEmpty()) {
				for (GameObject remove : toRemove) {
					remove.onRemove();		
					activity.entities.remove(remove);
				}
				toRemove.clear();
			}
		}

		if (gameOver)
			notifyRestart(GameActivity.isServer);
	}
	
	/**
	 * Flips the flag before use: with isServer true, it sends "false:R:" and calls
	 * startRound(false).
	 */
	public void notifyRestart(boolean b) {			
		b = !b;

		activity.sendMessage(b + ":R:");
		activity.startRound(b);										
	}
	
}
