/*
 * Edits the game's stored preferences and shows their current values. initViews loads each setting
 * from SaveGame into a switch, check view, seek bar or button. Each listener writes changes
 * straight back to SaveGame, and some also update static fields read elsewhere, such as
 * Bullet.trailsEnabled and RXTXChooser.sensitivity. Several switches also swap a label between an
 * enabled and a disabled string. onSaveInstanceState and onPause persist the values with
 * SaveGame.saveGame, and onResume and onPause keep the shared pause count balanced.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class SettingsActivity extends Activity {

    /**
     * Labels that each mirror one switch's state with an enabled or disabled string.
     */
    private TextView disableBluetoothText;
    private TextView autoLoginText;
    private TextView changeBthNameText;
    protected TextView reduceInternetText;

    private Switch tracerSwitch;

    private CheckedTextView buttonControlCheck;
    private TextView sensitivityText;

    private Button soundButton;
    private Button vibrateButton;


    private SeekBar sensitivitySeekBar;

    /**
     * Copied from RXTXChooser.sensitivity at construction and again in initViews. It only sets the
     * seek bar's starting position.
     */
    private double sensitivity = RXTXChooser.sensitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_settings);
        initViews();
    }

    /**
     * Every listener is attached after its view's starting state is set. Loading the stored values
     * therefore never triggers a write back to SaveGame.
     */
    private void initViews() {
        sensitivityText = findViewById(R.id.txtAdjustSensitivy);

        tracerSwitch = findViewById(R.id.switchShowTracer);

        // The switch reads and writes the tracers-enabled value and copies each change to
        // Bullet.trailsEnabled, so it applies at once.
        tracerSwitch.setChecked(SaveGame.getTracersEnabled());
        tracerSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SaveGame.setTracersEnabled(isChecked);
                Bullet.trailsEnabled = isChecked;
            }
        });


        buttonControlCheck = findViewById(R.id.chTxtButtonControll);
        // Checked when a control scheme is stored and isAccelerometerControl is false. The same
        // condition hides the sensitivity controls further down.
        buttonControlCheck.setChecked(SaveGame.hasControlScheme() && !SaveGame.isAccelerometerControl());
        // toggle() flips the state first, so isChecked then reads the new value. Checked calls
        // setControlScheme(false) and hides the sensitivity controls; unchecked reverses both. The
        // listener uses sensitivitySeekBar, which is assigned below, and that works because clicks
        // only arrive after initViews returns.
        buttonControlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonControlCheck.toggle();
                if (buttonControlCheck.isChecked()) {
                    sensitivitySeekBar.setVisibility(View.GONE);
                    sensitivityText.setVisibility(View.GONE);
                    SaveGame.setControlScheme(false);
                } else {
                    sensitivitySeekBar.setVisibility(View.VISIBLE);
                    sensitivityText.setVisibility(View.VISIBLE);
                    SaveGame.setControlScheme(true);
                }
            }
        });
        // Read again here because initViews runs after the field initializer, and the static value
        // can change in between.
        sensitivity = RXTXChooser.sensitivity;

        System.out.println("StartValue " + sensitivity);

        // progress 0..1400 maps to a sensitivity of 0.006..0.02
        sensitivitySeekBar = findViewById(R.id.seekBarAdjustSensors);
        sensitivitySeekBar.setMax(1400);
        // Inverse of the mapping in onProgressChanged: 0.01 gives round(1000) - 600 = 400. A value
        // below 0.006 gives negative progress, which SeekBar clamps to 0, while the stored value
        // stays unchanged until the bar is moved.
        sensitivitySeekBar.setProgress((int) (Math.round(sensitivity / 0.00001) - 600));

        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each change goes to RXTXChooser.sensitivity and SaveGame at once, e.g. progress
                // 400 gives 1000 * 0.00001 = 0.01.
                RXTXChooser.sensitivity = (progress + 600) * 0.00001;
                // Every step of a drag is stored, not only the final position; onStopTrackingTouch
                // is empty.
                SaveGame.setSensitivity(RXTXChooser.sensitivity);
                System.out.println("sensitivy " + RXTXChooser.sensitivity);
            }


        });

        if (SaveGame.hasControlScheme() && !SaveGame.isAccelerometerControl()) {
            sensitivityText.setVisibility(View.GONE);
            sensitivitySeekBar.setVisibility(View.GONE);
        }

        disableBluetoothText = findViewById(R.id.txtDisableBluetoothOnExit);
        autoLoginText = findViewById(R.id.txtAutologinForGooglePlay);
        changeBthNameText = findViewById(R.id.txtChangeBthName);
        reduceInternetText = findViewById(R.id.txtReduceInternet);

        // Each label starts with the string that matches its stored flag. The matching switch
        // listener below keeps it in step after each change.
        if (SaveGame.getAutoLoginEnabled())
            autoLoginText.setText(R.string.auto_login_to_google_play_enabled);
        else
            autoLoginText.setText(R.string.auto_login_to_google_play_disabled);

        if (SaveGame.getBluetoothShutdownEnabled())
            disableBluetoothText.setText(R.string.auto_shutdown_bluetooth_enabled);
        else
            disableBluetoothText.setText(R.string.auto_shutdown_bluetooth_disabled);

        if (SaveGame.getBluetoothRenameEnabled())
            changeBthNameText.setText(R.string.change_bth_name_enabled);
        else
            changeBthNameText.setText(R.string.change_bth_name_disabled);

        if (SaveGame.getReduceInternetEnabled())
            reduceInternetText.setText(R.string.reduce_internet_enabled);
        else
            reduceInternetText.setText(R.string.reduce_internet_disabled);


        // Each switch from here on follows one pattern: it starts from the SaveGame getter, stores
        // each change with the setter and updates its label.
        Switch autoLogin = findViewById(R.id.switchAutoLoginForGooglePlay);
        autoLogin.setChecked(SaveGame.getAutoLoginEnabled());
        autoLogin
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        SaveGame.setAutoLoginEnabled(isChecked);
                        if (isChecked)
                            autoLoginText
                                    .setText(R.string.auto_login_to_google_play_enabled);
                        else
                            autoLoginText
                                    .setText(R.string.auto_login_to_google_play_disabled);
                    }
                });

        Switch disableBthSwitch = findViewById(R.id.switchDisableBluetoothOnExit);
        disableBthSwitch.setChecked(SaveGame.getBluetoothShutdownEnabled());
        disableBthSwitch
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        System.out.println("bth changed. checked: " + isChecked);

                        SaveGame.setBluetoothShutdownEnabled(isChecked);
                        if (isChecked)
                            disableBluetoothText
                                    .setText(R.string.auto_shutdown_bluetooth_enabled);
                        else
                            disableBluetoothText
                                    .setText(R.string.auto_shutdown_bluetooth_disabled);
                    }
                });

        Switch changeBthNameSwitch = findViewById(R.id.switchChangeBluetoothName);
        changeBthNameSwitch.setChecked(SaveGame.getBluetoothRenameEnabled());
        changeBthNameSwitch
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        System.out.println("bth changed. checked: " + isChecked);

                        SaveGame.setBluetoothRenameEnabled(isChecked);
                        if (isChecked)
                            changeBthNameText
                                    .setText(R.string.change_bth_name_enabled);
                        else
                            changeBthNameText
                                    .setText(R.string.change_bth_name_disabled);
                    }
                });

        // The vibrate button has no checked state; its background drawable shows the flag. A click
        // flips the stored flag and reads it back to choose the drawable, so the image matches
        // what getHitVibrationEnabled returns after the change.
        vibrateButton = findViewById(R.id.btnVibrateOnHit);
        if (SaveGame.getHitVibrationEnabled())
            vibrateButton
                    .setBackgroundResource(R.drawable.btn_vibrate_on);
        else
            vibrateButton
                    .setBackgroundResource(R.drawable.btn_vibrate_off);
        vibrateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SaveGame.setHitVibrationEnabled(!SaveGame.getHitVibrationEnabled());
                if (SaveGame.getHitVibrationEnabled())
                    vibrateButton
                            .setBackgroundResource(R.drawable.btn_vibrate_on);
                else
                    vibrateButton
                            .setBackgroundResource(R.drawable.btn_vibrate_off);
            }
        });

        soundButton = findViewById(R.id.btnSounds);
        if (SaveGame.getSoundEffectsEnabled())
            soundButton
                    .setBackgroundResource(R.drawable.btn_sound_loud);
        else
            soundButton
                    .setBackgroundResource(R.drawable.btn_sound_muted);
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for the sound flag and the sound drawables.
                SaveGame.setSoundEffectsEnabled(!SaveGame.getSoundEffectsEnabled());
                if (SaveGame.getSoundEffectsEnabled())
                    soundButton
                            .setBackgroundResource(R.drawable.btn_sound_loud);
                else
                    soundButton
                            .setBackgroundResource(R.drawable.btn_sound_muted);
            }
        });

        // Same pattern as the switches above, for the reduce-internet flag and reduceInternetText.
        Switch reduceInternetSwitch = findViewById(R.id.switchReduceInternet);
        reduceInternetSwitch.setChecked(SaveGame.getReduceInternetEnabled());
        reduceInternetSwitch
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        System.out.println("bth changed. checked: " + isChecked);

                        SaveGame.setReduceInternetEnabled(isChecked);
                        if (isChecked)
                            reduceInternetText
                                    .setText(R.string.reduce_internet_enabled);
                        else
                            reduceInternetText
                                    .setText(R.string.reduce_internet_disabled);
                    }
                });
        ((TextView) findViewById(R.id.txtImgSourceBackgroundMap)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtImgSourceAchievements)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtImgSourceSinglePlayer)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtSoundSource)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtPrivacyPolicy)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Paired with decrementPauseCount in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        SaveGame.incrementPauseCount();
    }

    /**
     * Saves before the screen can be destroyed. NameNotFoundException and IOException from
     * saveGame are printed and not rethrown.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            SaveGame.saveGame(this);
            System.out.println("savedState");
            System.out.println("started");


        } catch (PackageManager.NameNotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves again on every pause. If saveGame throws, the catch skips starting the thread, so the
     * saved toast appears only after a successful save. The helper thread posts the toast to the
     * UI thread through runOnUiThread.
     */
    @Override
    public void onPause() {
        super.onPause();
        SaveGame.decrementPauseCount();

        try {

            SaveGame.saveGame(this);

            new Thread() {
                public void run() {
                    System.out.println("run 1");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("run 2");
                            Toast.makeText(
                                    SettingsActivity.this,
                                    R.string.saved,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }.start();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
