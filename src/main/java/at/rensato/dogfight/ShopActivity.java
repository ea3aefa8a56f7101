/*
 * Builds a scrolling column of aircraft cards and acts as their callback, turning card clicks into
 * aircraft selection or information dialogs. onCreate hides window decorations, runs
 * Dogfight.unlockAvailable() before any card exists, then adds a header label and one card per
 * Dogfight.aircraft entry, each followed by a spacer. onAircraftSelected writes the choice into
 * shared Dogfight state and refreshes every card, while onMissileSelected shows a missile
 * description with a browser link. Dialogs are built inside runOnUiThread, and pausing or
 * destroying the activity sets the static paused flag.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.rensato.dogfight.hangar.AircraftCard;

/**
 * Lists every aircraft as an AircraftCard and handles item clicks. Choosing an aircraft sets
 * Dogfight.selectedIndex, which the tutorial plane and the ground turrets read.
 */
public class ShopActivity extends Activity implements AircraftCard.FlakTower {

    /**
     * Replaced by a fresh dialog on each career-button press.
     */
    private PlayerNameDialog careerDialog;
    private int selectedIndex = 0;
    private int spareCounter = 0;
    /**
     * Static and shared by all instances; this class only ever sets it to true.
     */
    public static boolean paused;

    private LinearLayout scrollLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The decor-view flags are applied only from KitKat on; older versions keep their default
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4226);
        }
        SaveGame.incrementPauseCount();
        setContentView(R.layout.activity_shop);
        Intent intent = getIntent();
        // Without an "INDEX" extra this falls back to the selected aircraft. selectedIndex only
        // supplies the title of the missile dialog.
        this.selectedIndex = intent.getIntExtra("INDEX", Dogfight.selectedIndex);
        Dogfight.unlockAvailable();
        setupButtons();
        scrollLayout = findViewById(R.id.linearLayoutScrollViewShopActivity);
        // The header label goes first, so the cards start after the label and its spacer.
        TextView title = createLabel();
        title.setText(R.string.scroll_down_for_aircraft);
        title.setBackgroundColor(0x91000000);
        title.setPadding(20, 20, 20, 20);
        scrollLayout.addView(title);
        scrollLayout.addView(createSpacer());

        // Each card gets its index into Dogfight.aircraft and this activity as its listener.
        for (int i = 0; i < Dogfight.aircraft.length; i++) {
            scrollLayout.addView(new AircraftCard(getApplicationContext(), this, i));
            scrollLayout.addView(createSpacer());
        }
    }

    private TextView createLabel() {
        TextView view = new TextView(getApplicationContext());
        view.setTextColor(0xfffffafa);
        // Text size 18 is in scaled pixels, the TextView default unit.
        view.setTextSize(18f);
        return view;
    }

    private View createSpacer() {
        View view = new View(getApplicationContext());
        // Full width and 30 pixels tall; LayoutParams sizes are raw pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
        return view;
    }

    private void setupButtons() {
        final Button finishButton = findViewById(R.id.btnShopFinish);
        // Finish only closes the shop; a chosen aircraft is already stored in Dogfight at the
        // moment its card is picked.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Button careerButton = findViewById(R.id.btnShopCareer);
        careerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                careerDialog = new PlayerNameDialog(ShopActivity.this);
                careerDialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onAircraftSelected(AircraftCard shopItemView, int index) {
        System.out.println("ShopActivity.onClick " + index);
        // An aircraft becomes usable once the total score reaches its unlockScore. Below that, only
        // the locked dialog appears and no state changes.
        if (SaveGame.getTotalScore() >= Dogfight.aircraft[index].unlockScore) {
            // Both writes go to static state, so they last after this activity finishes.
            Dogfight.aircraft[index].unlocked = true;
            Dogfight.selectedIndex = index;

            // The clicked card refreshes first; the loop then refreshes every card, the clicked
            // one again included, skipping the label and spacers between them.
            shopItemView.refresh();
            for (int j = 0; j < scrollLayout.getChildCount(); j++) {
                if (!(scrollLayout.getChildAt(j) instanceof AircraftCard)) continue;
                ((AircraftCard) scrollLayout.getChildAt(j)).refresh();
            }

            // The toast shows the using_aircraft text followed by the aircraft name in quotes.
            Toast.makeText(getApplicationContext(), getString(R.string.using_aircraft) + " \"" + Dogfight.aircraft[index].name + "\"",
                    Toast.LENGTH_SHORT).show();
        } else {
            // runOnUiThread runs this at once when already on the UI thread, otherwise posts it
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                    builder.setTitle(R.string.not_yet_unlocked_title)
                            .setMessage(R.string.not_yet_unlocked_message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog messageDialog = builder.create();
                    messageDialog.show();
                }
            });
        }
    }

    @Override
    public void onMissileSelected(final long missileType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(ShopActivity.this);
                // Stays empty for any value besides the two known drawables, and the dialog still
                // appears.
                String message = "";
                // the passed value is a resource id selecting the missile description
                if (missileType == R.drawable.aim9b_play_img) {
                    message = getString(R.string.message_aim_9b);
                } else if (missileType == R.drawable.aim9e_play_img) {
                    message = getString(R.string.message_aim_9e);
                }
                b.setTitle(Dogfight.aircraft[selectedIndex].missileName)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent;
                        // Only aim9b opens the first-generation link; every other value opens the
                        // second-generation one.
                        if (missileType == R.drawable.aim9b_play_img) {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_wikipedia_first_gen_aam)));
                        } else {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_wikipedia_second_gen_aam)));
                        }
                        startActivity(browserIntent);
                    }
                });

                AlertDialog alertDialog = b.create();
                // Can be dismissed by back or by touching outside, in addition to OK.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });
    }
}
