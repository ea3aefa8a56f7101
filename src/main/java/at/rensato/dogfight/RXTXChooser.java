/*
 * Main menu activity that sets up every menu button, holds a public static Google API client, and
 * sends the player into single-player, Bluetooth, tutorial or online games. onCreate builds the
 * views and, when auto-login is stored, the client; onStart then calls e() on that client, shows
 * the first-run cookie dialog, decides whether an interstitial is shown, and unlocks aircraft the
 * total score has reached. The connection callbacks a(Bundle) and a(result) set isConnected,
 * replace multiplayerSession and the static roomHandler, and keep the login switch in step;
 * initMultiplayer repeats that setup whenever isConnected is false but the client's j() returns
 * true. Online play goes from an accepted invitation through createRoomBuilder to the room
 * callbacks, which store currentRoom, open the waiting room under request code 6353, and start
 * GameActivity at most once per room id. Before any game screen opens, a static
 * AccelerometerReader is created if missing and then started.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import at.rensato.dogfight.hangar.DetailDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.c_2;

import java.io.IOException;
import java.util.List;

/**
 * This activity passes itself as a listener in connectToGoogle, createRoomBuilder and the leave
 * calls, so the callback methods below run on whichever instance made those calls.
 */
public class RXTXChooser extends android.support.v4.a.i implements SaveGame.SnapshotCallback,
		com.google.android.gms.common.api.f.b, com.google.android.gms.common.api.f.c,
		com.google.android.gms.games.multiplayer.e, com.google.android.gms.games.multiplayer.realtime.h,
		com.google.android.gms.games.multiplayer.realtime.j {

    /**
     * Public and static, so it outlives this activity; it stays null until connectToGoogle runs,
     * which is why several methods test it for null before use.
     */
    public static com.google.android.gms.common.api.f googleApiClient;
	/**
	 * Per-process flag read by onStart: while it is true no interstitial is shown, and onStart
	 * clears it at the end of its first run.
	 */
	public static boolean firstStart = true;
	/**
	 * Static, so only the first onStart in the whole process skips the new-aircraft dialog, even
	 * if this activity is recreated later.
	 */
	private static boolean skipNewAircraftDialog = true;
	private TextView mScoreText;
	private Switch mGoogleLoginSwitch;
	/**
	 * Replaced on every setup: onCreate gives it a Logger with no session, and initMultiplayer and
	 * a(Bundle) give it one wrapping the new multiplayerSession; d(room) calls fail on it without
	 * a null check.
	 */
	public static Logger roomHandler;
	/**
	 * Id of the room GameActivity was last started for, by the room connecting or the waiting
	 * room's OK, whichever came first. The other one then starts nothing.
	 */
	private String gameRoomId = null;
	private ImageView googlePlusImage;
	/**
	 * Set true only by initMultiplayer and a(Bundle), and cleared by a(result) and signOut; most
	 * buttons test it to decide whether to call initMultiplayer and whether online features may
	 * open.
	 */
	protected boolean isConnected = false;
	boolean ignorePeerEvents = false;
	/**
	 * With autoSignIn and userRequestedSignIn this decides whether a(result) tries a resolution:
	 * autoSignIn allows one try per activity instance, userRequestedSignIn one per signIn call,
	 * and resolvingError blocks new tries until onActivityResult handles 9001.
	 */
	private boolean resolvingError = false;
	private boolean autoSignIn = true;
	private boolean userRequestedSignIn = false;
	private boolean connecting = false;
	private MultiplayerManager multiplayerSession = null;
	/**
	 * Overwritten by every room callback, so the 6353 branch of onActivityResult acts on the last
	 * room reported to this activity.
	 */
	private com.google.android.gms.games.multiplayer.realtime.e currentRoom = null;
	/**
	 * Written in onStart and read later by the new-aircraft dialog and its buttons; -1 means
	 * nothing was unlocked, and 0 is the value it is reset to once the dialog is done.
	 */
	private int newAircraftIndex;
	/**
	 * Static initializers run once, at class load. accelerometerReader may still be null then, which is
	 * why onCreate reads it again.
	 */
	public static double sensitivity = SaveGame.getSensitivity();
	public static AccelerometerReader accelerometerReader = LoadingActivity.accelerometerReader;
	private AdView mAdView;
	/**
	 * The latest invitation received; the dialog text and the accept button read this field when
	 * they run, not when a(invitation) was called.
	 */
	private com.google.android.gms.games.multiplayer.a_2 invitation;
	/**
	 * Set only by the invitation dialog's accept button, right before it calls acceptInvitation,
	 * which reads it.
	 */
	private String invitationId;
	private InterstitialAd interstitialAd;
	/**
	 * The battery intent captured once in onCreate; startBluetoothGame reads the level from it, so
	 * that level is the one at activity creation.
	 */
	private Intent batteryStatus;

	@Override
	public void onBackPressed(){
		// don't allow back button to be pressed
	}

	/**
	 * Initializes variables, sets the content view and connects to Google Play Games if enabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	    // requestWindowFeature must come before setContentView, because Android throws if a window
	    // feature is requested after content has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_rxtxchooser);

	    // The same fullscreen and immersive flags are set again in onStart and onResume and on
	    // each menu dialog's own window, since every window keeps its own flags.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		// Paired with decrementPauseCount in onDestroy, so the count rises and falls once per
		// instance of this activity.
		SaveGame.incrementPauseCount();

		// Must run before connectToGoogle and the else branch below, because both use
		// mGoogleLoginSwitch, which setupButtons assigns.
		setupButtons();
		updateScoreText();

		// Loaded and shown by onStart on later menu visits.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_menu_interstitial_unit_id));

		// Only builds the client here; onStart, which runs after onCreate, calls e() on it when
		// auto-login is on and j() returns false.
		if (SaveGame.getAutoLoginEnabled()){
			connectToGoogle();
		} else {
			connecting = false;
			mGoogleLoginSwitch.setClickable(true);
		}

		// Makes sure roomHandler is never null before a connection replaces it, because d(room)
		// calls fail on it without checking.
		RXTXChooser.roomHandler = new Logger(null, null);

		// With a null receiver Android registers nothing and just returns the current sticky
		// ACTION_BATTERY_CHANGED intent, so nothing has to be unregistered in onDestroy.
		batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		if (accelerometerReader == null){
			accelerometerReader = LoadingActivity.accelerometerReader;
		}

		System.out.println("Is connected to wifi " + Dogfight.isWifiConnected());
		// Shown once per process, because changelogShown is set before the dialog appears.
		if (Dogfight.versionChanged && !Dogfight.changelogShown){
			System.out.println("show changelog!");
			Dogfight.changelogShown = true;
			// onCreate already runs on the UI thread, so runOnUiThread runs this at once rather
			// than posting it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
	                AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
	                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                }).setTitle(R.string.changelog_title).setMessage(R.string.changelog_message);
	                AlertDialog alert = builder.create();
					alert.show();
				}
			});
		} else {
			System.out.println("no new version");
		}
	}

	/**
	 * Makes the switch unclickable while a connection is pending; a(Bundle), a(result) and
	 * initMultiplayer make it clickable again.
	 */
	private void connectToGoogle(){
		mGoogleLoginSwitch.setClickable(false);
		connecting = true;
		System.out.println("connecting to Google...");
		// Create the Google API Client with access to Games and Drive
		googleApiClient = new com.google.android.gms.common.api.f.a(this)
        		.a((com.google.android.gms.common.api.f.b) this)
        		.a((com.google.android.gms.common.api.f.c) this)
        		.a(c_2.d)
        		.a(c_2.b)
        		.a(com.google.android.gms.drive.a.d)
        		.a(com.google.android.gms.drive.a.c)
        		.b();
	}

	private void loadInterstitialAd(){
		// Ads are loaded only while getFirstLaunch() is true. They are also skipped when reduce-internet
		// is enabled and no Wi-Fi is connected.
		if (!SaveGame.getFirstLaunch() || (SaveGame.getReduceInternetEnabled() && !Dogfight.isWifiConnected())){
			return;
		}

	    // Built anew for each load; onStart shows an already loaded ad first and then calls this
	    // method, so the next menu visit shows the ad loaded now, if any.
	    AdRequest adRequest = new AdRequest.Builder()
		    	.setGender(SaveGame.getGenderCode())
		    	.addTestDevice(getResources().getString(R.string.test_device_id_samsung))
		    	.addTestDevice(getResources().getString(R.string.test_device_id_sony))
		    	.build();

	    if (interstitialAd != null){
	    	interstitialAd.loadAd(adRequest);
	    }
	}

	/**
	 * Defines the OnClick() for every button in the menu.
	 */
	private void setupButtons(){
		// Each button that leads away from the menu first calls initMultiplayer when isConnected
		// is false; that call does nothing unless the static client exists and its j() returns
		// true.
		Button btnRunSettings = findViewById(R.id.btnStartSettings);
		btnRunSettings.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if (!isConnected){
					initMultiplayer();
				}
				Intent settingsActivity = new Intent(RXTXChooser.this, SettingsActivity.class);
				startActivity(settingsActivity);
			}
		});
		Button btnFacebook = findViewById(R.id.btnGoToFacebook);
		btnFacebook.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if (!isConnected){
					initMultiplayer();
				}
				// Opens an external link from a string resource in whatever app handles
				// ACTION_VIEW for that URI.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_facebook)));
				startActivity(i);
			}
		});
		Button btnLink = findViewById(R.id.btnGoToDeveloper);
		btnLink.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if (!isConnected){
					initMultiplayer();
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_developer)));
				startActivity(i);
			}
		});
		// Unlike the other buttons, this one opens its screen without calling initMultiplayer.
		Button btnFreeXP = findViewById(R.id.btnFreeXP);
		btnFreeXP.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(RXTXChooser.this, RewardedVideoActivity.class);
				startActivity(mainIntent);
			}
		});
		Button btnAircraftOverview = findViewById(R.id.btnAircraftOverview);
		btnAircraftOverview.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if (!isConnected){
					initMultiplayer();
				}
				Intent mainIntent = new Intent(RXTXChooser.this, ShopActivity.class);
				startActivity(mainIntent);
			}
		});
		mGoogleLoginSwitch = findViewById(R.id.switchGoogleLogin);
		// setChecked runs before the listener below is attached, so restoring the stored
		// auto-login state calls neither signIn nor signOut.
		mGoogleLoginSwitch.setChecked(SaveGame.getAutoLoginEnabled());
		mGoogleLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					signIn();
				} else {
					signOut();
				}
			}
		});
		googlePlusImage = findViewById(R.id.imgGooglePlus);
		googlePlusImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the image flips the switch state and then signs in or out to match the
				// new state.
				boolean switchState = !mGoogleLoginSwitch.isChecked();
				mGoogleLoginSwitch.setChecked(switchState);
				if (switchState){
					signIn();
				} else {
					signOut();
				}
			}
		});
		Button playButton = findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("play clickeD!!!");

				// A new DetailDialog is built on every click, and each button inside it dismisses
				// the dialog after starting its target.
				final DetailDialog dialog = new DetailDialog(RXTXChooser.this);
				dialog.setContentView(R.layout.dialog_play);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99155015));

				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
					dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}

				Button singlePlayerButton = dialog.findViewById(R.id.btnRunSinglePlayer);
				singlePlayerButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startSinglePlayer();
						dialog.dismiss();
					}
				});
				Button bluetoothButton = dialog.findViewById(R.id.btnRunWithBluetooth);
				bluetoothButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startBluetoothGame();
						dialog.dismiss();
					}
				});
				Button quickGameButton = dialog.findViewById(R.id.btnRunQuickGame);
				quickGameButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startQuickGame(GameExplorerQuickGame.class);
						dialog.dismiss();
					}
				});
				Button invitePlayerButton = dialog.findViewById(R.id.btnRunInvitePlayer);
				invitePlayerButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startQuickGame(GameExplorerInvitePlayer.class);
						dialog.dismiss();
					}
				});
				Button tutorialButton = dialog.findViewById(R.id.btnRunTutorial);
				// The tutorial teaches tilting, so it is offered only while the tilt scheme is stored.
				tutorialButton.setVisibility(SaveGame.isAccelerometerControl() ? View.VISIBLE : View.GONE);
				tutorialButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Same start pattern as the games: create the reader only when the static
						// one is missing, then start recording and start it before the next screen
						// opens.
						if (accelerometerReader == null){
							accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
						}
						accelerometerReader.startRecording();
						accelerometerReader.start();
						startActivity(new Intent(RXTXChooser.this, TutorialActivity.class));
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		Button btnStats = findViewById(R.id.btnStats);
		btnStats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final DetailDialog dialog = new DetailDialog(RXTXChooser.this);
				dialog.setContentView(R.layout.dialog_stats);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99155015));

				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
					dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}

				Button leaderboardButton = dialog.findViewById(R.id.btnLeaderboard);
				leaderboardButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showLeaderboard();
						dialog.dismiss();
					}
				});
				Button achievementsButton = dialog.findViewById(R.id.btnAchievements);
				achievementsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showAchievements();
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
	}

	/**
	 * Launches the Google Play Games achievements menu if a Google Play Games connection has been established.
	 */
	private void showAchievements(){
		// initMultiplayer is tried first and isConnected is tested again afterwards, because
		// initMultiplayer is what sets it when the client is already usable.
		if (!isConnected){
			initMultiplayer();
		}
	    if (isConnected) {
	    	// Request codes 8974 here and 4656 in showLeaderboard match no branch in
	    	// onActivityResult, so their results are only logged.
	    	startActivityForResult(c_2.g.a(googleApiClient), 8974);
	    } else {
	    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_to_google_play), Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Launches the Google Play Games leaderboard if a Google Play Games connection has been established.
	 */
	private void showLeaderboard(){
		if (!isConnected){
			initMultiplayer();
		}
	    if (isConnected) {
	        startActivityForResult(c_2.i.a(googleApiClient, getResources().getString(R.string.leaderbored_id)), 4656);
	    } else {
	    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_to_google_play), Toast.LENGTH_LONG).show();
	    }
	}


	/**
	 * Initializes the accelerometerReader if not existent and starts the given online game screen (the
	 * QuickGame or the invitation of one player).
	 */
	private void startQuickGame(Class<? extends Activity> explorer){
		// Online games need a Google connection; without one only a toast is shown and the reader
		// is not started.
		if (!isConnected){
			initMultiplayer();
		}
		if (isConnected){
			if (accelerometerReader == null){
				accelerometerReader = new AccelerometerReader(this, null);
			}
			accelerometerReader.startRecording();
			accelerometerReader.start();
			Intent i = new Intent(this, explorer);
			startActivity(i);
		} else {
	    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_to_google_play), Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Initializes the accelerometerReader if not existent and starts the Dogfight with Bluetooth.
	 */
	private void startBluetoothGame(){
		if (!isConnected){
			initMultiplayer();
		}
		// The ratio uses the intent captured in onCreate. For level 20 and scale 100 it is 0.2,
		// below 0.25, so the warning shows; if both extras are missing, -1 / -1 gives 1.0 and no
		// warning.
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;

        if (batteryPct < 0.25){
        	// The extra thread only posts to the UI thread, and the dialog is built and shown
        	// there.
        	Thread thread = new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
							builder.setTitle(R.string.warning_low_battery_title)
							       .setMessage(R.string.warning_low_battery_message)
							       .setPositiveButton(R.string.ok,
							    		   new DialogInterface.OnClickListener() {
								           // Confirming the warning starts the Bluetooth game
								           // directly, without the control-scheme check made in
								           // the else branch.
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();

												if (accelerometerReader == null){
													accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
												}
												accelerometerReader.startRecording();
												accelerometerReader.start();
												Intent i = new Intent(RXTXChooser.this, GameExplorerBluetooth.class);
												startActivity(i);
								           }
							           })
							           .setNegativeButton(getString(R.string.no),
							    		   new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();
								           }
							           });
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					});
				}
			};
			thread.start();
        } else {
        	// Without a stored control scheme the player must pick one first; dismissing the
        	// dialog stores nothing, so it appears again on the next try.
        	if (SaveGame.hasControlScheme()){
        		if (accelerometerReader == null){
    				accelerometerReader = new AccelerometerReader(this, null);
    			}
        		accelerometerReader.startRecording();
        		accelerometerReader.start();

					Intent i = new Intent(this, GameExplorerBluetooth.class);
    			startActivity(i);
    		} else {
				Thread thread = new Thread() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
								// The neutral button stores the sensor scheme as true and the
								// positive button stores the joystick scheme as false; both then
								// start the Bluetooth game the same way.
								builder.setMessage(R.string.choose_control_mode)
								       .setNeutralButton(R.string.choose_sensor,
								    		   new DialogInterface.OnClickListener() {
									           public void onClick(DialogInterface dialog, int id) {
									        	   dialog.cancel();
									        	   SaveGame.setControlScheme(true);
									        		initMultiplayer();

													if (accelerometerReader == null){
						    							accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
						    						}
													accelerometerReader.startRecording();
													accelerometerReader.start();

														Intent i = new Intent(RXTXChooser.this, GameExplorerBluetooth.class);
									    			startActivity(i);
									           }
								           }).setPositiveButton(R.string.choose_joystick,
								    		   new DialogInterface.OnClickListener() {
									           public void onClick(DialogInterface dialog, int id) {
									        	   dialog.cancel();
									        	   SaveGame.setControlScheme(false);
									        		initMultiplayer();

													if (accelerometerReader == null){
						    							accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
						    						}
													accelerometerReader.startRecording();
													accelerometerReader.start();

														Intent i = new Intent(RXTXChooser.this, GameExplorerBluetooth.class);
									    			startActivity(i);
									           }
								           });

								AlertDialog dialog = builder.create();
								dialog.setCancelable(true);
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();
							}
						});
					}
				};
				thread.start();
        	}
        }
	}

	private void startSinglePlayer(){
		// Single player needs no Google connection; initMultiplayer is still called and sets up
		// the session only if the client's j() returns true.
		if (SaveGame.hasControlScheme()){
    		initMultiplayer();
    		if (accelerometerReader == null){
				accelerometerReader = new AccelerometerReader(this, null);
			}
    		accelerometerReader.startRecording();
    		accelerometerReader.start();
    		Intent i = new Intent(this, GameActivitySinglePlayer.class);
			startActivity(i);
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
							// Same choice as in startBluetoothGame: neutral stores true for the
							// sensor scheme, positive stores false for the joystick, and both open
							// GameActivitySinglePlayer.
							builder.setMessage(R.string.choose_control_mode)
							       .setNeutralButton(R.string.choose_sensor,
							    		   new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();
								        	   SaveGame.setControlScheme(true);
								        		initMultiplayer();

												if (accelerometerReader == null){
					    							accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
					    						}
												accelerometerReader.startRecording();
												accelerometerReader.start();

													Intent i = new Intent(RXTXChooser.this, GameActivitySinglePlayer.class);
								    			startActivity(i);
								           }
							           }).setPositiveButton(R.string.choose_joystick,
							    		   new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();
								        	   SaveGame.setControlScheme(false);
								        		initMultiplayer();

												if (accelerometerReader == null){
					    							accelerometerReader = new AccelerometerReader(RXTXChooser.this, null);
					    						}
												accelerometerReader.startRecording();
												accelerometerReader.start();

													Intent i = new Intent(RXTXChooser.this, GameActivitySinglePlayer.class);
								    			startActivity(i);
								           }
							           });

							AlertDialog dialog = builder.create();
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						}
					});
				}
			};
			thread.start();
    	}
	}

	/**
	 * Changes the TextView of the current total score.
	 */
	private void updateScoreText() {
		// The view is looked up on each call; for a total score of 1200 the text becomes 1200, a
		// space and the currency string.
		mScoreText = findViewById(R.id.txtScore);
		mScoreText.setText(SaveGame.getTotalScore() + " " + getString(R.string.currency));
	}

	/**
	 * Sets up the multiplayer objects if the client is already connected to Google Play Games.
	 */
	public void initMultiplayer(){
		// Returns early once set up, so repeated calls from the buttons create at most one session
		// until a(result) or signOut clears isConnected.
		if (isConnected){
			return;
		}
		if (googleApiClient == null) return;
		// Builds the same session and Logger as a(Bundle) but does not load the cloud save that
		// a(Bundle) loads.
		if (googleApiClient.j()){
			multiplayerSession = new MultiplayerManager(RXTXChooser.googleApiClient, null);
			RXTXChooser.roomHandler = new Logger(multiplayerSession, null);
			multiplayerSession.setListener(RXTXChooser.roomHandler);
			this.mGoogleLoginSwitch.setChecked(true);
			this.mGoogleLoginSwitch.setClickable(true);
			connecting = false;
			isConnected = true;
			c_2.j.a(googleApiClient, this);
		}
	}

	/**
	 * Listens for focus changes. If focus is lost it will save the game.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);

        System.out.println("Focus changed! Focus: " + hasFocus);

        // Showing a dialog or opening another activity also takes focus, so the game is saved
        // often; save errors are printed and the menu keeps running.
        if (!hasFocus) {
            try {
				SaveGame.saveGame(this);
			} catch (PackageManager.NameNotFoundException | IOException e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * Resumes paused AdView and updates the current score.
	 */
	@Override
	public void onResume() {
		super.onResume();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		if (this.mAdView != null){
			this.mAdView.resume();
		}

		// Runs on every return to the menu, so Bluetooth is handed to disableBluetoothIfAllowed
		// each time the stored setting allows it.
		if (SaveGame.getBluetoothShutdownEnabled()){
			GameExplorerBluetooth.disableBluetoothIfAllowed();
		}

		updateScoreText();

		// The destroyed flags are set outside this class; clearing both before saving makes the
		// cloud upload run once per finished game rather than on every resume.
		if (GameActivity.destroyed || GameActivitySinglePlayer.destroyed){
			GameActivity.destroyed = false;
			GameActivitySinglePlayer.destroyed = false;
			SaveGame.saveToCloud(getString(R.string.saves_game_id), googleApiClient);
		}

		super.onResume();
	}

	/**
	 * Pauses the AdView.
	 */
	@Override
	public void onPause() {
		if (this.mAdView != null) {
			this.mAdView.pause();
		}
		super.onPause();
	}

	/*
	 * Called when the Activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		SaveGame.decrementPauseCount();
		// Disconnects only when neither game flag is set; otherwise the static client is left as
		// it is for the classes that read it.
		if (!GameActivitySinglePlayer.isPaused && !GameActivity.isActive){
			if (googleApiClient != null && (googleApiClient.j())){
	            // Leaving. Disconnect.
	            c_2.j.a(RXTXChooser.googleApiClient);
	            RXTXChooser.googleApiClient.g();
			}
		}
		if (this.mAdView != null) {
			this.mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void btnRunSinglePlayerClicked(View v){
		System.out.println("clickeDDD!!!!");
	}

	/**
	 * Creates an AlertDialog about cookies if it is the first run.
	 * Connects to Google Play Games and adds the new aircraft to the user aircraft collection if there is one.
	 */
	@Override
    protected void onStart() {
        super.onStart();

    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

    	// A zero width or height from LoadingActivity sends the player back through
    	// LoadingActivity, and this activity finishes before any other onStart step runs.
    	if (LoadingActivity.getScreenHeight() == 0 || LoadingActivity.getScreenWidth() == 0){
    		System.out.println("*********************************************************");
    		System.out.println("*********************************************************");
    		System.out.println("*********************************************************");
    		System.out.println("********** Starting Loading Activity new ****************");
    		System.out.println("*********************************************************");
    		System.out.println("*********************************************************");
    		System.out.println("*********************************************************");
    		Intent gameIntent = new Intent(this, LoadingActivity.class);
			this.startActivity(gameIntent);
			this.finish();
			return;
    	}

		final SharedPreferences prefs = getSharedPreferences("localPreferences", MODE_PRIVATE);
		// Only OK stores isFirstRun as false; the privacy-policy button opens the link and leaves
		// the flag set, and the no button finishes the activity, so in both of those cases the
		// dialog appears again on the next onStart.
		if (prefs.getBoolean("isFirstRun", true)){
			new AlertDialog.Builder(RXTXChooser.this).setTitle("Cookies")
	        .setMessage(R.string.cookies).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
	                // commit writes synchronously, so the flag is on disk before the next onStart
	                // reads it.
	                prefs.edit().putBoolean("isFirstRun", false).commit();
				}
	        }).setNeutralButton(R.string.show_privacy_policy, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)));
					startActivity(i);
				}
	        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
	        }).show();
		}

		// Reconnect if the Google login is enabled but the client is not connected
		if(SaveGame.getAutoLoginEnabled() && googleApiClient != null) {
			if (!googleApiClient.j()){
	        	googleApiClient.e();
	        }
		}

        // No ad is shown on the first start or after a win with no retry left. For example, a loss
        // that leaves retryAvailable true takes the else branch: an already loaded ad is shown and
        // the next one is requested.
        if((GameActivity.playerWon && (!GameActivitySinglePlayer.retryAvailable)) || RXTXChooser.firstStart){
    		GameActivity.playerWon = true;
    		GameActivitySinglePlayer.retryAvailable = false;
        } else {
        	if (!SaveGame.getReduceInternetEnabled() || Dogfight.isWifiConnected()){
	        	if (interstitialAd != null && interstitialAd.isLoaded()){
					interstitialAd.show();
				}
	        	loadInterstitialAd();
        	}

	        GameActivitySinglePlayer.retryAvailable = false;
        }
        RXTXChooser.firstStart = false;

	    // Placed after the reconnect above, so a client that is already usable sets up its session
	    // before the unlock loop tests j() for achievements.
	    initMultiplayer();

	    // The aircraft array is rebuilt when it is missing or any entry is null, so the loop below
	    // can read every element.
	    if (Dogfight.aircraft == null || Geometry.anyNull(Dogfight.aircraft)){
			Dogfight.initAircraft();
		}

        newAircraftIndex = -1;
        // Unlocks every locked aircraft whose unlockScore is at or below the total score, not
        // just one. currentYear only ever rises to the highest unlocked year. The achievement
        // checks add up: an aircraft from 1945 passes the 1918 and 1939 checks but not the 1947
        // one. newAircraftIndex ends as the highest index unlocked in this pass, or -1 if nothing
        // was unlocked.
        for (int i = 0; i < Dogfight.aircraft.length; i++){
            if (!Dogfight.aircraft[i].unlocked){
            	if (Dogfight.aircraft[i].unlockScore <= SaveGame.getTotalScore()){
	                Dogfight.aircraft[i].unlocked = true;
	                if (Dogfight.aircraft[i].year > Dogfight.currentYear){
	                	Dogfight.currentYear = Dogfight.aircraft[i].year;
	                }
	                if (googleApiClient != null && googleApiClient.j()){
		                if (Dogfight.aircraft[i].year >= 1918){
                            c_2.g.b(googleApiClient, getString(R.string.achievement_interwar_period));
		                }
		                if (Dogfight.aircraft[i].year >= 1939){
                            c_2.g.b(googleApiClient, getString(R.string.achievement_second_world_war));
		                }
		                if (Dogfight.aircraft[i].year >= 1947){
                            c_2.g.b(googleApiClient, getString(R.string.achievement_id_cold_war));
		                }
	                }
	                newAircraftIndex = i;
            	}
            }
        }

        // The dialog needs an index above 0, so -1 (nothing unlocked) and index 0 never show it.
        // It is also skipped on the very first onStart, because skipNewAircraftDialog starts true.
        // For example, if indices 3 and 5 unlock together, only aircraft 5 is offered.
        if (newAircraftIndex > 0 && !skipNewAircraftDialog){
        	// The thread only posts to the UI thread; the dialog reads the field newAircraftIndex
        	// when it runs, not a copy taken here.
        	Thread thread = new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
							builder.setMessage(R.string.new_aircraft_available)
							       .setNeutralButton(getString(R.string.show) + " \"" + Dogfight.aircraft[newAircraftIndex].name + "\"",
							    		   new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();
									        	// The same index is set as selectedIndex and passed
									        	// to ShopActivity as the "INDEX" extra.
									        	Dogfight.selectedIndex = newAircraftIndex;
												Intent openSelectionActivity = new Intent(RXTXChooser.this, ShopActivity.class);
												openSelectionActivity.putExtra("INDEX", newAircraftIndex);

												startActivity(openSelectionActivity);
												// Reset to 0 after use so a later read of the field
												// no longer points at the aircraft just offered.
												newAircraftIndex = 0;
								           }
							           }).setPositiveButton(R.string.ok,
								           new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								        	   dialog.cancel();
								        	   newAircraftIndex = 0;
								           }
							           });
							AlertDialog dialog = builder.create();
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						}
					});
				}
			};
			thread.start();
        } else {
        	newAircraftIndex = 0;
        }
        skipNewAircraftDialog = false;
    }

    /**
     * Handles ConnectionFailedEvents. Tries to resolve connection errors if the user requested to sign in or on the first automatic sign in.
     * The sign in switch is reset.
     */
	@Override
	public void a(com.google.android.gms.common.a_2 result) {
		// Every failure clears isConnected and leaves the switch unchecked and clickable, whether
		// or not a resolution is tried.
		System.out.println("connection failed! " + result);
		 isConnected = false;

		 // While a resolution is already running, further failures change nothing but isConnected.
		 if (resolvingError){
			 return;
		 }
		 // attempt to resolve the error by starting an appropriate
		 // activity
		 if ((userRequestedSignIn || autoSignIn)) {
			 // Both flags are cleared before resolving, so after this only a new signIn call makes
			 // a later failure try a resolution again.
			 autoSignIn = false;
			 userRequestedSignIn = false;
			 resolvingError = true;
			 // resolvingError stays true only when the resolution actually started;
			 // onActivityResult clears it when request 9001 returns.
			 if (!resolveConnectionFailure(this, googleApiClient, result, 9001, getResources().getString(R.string.unable_to_connect_to_google_play))){
				 resolvingError = false;
			 }
			 // setChecked(false) fires the switch listener, which calls signOut; signOut acts only
			 // when the client's j() returns true.
			 mGoogleLoginSwitch.setChecked(false);
			 mGoogleLoginSwitch.setClickable(true);
		 }

		mGoogleLoginSwitch.setChecked(false);
        mGoogleLoginSwitch.setClickable(true);
	}

    /**
     * Returns true only when result.a() is true and result.a(activity, requestCode) does not
     * throw; every other path returns false after calling e() on the client or showing a dialog.
     */
    public boolean resolveConnectionFailure(Activity activity, com.google.android.gms.common.api.f client,
			com.google.android.gms.common.a_2 result, int requestCode, String fallbackErrorMessage) {

        if (result.a()) {
            try {
                result.a(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                client.e();
                return false;
            }
        } else {
            // not resolvable... so show an error message
            int errorCode = result.c();
            // When this returns no dialog for the error code, the fallback message given by the
            // caller is shown instead.
            Dialog dialog = com.google.android.gms.common.f.a(errorCode, activity, requestCode);
            if (dialog != null) {
                dialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                showMessageDialog(activity, fallbackErrorMessage);
            }
            return false;
        }
    }

    /**
     * A plain message box whose only button has no listener, so clicking it just closes the box.
     */
    public void showMessageDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setNeutralButton(android.R.string.ok, null)
            .create()
            .show();
    }

    @Override
	public void b(int cause) {
		System.out.println("connection suspended");
		// Calls e() on the static client again on every suspension, without limit or delay.
		RXTXChooser.googleApiClient.e(); // reconnect
	}

    @Override
	public void a(Bundle result) {
		System.out.println("connected");

		// If j() is false, e() is called again and nothing is set up, so setup waits for a later
		// call of this method.
		if (!googleApiClient.j()){
			googleApiClient.e();
			return;
		}

		// Replaces any session made by initMultiplayer, because this method has no isConnected
		// check.
		this.multiplayerSession = new MultiplayerManager(RXTXChooser.googleApiClient, null);

		RXTXChooser.roomHandler = new Logger(multiplayerSession, null);
		multiplayerSession.setListener(RXTXChooser.roomHandler);
		connecting = false;
		// isConnected is set before the switch is checked; setChecked fires the switch listener,
		// which calls signIn, and signIn returns at once because isConnected is already true.
		isConnected = true;
		System.out.println("connected");

		this.mGoogleLoginSwitch.setChecked(true);
        this.mGoogleLoginSwitch.setClickable(true);

        c_2.j.a(googleApiClient, this);

        // load the saved game from the cloud
        SaveGame.loadFromCloud(this, googleApiClient, getString(R.string.saves_game_id));
	}

	/**
	 * Handles the following RequestCodes:
	 * 9001: (the sign in resolution; on success the client connects again, otherwise an error dialog is shown)
	 * 1051: (an accepted invitation; the invited room is joined)
	 * 6353: (the waiting room; on success the game starts, otherwise the room is left)
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		System.out.println("on activity result " + resultCode + " request " + requestCode);
		if (requestCode == 9001){
			// All sign-in flags are cleared whatever the result, so a(result) can try a resolution
			// again only after a new signIn.
			userRequestedSignIn = false;
			resolvingError = false;
			connecting = false;
			System.out.println("not connecting");


			if (resultCode == RESULT_OK) {
                // A successful resolution calls e() again, so the outcome arrives once more
                // through a(Bundle) or a(result).
                googleApiClient.e();
            } else {
            	System.out.println("else in onactivityresult");
            	connecting = false;
    			// As elsewhere, the thread only posts the dialog to the UI thread.
    			Thread thread = new Thread() {
    				@Override
    				public void run() {
    					runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
    							builder.setMessage(R.string.unable_to_connect_to_google_play)
    							       .setNeutralButton(R.string.ok,
    							           new DialogInterface.OnClickListener() {
    							           public void onClick(DialogInterface dialog, int id) {
    							        	   dialog.cancel();
    								           }
    							           });
    							AlertDialog dialog = builder.create();
    							dialog.setCancelable(true);
    							dialog.setCanceledOnTouchOutside(true);
    							dialog.show();
    						}
    					});
    				}
    			};
    			thread.start();
            }
		} else if (requestCode == 1051){
			if (resultCode != RESULT_OK) {
	            // this request was not turned into an invitation
				return;
	        }
	        // The accepted invitation arrives as the "invitation" parcelable extra; its c() value
	        // goes into the room builder just as acceptInvitation uses invitationId.
	        com.google.android.gms.games.multiplayer.a_2 invitation =
	        		(com.google.android.gms.games.multiplayer.a_2) data.getExtras().getParcelable("invitation");

	        com.google.android.gms.games.multiplayer.realtime.f roomConfig = createRoomBuilder()
	               .a(invitation.c()).a();
	        c_2.l.b(googleApiClient, roomConfig);

	        // prevent screen from sleeping during handshake
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else if (requestCode == 6353){
			if (resultCode == RESULT_OK){
				// currentRoom is the room last stored by a room callback; together with gameRoomId
				// this lets the waiting room's OK and c(statusCode, room) start the same room only
				// once.
				if (currentRoom.b().equals(gameRoomId)) return;
				gameRoomId = currentRoom.b();
				if (accelerometerReader == null){
					accelerometerReader = new AccelerometerReader(this, null);
				}
				accelerometerReader.startRecording();
				accelerometerReader.start();
	            // Same steps as the status-0 branch of c(statusCode, room); the two must be
	            // changed together so both paths start the game alike.
	            multiplayerSession.setRoom(currentRoom);
	            multiplayerSession.requestHandshake();
				Intent i = new Intent(this, GameActivity.class);
				this.startActivity(i); // start GameActivity
				System.out.println("GameActivity started");
			} else if (resultCode == RESULT_CANCELED){
				// player pressed the back button in the wait room
				c_2.l.a(googleApiClient, this, currentRoom.b());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else if (resultCode == 10005){
				// player left room! leave room!
				c_2.l.a(googleApiClient, this, currentRoom.b());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	    System.out.println("no results");
		return;
	}

	private com.google.android.gms.games.multiplayer.realtime.f.a createRoomBuilder(){
        // Uses whatever multiplayerSession holds at call time, which stays null until
        // initMultiplayer or a(Bundle) has run.
        return com.google.android.gms.games.multiplayer.realtime.f.a(this)
                .a(multiplayerSession)
        		.a(this);
    }

	/**
	 * Connects to the Google Play Games API (if no connection is etablished yet).
	 * Sets some switch values for ui design in connecting phase.
	 */
	private void signIn(){
		// When already connected, the switch is not touched, so the listener call made while
		// a(Bundle) checks the switch ends here.
		if (isConnected){
			return;
		}
		this.mGoogleLoginSwitch.setChecked(true);
        this.mGoogleLoginSwitch.setClickable(false);
        connecting = true;

		userRequestedSignIn = true;

		// A missing client is built first; the second null check guards the case where
		// connectToGoogle leaves it null, otherwise e() is called on the new client.
		if (googleApiClient == null){
			connectToGoogle();
			if (googleApiClient == null){
		    	this.mGoogleLoginSwitch.setChecked(false);
		        this.mGoogleLoginSwitch.setClickable(true);
			} else {
		    	googleApiClient.e();
		    }
		} else {
	    	googleApiClient.e();
	    }
	}

	/**
	 * Signs out of Google Play Games and disconnects the client.
	 * The values of some UI Objects will be reset.
	 */
    private void signOut() {
		// Acts only when j() returns true; otherwise the switch keeps the unchecked state the user
		// chose and the flags stay as they were.
		if(RXTXChooser.googleApiClient.j()) {
            mGoogleLoginSwitch.setChecked(false);
            userRequestedSignIn = false;
            connecting = false;
            isConnected = false;
            c_2.b(RXTXChooser.googleApiClient);
			RXTXChooser.googleApiClient.g();
	    }
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's current game state
    	super.onSaveInstanceState(savedInstanceState);
        System.out.println("Saved instance state");
        try {
			// Same save as on focus loss, with errors printed and ignored in the same way.
			SaveGame.saveGame(this);
		} catch (PackageManager.NameNotFoundException | IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Called when the room is connected.
     * <br/>On success the GameActivity is started.
     * <br/>Otherwise the KeepScreenOn flag of the window is cleared.
     */
	@Override
	public void c(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
		System.out.println("onRoomConnected");
		// The room is stored before the status check, so later leave calls and the 6353 branch can
		// use it even after an error.
		currentRoom = room;

		// Status 0 starts the game with the same steps as a RESULT_OK from the waiting room, once
		// per room. Any other status only releases the screen-on flag.
		if (statusCode == 0){
			if (room.b().equals(gameRoomId)) return;
			gameRoomId = room.b();
			if (accelerometerReader == null){
				accelerometerReader = new AccelerometerReader(this, null);
			}
			accelerometerReader.startRecording();
			accelerometerReader.start();
            multiplayerSession.setRoom(currentRoom);
            multiplayerSession.requestHandshake();
			Intent i = new Intent(this, GameActivity.class);
			this.startActivity(i); // start GameActivity
			System.out.println("GameActivity started");
		} else {
			// A failed connect only releases the screen-on flag that acceptInvitation or request
			// 1051 set; the room is not left here.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Called when the room was just joined.
	 * <br/>If there is an error (StatusCode != 0) just return.
	 * <br/>If no error has occurred the Waiting Room intent from GooglePlayGames is shown.
	 */
	@Override
	public void b(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
		System.out.println("onJoinedRoom");
		// Stored even when statusCode is not 0, so currentRoom always holds the latest room
		// reported.
		currentRoom = room;
		if(statusCode != 0) {
			return;
	    }
	    // The waiting room's result comes back to onActivityResult as request code 6353.
	    startActivityForResult(c_2.l.a(googleApiClient, room, Integer.MAX_VALUE), 6353);
	}

	/**
	 * Called when connected to the room. Passes the room to the multiplayer session.
	 */
	@Override
	public void c(com.google.android.gms.games.multiplayer.realtime.e room) {
		System.out.println("onConnectedToRoom");
		currentRoom = room;
		// multiplayerSession is null until a connection has been set up, hence the check before
		// passing the room on.
		if (multiplayerSession != null){
			multiplayerSession.setRoom(currentRoom);
		}
		Log.d(this.getCallingPackage(), "<< CONNECTED TO ROOM >>");
	}

	/**
	 * Called when disconnected from the room. Notifies the room handler and leaves the room.
	 */
	@Override
	public void d(com.google.android.gms.games.multiplayer.realtime.e room) {
		System.out.println("onDisconnectedFromRoom");
		currentRoom = room;
		try {
			// Exceptions thrown by fail are printed, so clearing the screen-on flag and leaving
			// the room below still happen.
			roomHandler.fail((Exception) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		c_2.l.a(googleApiClient, this, room.b());
	}

	// returns whether there are enough players to start the game
    boolean hasEnoughPlayers(com.google.android.gms.games.multiplayer.realtime.e room){
    	// Counts participants whose e() returns true; with three participants of which two pass,
    	// the count is 2 and the result is true.
    	int connectedPlayers = 0;
    	for (com.google.android.gms.games.multiplayer.f p : room.i()){
            if (p.e()){
            	connectedPlayers++;
            }
    	}
    	return connectedPlayers >= 2;
    }

    // iterates the participants but never reports any remote peers
    boolean hasRemotePeers(com.google.android.gms.games.multiplayer.realtime.e room){
    	for (com.google.android.gms.games.multiplayer.f p : room.i()){
    	}
    	return false;
    }

    /**
     * Called when peers connected to the room.
     */
	@Override
	public void a(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peers) {
		currentRoom = room;
	    System.out.println("onPeersConnected. List.size= " + peers.size());
		// Peer events are handled only while ignorePeerEvents is false.
		if (!ignorePeerEvents){
			hasEnoughPlayers(room);
		}
	}

	/**
     * Called when peers disconnected from the room. Leaves the room if there are remote peers.
     */
	@Override
	public void b(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peers) {
		currentRoom = room;
		System.out.println("onPeersDisconnected");
		// The room is left only when ignorePeerEvents is false and hasRemotePeers returns true;
		// the screen-on flag is cleared in the same step.
		if (!ignorePeerEvents && hasRemotePeers(room)){
			c_2.l.a(googleApiClient, this, currentRoom.b());
			RXTXChooser.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
     * Called when a peer left the room. Leaves the room if there are remote peers.
     */
	@Override
	public void c(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peer) {
		currentRoom = room;
		System.out.println("onPeerLeft");
		// Same rule as b(room, peers): the leave and the flag clearing happen together or not at
		// all.
		if (!ignorePeerEvents && hasRemotePeers(room)){
			c_2.l.a(googleApiClient, this, currentRoom.b());
			RXTXChooser.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
     * Leaves the room if there are remote peers.
     */
	@Override
	public void d(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peers) {
		currentRoom = room;
		// Same rule as the other peer handlers, under the same two conditions.
		if (!ignorePeerEvents && hasRemotePeers(room)){
			c_2.l.a(googleApiClient, this, currentRoom.b());
			RXTXChooser.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Empty callbacks, like the empty ones after acceptInvitation, change no state in this
	 * activity.
	 */
	@Override
	public void e(com.google.android.gms.games.multiplayer.realtime.e room) {
	}

	@Override
	public void f(com.google.android.gms.games.multiplayer.realtime.e room) {

	}

	@Override
	public void e(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peers) {
	}

	@Override
	public void f(com.google.android.gms.games.multiplayer.realtime.e room, List<String> peers) {
	}

	/**
	 * Creates a Dialog so the User can decide to accept or decline the invitation to an online multiplayer room if it has just been received.
	 */
	@Override
	public void a(com.google.android.gms.games.multiplayer.a_2 invitation) {
		this.invitation = invitation;
		// The thread only posts the dialog to the UI thread; declining just closes it and leaves
		// the invitation unanswered here.
		Thread thread = new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(RXTXChooser.this);
						builder.setMessage(RXTXChooser.this.invitation.d().f() + " " + getString(R.string.invite_received))
						       .setPositiveButton(R.string.accept_invite,
						           new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   dialog.cancel();
						        	   // accept invite
						        	   invitationId = RXTXChooser.this.invitation.c();
						        	   acceptInvitation();
						           }
						       }).setNegativeButton(getString(R.string.decline),
						           new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   dialog.cancel();
						           }
						       });
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Call this method when the user clicks "accept invite" in an invitation popup.
	 */
	public void acceptInvitation(){
		// Reads invitationId, which only the invitation dialog's accept button sets, so calling
		// this before that passes null to the builder.
		com.google.android.gms.games.multiplayer.realtime.f.a roomBuilder = RXTXChooser.this.createRoomBuilder();
		roomBuilder.a(invitationId);
		com.google.android.gms.games.multiplayer.realtime.f roomConfig = roomBuilder.a();
		c_2.l.b(googleApiClient, roomConfig);
		// Keeps the screen on until a failed connect, a waiting-room cancel or 10005, or d(room)
		// clears the flag again.
		RXTXChooser.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void a(String id) {
	}

	@Override
	public void b(String snapshotName) {

	}

	@Override
	public void a(int statusCode, String roomId) {

	}

	@Override
	public void a(int statusCode, com.google.android.gms.games.multiplayer.realtime.e room) {
	}

	@Override
	public void c(String snapshotName) {

	}

	@Override
	public void onLoaded(String snapshotName, long playTime, com.google.ads.AdRequest.Gender gender) {
		// Posted to the UI thread because the score view may only be changed there; if onLoaded
		// already runs on that thread the update happens at once.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				updateScoreText();
			}
		});
	}
}
