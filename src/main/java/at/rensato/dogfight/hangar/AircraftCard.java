/*
 * Builds a vertical card for the entry of Dogfight.aircraft at the given index. The card shows the
 * hangar image, the name and year, a state line, an optimal-altitude line and five read-only seek
 * bars. The constructor adds the labels and bars in a fixed order, but initViews and updateLabels
 * must create them first. Four of the bars show how this aircraft ranks against all the others,
 * while the altitude bar scales its value directly. Taps go out through FlakTower: the whole card
 * reports its index, and the fire-power label reports a missile resource id when the aircraft
 * carries missiles.
 */
package at.rensato.dogfight.hangar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.rensato.dogfight.Dogfight;
import at.rensato.dogfight.R;
import at.rensato.dogfight.SaveGame;

public class AircraftCard extends LinearLayout {
    private SeekBar rollRateBar, speedBar, firePowerBar, armorBar, altitudeBar;
    private TextView rollRateLabel, speedLabel, firePowerLabel, armorLabel, altitudeLabel;
    private TextView nameView, stateView;
    private ImageView iconView;
    /**
     * Position in Dogfight.aircraft; every label and bar reads that array at this index, so it
     * must be valid for the array.
     */
    private int index;
    private FlakTower listener;

    public AircraftCard(final Context context, final FlakTower listener, int index) {
        super(context);

        // index and listener are stored before initViews runs, because initViews reads index to
        // pick the image, name and stats.
        this.index = index;
        this.listener = listener;

        // The handler reads AircraftCard.this.index when tapped, so it reports the card's current
        // index.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAircraftSelected(AircraftCard.this, AircraftCard.this.index);
            }
        });

        // Must run before the addView calls below, since it and updateLabels create every child
        // added there; until then those fields are still null.
        initViews();

        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(20, 20, 20, 20);
        // Alpha 0x91 over black gives a translucent dark backdrop behind the white text.
        this.setBackgroundColor(0x91000000);

        // Each section is followed by its own 15-pixel spacer, and each label sits directly above
        // its bar.
        addView(iconView);
        addView(getSpacer());

        addView(nameView);
        addView(getSpacer());
        addView(stateView);
        addView(getSpacer());

        addView(rollRateLabel);
        addView(rollRateBar);
        addView(getSpacer());

        addView(speedLabel);
        addView(speedBar);
        addView(getSpacer());

        addView(altitudeLabel);
        addView(altitudeBar);
        addView(getSpacer());

        addView(firePowerLabel);
        addView(firePowerBar);
        addView(getSpacer());

        addView(armorLabel);
        addView(armorBar);
        addView(getSpacer());

    }

    /**
     * Returns a fresh spacer on each call, because a View can have only one parent and a single
     * shared spacer could not be added repeatedly.
     */
    private View getSpacer() {
        View spacer = new View(super.getContext());
        spacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 15));
        return spacer;
    }

    /**
     * Shared style for every label: near-white 18sp text; stateView later shrinks its own copy to
     * 14.
     */
    private TextView getStandardTextView() {
        TextView textView = new TextView(super.getContext());
        textView.setTextColor(0xfffffafa);
        textView.setTextSize(18);
        return textView;
    }

    private SeekBar getStandardSeekBar() {
        SeekBar seekBar = new SeekBar(super.getContext());
        // Max 120 leaves room for the +20 offset that updateBars adds to a 0–100 rank, so ranked
        // bars run from 20 to 120.
        seekBar.setMax(120);
        // The white tint is applied only on API 21 and above; older devices keep the default bar
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        return seekBar;
    }

    /**
     * Creates the image, name, state and altitude views and the five bars, then fills them; the
     * roll-rate, speed and armor labels are created inside updateLabels.
     */
    private void initViews() {
        iconView = new ImageView(super.getContext());
        iconView.setImageDrawable(super.getResources().getDrawable(Dogfight.aircraft[index].hangarImageResId));

        altitudeLabel = getStandardTextView();
        nameView = getStandardTextView();
        // Set again by updateLabels, which appends the year.
        nameView.setText(Dogfight.aircraft[index].name);

        stateView = getStandardTextView();
        stateView.setTextSize(14);

        setupFirePower();

        rollRateBar = getStandardSeekBar();
        // Disabled and unclickable, so the bars only display values and cannot be dragged.
        rollRateBar.setEnabled(false);
        rollRateBar.setClickable(false);

        firePowerBar = getStandardSeekBar();
        firePowerBar.setEnabled(false);
        firePowerBar.setClickable(false);

        speedBar = getStandardSeekBar();
        speedBar.setEnabled(false);
        speedBar.setClickable(false);

        altitudeBar = getStandardSeekBar();
        altitudeBar.setEnabled(false);
        altitudeBar.setClickable(false);

        armorBar = getStandardSeekBar();
        armorBar.setEnabled(false);
        armorBar.setClickable(false);

        // Runs after nameView, stateView and altitudeLabel exist, which updateLabels writes to;
        // updateBars needs all five bars in place.
        updateLabels();
        updateBars();
    }

    /**
     * Rebuilds the name, state and altitude text from current game data, and creates new
     * roll-rate, speed, fire-power and armor label views, assigning them to the fields.
     */
    private void updateLabels() {
        nameView.setText(Dogfight.aircraft[index].name + " (" + Dogfight.aircraft[index].year + ")");

        String stateString = super.getContext().getString(R.string.state) + ": ";
        // The in-use check comes first, so the selected aircraft reads as in use even below its
        // unlock score; otherwise a total score of 500 against an unlockScore of 800 reads locked,
        // and 800 or more reads unlocked.
        if (Dogfight.selectedIndex == index) {
            stateString += super.getContext().getString(R.string.state_in_use);
        } else if (SaveGame.getTotalScore() < Dogfight.aircraft[index].unlockScore) {
            stateString += super.getContext().getString(R.string.state_locked);
        } else {
            stateString += super.getContext().getString(R.string.state_unlocked);
        }
        stateView.setText(stateString);

        // The bands use strict less-than, so a value of exactly 0.4 falls through to medium.
        float altitude = Dogfight.aircraft[index].optimalAltitude;
        String altitudeString = super.getContext().getString(R.string.optimal_altitude) + ": ";
        // Altitude bands of optimalAltitude: below 0.1 ground, below 0.4 low, below 0.7 medium, otherwise
        // high.
        if (altitude < 0.1) {
            altitudeString += super.getContext().getString(R.string.alt_ground);
        } else if (altitude < .4) {
            altitudeString += super.getContext().getString(R.string.alt_low);
        } else if (altitude < .7) {
            altitudeString += super.getContext().getString(R.string.alt_med);
        } else {
            altitudeString += super.getContext().getString(R.string.alt_high);
        }
        altitudeLabel.setText(altitudeString);

        rollRateLabel = getStandardTextView();
        rollRateLabel.setText(R.string.roll_rate);
        speedLabel = getStandardTextView();
        speedLabel.setText(R.string.speed);
        setupFirePower();
        armorLabel = getStandardTextView();
        armorLabel.setText(R.string.armor);
    }

    /**
     * Creates a new fire-power label on each call; with no missiles it shows only the plain title,
     * otherwise it appends count and missile name and becomes tappable.
     */
    public void setupFirePower() {
        firePowerLabel = getStandardTextView();
        firePowerLabel.setText(R.string.fire_power);
        if (Dogfight.aircraft[index].missileCount > 0) {
            firePowerLabel.setText(super.getContext().getString(R.string.fire_power) + ":\n   " +
                    Dogfight.aircraft[index].missileCount + " x " +
                    Dogfight.aircraft[index].missileName + " " + super.getContext().getString(R.string.aa_missiles) +
                    " (?)");

            firePowerLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count is checked again at tap time, so the listener only hears about an
                    // entry that still has missiles.
                    if (Dogfight.aircraft[index].missileCount > 0) {
                        listener.onMissileSelected(Dogfight.aircraft[index].missileResId);
                    }
                }
            });
        }
    }

    /**
     * Each ranked bar counts the other aircraft with a strictly smaller value, divides by the
     * number of others, scales to 0–100 and adds 20; ties do not count as lower. With five
     * aircraft and three lower, 3/4 gives 75, so progress is 95 of 120.
     */
    private void updateBars() {
        { //rollRate
            double value = Dogfight.aircraft[index].fireDelay;
            float lesser = 0;
            for (int i=0; i<Dogfight.aircraft.length; i++) {
                if (i==index) {
                    continue;
                }
                if (Dogfight.aircraft[i].fireDelay < value) {
                    lesser++;
                }
            }
            // lesser is a float, so this is float division; with a single aircraft it is 0/0,
            // which is NaN, and Math.round turns that into 0, leaving the bar at 20.
            float percentage = lesser/(Dogfight.aircraft.length - 1);
            rollRateBar.setProgress(Math.round(percentage * 100) + 20);
        }

        { //speed
            double value = Dogfight.aircraft[index].speed;
            float lesser = 0;
            for (int i=0; i<Dogfight.aircraft.length; i++) {
                if (index == i) {
                    continue;
                }
                if (Dogfight.aircraft[i].speed < value) {
                    lesser++;
                }
            }
            float percentage = lesser/(Dogfight.aircraft.length - 1);
            speedBar.setProgress(Math.round(percentage * 100) + 20);
        }

        { //altitude
            // Not ranked: optimalAltitude is scaled by the bar maximum and truncated, so 0.5 gives
            // 60 of 120.
            altitudeBar.setProgress((int)(Dogfight.aircraft[index].optimalAltitude *
                    altitudeBar.getMax()));
        }

        { //fire power
            // Ranked by bullet power per sprite height, not by bullet power alone.
            double value = Dogfight.aircraft[index].bulletPower / Dogfight.aircraft[index].spriteHeight;
            float lesser = 0;
            for (int i=0; i<Dogfight.aircraft.length; i++) {
                if (i==index) continue;
                if (Dogfight.aircraft[i].bulletPower /
                        Dogfight.aircraft[i].spriteHeight < value) {

                    lesser++;
                }
            }
            float percentage = lesser/(Dogfight.aircraft.length - 1);
            firePowerBar.setProgress(Math.round(percentage * 100) + 20);
        }

        { //armor
            double value = Dogfight.aircraft[index].missileCount;
            float lesser = 0;
            for (int i=0; i<Dogfight.aircraft.length; i++) {
                if (i==index) continue;
                if (Dogfight.aircraft[i].missileCount < value) {
                    lesser++;
                }
            }
            float percentage = lesser/(Dogfight.aircraft.length - 1);
            armorBar.setProgress(Math.round(percentage * 100) + 20);
        }
    }

    /**
     * Only the labels are rebuilt; the bar positions stay as they were computed at construction.
     */
    public void refresh() {
        updateLabels();
    }

    /**
     * Callback supplied by the card's owner; onAircraftSelected receives the card and its index,
     * and onMissileSelected receives the missileResId of this card's entry.
     */
    public interface FlakTower {
        public void onAircraftSelected(AircraftCard self, int index);
        public void onMissileSelected(long type);
    }
}
