/*
 * Holds the game's global state as static fields on the Android Application subclass: the table of
 * twelve playable aircraft, the selected index, the current year and the application context.
 * initAircraft builds every AircraftType from fixed stats plus values scaled to the screen size
 * reported by LoadingActivity. It then calls unlockAvailable, which unlocks each entry whose
 * unlock score the saved total score has reached. onCreate stores the application context, and
 * getAppContext and isWifiConnected depend on that having run first.
 */
package at.rensato.dogfight;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Dogfight extends Application {
    public static boolean changelogShown = false;
    public static boolean versionChanged = false;
    /**
     * Defaults to 0, which after initAircraft is the entry that is always unlocked.
     */
    public static int selectedIndex;
    /**
     * Until initAircraft runs, all 12 slots are null.
     */
    public static AircraftType[] aircraft = new AircraftType[12];

    /**
     * Starts at 1915, the same year as aircraft entry 0.
     */
    public static int currentYear = 1915;
    /**
     * Stays null until onCreate sets it, so getAppContext returns null before then.
     */
    private static Context appContext;

    public static void initAircraft(){
        int entry = 0;
        // A fresh array is made on every call, so unlocked flags set earlier are dropped and
        // rebuilt from the score. The array holds exactly 12 entries; adding another without
        // growing it throws ArrayIndexOutOfBoundsException.
        aircraft = new AircraftType[12];

        // Screen-based values are computed once, at call time. On a 1920 px wide screen, speed is
        // 1920 * 0.001124 ≈ 2.16 and spriteWidth is 1920 / 32 = 60. A later change of screen size
        // needs another call to take effect.
        aircraft[entry] = new AircraftType("Fokker E II" , 1915, 0, R.drawable.fokker_e_2_show_img, R.drawable.fokker_e_2_play_img,
                LoadingActivity.getScreenWidth() * 0.001124,      //speed
                0.049,                              //turnLimit
                7,                               //bulletPower
                40,                              //maxHeat
                0.015,                             //reloadRate
                115,                             //fireDelay
                80,                              //maxHealth
                LoadingActivity.getScreenWidth() / 32f,         //spriteWidth
                LoadingActivity.getScreenHeight() / 32f,        //spriteHeight
                LoadingActivity.getScreenWidth() / 110f,        //bulletSpeed
                0,                                  //missileCount
                0, "", 0.15f);                         //missileResId, missileName, optimalAltitude
        // Pre-increment moves entry to the next slot before each store, so these lines fill slots
        // 1 to 11 in order after slot 0.
        aircraft[++entry] = new AircraftType("Albatros D.III", 1917, 3500, R.drawable.albatros_d_3_show_img, R.drawable.albatros_d_3_play_img, LoadingActivity.getScreenWidth() * 0.001176, 0.0495, 7d, 45, 0.015, 115d, 90, LoadingActivity.getScreenWidth() / 31f, LoadingActivity.getScreenHeight() / 31f, LoadingActivity.getScreenWidth() / 110f, 0, 0, "", 0.18f);
        aircraft[++entry] = new AircraftType("Fokker Dr. I", 1918, 7500, R.drawable.fokker_dr_i_show_img, R.drawable.fokker_dr_i_play_img, LoadingActivity.getScreenWidth() * 0.001183, 0.05, 7d, 50, 0.015, 115d, 100, LoadingActivity.getScreenWidth() / 30f, LoadingActivity.getScreenHeight() / 30f, LoadingActivity.getScreenWidth() / 110f, 0, 0, "", 0.2f);
        aircraft[++entry] = new AircraftType("Heinkel He 51A-1", 1935, 10000, R.drawable.he_51_show_img, R.drawable.he_51_play_img, LoadingActivity.getScreenWidth() * 0.00122, 0.0482, 7.5, 60, 0.016, 115d, 110, LoadingActivity.getScreenWidth() / 29f, LoadingActivity.getScreenHeight() / 36f, LoadingActivity.getScreenWidth() / 108f, 0, 0, "", 0.28f);
        aircraft[++entry] = new AircraftType("Messerschmitt Bf 109 B", 1937, 14500, R.drawable.bf109_show_img, R.drawable.bf109_play_img, LoadingActivity.getScreenWidth() * 0.001389, 0.0477, 8.2, 65, 0.0173, 105d, 120, LoadingActivity.getScreenWidth() / 25f, LoadingActivity.getScreenHeight() / 32f, LoadingActivity.getScreenWidth() / 105f, 0, 0, "", 0.71f);
        aircraft[++entry] = new AircraftType("Focke-Wulf Fw 190 A-1", 1941, 25000, R.drawable.fw109_show_img, R.drawable.fw109_play_img, LoadingActivity.getScreenWidth() * 0.0014, 0.0474, 10d, 70, 0.0175, 90d, 140, LoadingActivity.getScreenWidth() / 22f, LoadingActivity.getScreenHeight() / 29f, LoadingActivity.getScreenWidth() / 105f, 0, 0, "", 0.76f);
        aircraft[++entry] = new AircraftType("Focke-Wulf Ta 152 H-1", 1944, 40000, R.drawable.ta152_show_img, R.drawable.ta152_play_img, LoadingActivity.getScreenWidth() * 0.00158, 0.0475, 17d, 62, 0.0177, 105d, 130, LoadingActivity.getScreenWidth() / 19.3f, LoadingActivity.getScreenHeight() / 24f, LoadingActivity.getScreenWidth() / 115f, 0, 0, "", 0.84f);
        aircraft[++entry] = new AircraftType("Messerschmitt Me 262 A-1a", 1944, 60000, R.drawable.me262_show_img, R.drawable.me262_play_img, LoadingActivity.getScreenWidth() * 0.002, 0.045, 26d, 80, 0.018, 160d, 130, LoadingActivity.getScreenWidth() / 23f, LoadingActivity.getScreenHeight() / 28f, LoadingActivity.getScreenWidth() / 115f, 0, 0, "", 0.85f);
        aircraft[++entry] = new AircraftType("F85F", 1957, 72000, R.drawable.f84_show_img, R.drawable.f84_play_img, LoadingActivity.getScreenWidth() * 0.00226, 0.0428, 16d, 90, 0.016, 105d, 135, LoadingActivity.getScreenWidth() / 21f, LoadingActivity.getScreenHeight() / 25f, LoadingActivity.getScreenWidth() / 100f, 0, 0, "", 0.02f);
        // Slots 9 to 11 are the only entries with missiles, carrying 2, 4 and 6 of them with a
        // drawable and a name; every earlier entry passes 0, 0 and an empty name.
        aircraft[++entry] = new AircraftType("F-87K", 1959, 89000, R.drawable.f86k_show_img, R.drawable.f86k_play_img, LoadingActivity.getScreenWidth() * 0.00246, 0.0426, 17d, 92, 0.016, 90d, 135, LoadingActivity.getScreenWidth() / 20f, LoadingActivity.getScreenHeight() / 27f, LoadingActivity.getScreenWidth() / 90f, 2, R.drawable.aim9b_play_img, "Infrared", 0.02f);
        aircraft[++entry] = new AircraftType("F-140G", 1960, 100000, R.drawable.f104_show_img, R.drawable.f104_play_img, LoadingActivity.getScreenWidth() * 0.00265, 0.0410, 15d, 95, 0.016, 75d, 130, LoadingActivity.getScreenWidth() / 18f, LoadingActivity.getScreenHeight() / 29f, LoadingActivity.getScreenWidth() / 80f, 4, R.drawable.aim9b_play_img, "Infrared", 0.91f);
        aircraft[++entry] = new AircraftType("F-3E", 1973, 145000, R.drawable.f4e_show_img, R.drawable.f4e_play_img, LoadingActivity.getScreenWidth() * 0.00285, 0.0420, 15d, 95, 0.016, 75d, 135, LoadingActivity.getScreenWidth() / 18f, LoadingActivity.getScreenHeight() / 30f, LoadingActivity.getScreenWidth() / 80f, 6, R.drawable.aim9e_play_img, "Infrared", 0.98f);

        // Entry 0 is always unlocked, whatever the score.
        aircraft[0].unlocked = true;
        // Runs last because it reads every slot, and by this point all 12 are filled.
        unlockAvailable();
    }

    /**
     * Android creates the Application subclass through a public no-argument constructor.
     */
    public Dogfight() {
    }


    public static Context getAppContext() {
        return Dogfight.appContext;
    }

    public static boolean isWifiConnected(){
        // Throws NullPointerException if called before onCreate has stored the context.
        ConnectivityManager connMgr = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check makes
        // that case return false. A connection of any type other than Wi-Fi also returns false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Every slot must be non-null, so this may only run after initAircraft has filled the array.
     * Before that, the 12 empty slots throw NullPointerException. It only ever sets unlocked to
     * true and never locks an entry.
     */
    public static void unlockAvailable() {
        for (int i = 0; i < aircraft.length; i++) {
            // The threshold is inclusive and the score is read again on each pass. With a total
            // score of 10000, entries 0 to 3 unlock (thresholds 0, 3500, 7500, 10000) and entry 4
            // at 14500 stays locked. The thresholds rise with the index, so unlocked entries
            // always form a leading run.
            if(aircraft[i].unlockScore <= SaveGame.getTotalScore())
                aircraft[i].unlocked = true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Only delegates to the superclass and adds no behaviour.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored instead of this instance's base context so the static
        // field refers to a context that lasts as long as the process.
        Dogfight.appContext = getApplicationContext();
        // Writes a marker to standard output once the context is available.
        System.out.println("Kontext fertig");
    }
}
