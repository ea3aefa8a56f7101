/*
 * Keeps the game's settings and progress in static fields, read and written as a plain text file
 * with one value per line in a fixed order, plus a career image stored beside it as PNG. loadGame
 * assigns each line by its position and saveGame writes the same positions back, so a new value
 * must be added to both at the same index. saveToCloud and loadFromCloud exchange a short record
 * of name, gender code and total score through the client they are given, which is kept in
 * gamesClient for the callbacks that follow. Setters change only memory; nothing reaches disk
 * until saveGame runs.
 */
package at.rensato.dogfight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.ads.AdRequest;
import com.google.android.gms.games.c_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

@SuppressLint("DefaultLocale")
public class SaveGame {

    /**
     * Counts loadSnapshot attempts across all cloud loads and is reset only after a snapshot has
     * been applied.
     */
    static int retryCount = 0;
    private static boolean autoLoginEnabled = true;
    private static boolean bluetoothShutdownEnabled = true;

    private static boolean tracersEnabled = true;

    private static boolean hitVibrationEnabled = true;
    private static boolean soundEffectsEnabled = true;
    private static boolean bluetoothRenameEnabled = false;
    private static boolean adsRemoved = false;
    private static int pauseCount = 0;
    /**
     * The same default that parseDoubleOrDefault returns when the stored sensitivity cannot be
     * parsed.
     */
    private static double sensitivity = 0.013;
    private static boolean reduceInternetEnabled = false;
    private static long totalScore = 0;
    private static int selectedIndex = 0;
    private static String playerName = "Player";
    private static AdRequest.Gender gender = AdRequest.Gender.UNKNOWN;
    /**
     * The stored number; gender is the ad-request value applyGender derives from it.
     */
    private static int genderCode = 0;

    private static int controlScheme = 0; // 0 -> unknown, 1 -> accelerometer, 2 -> touch

    private static boolean firstLaunch = true;
    private static int shotCount = 0, targetHitCount = 0;
    private static com.google.android.gms.common.api.f gamesClient;

    /**
     * Decoded when the class loads, so Dogfight.getAppContext must already return a context by
     * then.
     */
    private static Bitmap saveImage = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), R.drawable.btn_career);

    public static void loadGame(Context c) throws PackageManager.NameNotFoundException, IOException {
        // The saved file in app storage wins; when it is absent, the bundled asset of the same
        // name supplies the defaults.
        File dataFile = new File(c.getFilesDir().toString() + "/savefile.dog");
        BufferedReader br;

        if (dataFile.exists()) {
            br = new BufferedReader(new FileReader(dataFile));
        } else {
            br = new BufferedReader(new InputStreamReader(c.getAssets().open("savefile.dog")));
        }

        int i = 0;
        String line;
        while ((line = br.readLine()) != null) {
            System.out.println(i + " " + line);

            // The line's position decides the field: entry 0 is auto-login, entry 10 the player
            // name taken verbatim, entry 16 the app version code. Entries past 16 are ignored, and
            // a shorter file leaves the remaining fields at their current values.
            switch (i) {
                case 0:
                    autoLoginEnabled = parseBoolean(line);
                    break;
                case 1:
                    bluetoothShutdownEnabled = parseBoolean(line);
                    break;
                case 2:
                    hitVibrationEnabled = parseBoolean(line);
                    break;
                case 3:
                    soundEffectsEnabled = parseBoolean(line);
                    break;
                case 4:
                    bluetoothRenameEnabled = parseBoolean(line);
                    break;
                case 5:
                    adsRemoved = parseBoolean(line);
                    break;
                case 6:
                    sensitivity = parseDoubleOrDefault(line);
                    break;
                case 7:
                    reduceInternetEnabled = parseBoolean(line);
                    break;
                case 8:
                    totalScore = parseLongOrZero(line);
                    break;
                case 9:
                    selectedIndex = parseIntOrZero(line);
                    break;
                case 10:
                    playerName = line;
                    break;
                case 11:
                    genderCode = parseIntOrZero(line);
                    break;
                case 12:
                    controlScheme = parseIntOrZero(line);
                    break;
                case 13:
                    shotCount = parseIntOrZero(line);
                    break;
                case 14:
                    targetHitCount = parseIntOrZero(line);
                    break;
                case 15:
                    // Any positive number turns tracers on, matching the "67" that saveGame
                    // writes; 0 or an unparsable line turns them off.
                    tracersEnabled = parseIntOrZero(line) > 0;
                    break;
                case 16:
                    int savedVersionNumber = parseIntOrZero(line);
                    // Compared with the installed version code, so Dogfight.versionChanged becomes
                    // true after an update; a file without this entry leaves the flag untouched.
                    int currentVersionNumber = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
                    Dogfight.versionChanged = currentVersionNumber != savedVersionNumber;
                    break;
            }
            i++;
        }
        br.close();
        // selectedIndex is pushed into Dogfight.selectedIndex. saveGame copies it back before
        // writing, so the two stay in step.
        Dogfight.selectedIndex = selectedIndex;
        System.out.println("Dogfight.selectedIndex = " + Dogfight.selectedIndex);

        // Converts the loaded code into the value getGender returns.
        applyGender(genderCode);

        // Falls back to the btn_career drawable when no saved image exists or it cannot be
        // decoded.
        saveImage = BitmapFactory.decodeFile(c.getFilesDir().toString() + "/saveimg.png");
        if (saveImage == null) {
            saveImage = BitmapFactory.decodeResource(Dogfight.getAppContext().getResources(), R.drawable.btn_career);
        }
    }

    private static void applyGender(int genderNum) {
        genderCode = genderNum;
        // Codes other than 0, 1 and 2 are stored in genderCode but leave gender at its previous
        // value.
        switch (genderCode) {
            case 0:
                gender = AdRequest.Gender.UNKNOWN;
                break;
            case 1:
                gender = AdRequest.Gender.MALE;
                break;
            case 2:
                gender = AdRequest.Gender.FEMALE;
                break;
        }
    }

    public static boolean getTracersEnabled() {
        return tracersEnabled;
    }

    public static void setTracersEnabled(boolean tracersEnabled) {
        SaveGame.tracersEnabled = tracersEnabled;
    }

    /**
     * Unparsable text, including an empty line, becomes 0 instead of failing the whole load.
     */
    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseDoubleOrDefault(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.013;
        }
    }

    private static long parseLongOrZero(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean parseBoolean(String s) {
        // True when the line contains "true" in any case, so "TRUE" counts; anything else,
        // including an empty line, is false.
        return s.toLowerCase().contains("true");
    }

    public static void saveGame(Context c) throws PackageManager.NameNotFoundException, IOException {
        // Pulls the selection back from Dogfight first, so a change made there is the value that
        // gets written.
        selectedIndex = Dogfight.selectedIndex;
        String filename = c.getFilesDir().toString() + "/savefile.dog";
        File saveFile = new File(filename);
        // The old file is deleted and recreated, then 17 lines are written in loadGame's order,
        // with the version code last.
        saveFile.delete();
        saveFile.createNewFile();

        BufferedWriter bw = new BufferedWriter(new FileWriter(saveFile));
        bw.write(autoLoginEnabled + "\n");
        bw.write(bluetoothShutdownEnabled + "\n");
        bw.write(hitVibrationEnabled + "\n");
        bw.write(soundEffectsEnabled + "\n");
        bw.write(bluetoothRenameEnabled + "\n");
        bw.write(adsRemoved + "\n");
        bw.write(sensitivity + "\n");
        bw.write(reduceInternetEnabled + "\n");
        bw.write(totalScore + "\n");
        bw.write(selectedIndex + "\n");
        bw.write(playerName + "\n");
        bw.write(genderCode + "\n");
        bw.write(controlScheme + "\n");
        bw.write(shotCount + "\n");
        bw.write(targetHitCount + "\n");
        // Tracers are stored as a number rather than a boolean. loadGame treats any value above 0 as
        // on.
        bw.write((tracersEnabled ? "67" : "0") + "\n");
        // Storing the current version code lets the next loadGame detect an update.
        bw.write(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode + "\n");

        bw.flush();
        bw.close();
        System.out.println("Dogfight.selectedIndex = " + Dogfight.selectedIndex);

        filename = c.getFilesDir().toString() + "/saveimg.png";
        saveFile = new File(filename);
        saveFile.delete();
        saveFile.createNewFile();

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality argument 100 does not change the output. A failure
            // here is only printed, and the settings file above has already been written by then.
            saveImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveToCloud(String title, final com.google.android.gms.common.api.f client) {
        // Nothing happens unless a client is given and its j() returns true.
        if (client != null) {
            if (!client.j()) {
                return;
            }
        } else {
            return;
        }
        gamesClient = client;

        // Name, gender code and score are joined with double quotes: name "Ace", code 1 and score
        // 1200 give the text Ace"1"1200. A name containing a double quote would shift the fields
        // that applySnapshot reads back.
        final byte[] data = (playerName + "\"" + genderCode + "\"" + totalScore).getBytes();

        c_2.q.a(client, title, true).a(new com.google.android.gms.common.api.k<com.google.android.gms.games.f.i.c>() {
            @Override
            public void a(com.google.android.gms.games.f.i.c snapshotStatus) {
                System.out.println("saveToCloud onResult");
                // Each new save hands its result to handleSaveResult with a count of 0.
                handleSaveResult(snapshotStatus, 0, data);
            }
        });
    }

    static void handleSaveResult(com.google.android.gms.games.f.i.c snapshotStatus, int retryCount, final byte[] data) {
        // Works on the static client stored by saveToCloud and stops if it is gone or its j() is
        // false.
        if (gamesClient == null || !gamesClient.j()) {
            return;
        }

        // The parameter shadows the static retryCount; tryCount is only passed on to the next
        // handleSaveResult call.
        final int tryCount = retryCount + 1;
        com.google.android.gms.games.f.a snapshot = null;
        int code = snapshotStatus.b().d();

        System.out.println("Save Result status: " + code);

        // Codes 0 and 4002 take the status's snapshot and write the data into it. 4004 resolves
        // first and comes back here. Any other code ends the save without writing.
        if (code == 0) {
            // Success
            snapshot = snapshotStatus.c();
        } else if (code == 4002) {
            // Snapshot contents unavailable
            snapshot = snapshotStatus.c();
        } else if (code == 4004) {
            // Conflict: keep the more recently modified snapshot

            final com.google.android.gms.games.f.a snap1 = snapshotStatus.c();
            final com.google.android.gms.games.f.a snap2 = snapshotStatus.e();

            com.google.android.gms.games.f.a snap = null;

            // On a tie snap1 is kept; snap2 is chosen only when its value is strictly larger.
            if (snap1.b().j() < snap2.b().j()) {
                snap = snap2;
            } else {
                snap = snap1;
            }

            // The resolution result re-enters handleSaveResult with the raised count and the same
            // data, so the resolved snapshot is then written.
            c_2.q.a(gamesClient, snapshotStatus.d(), snap).a(new com.google.android.gms.common.api.k<com.google.android.gms.games.f.i.c>() {
                @Override
                public void a(com.google.android.gms.games.f.i.c snapStatus) {
                    handleSaveResult(snapStatus, tryCount, data);
                }
            });
            return;
        }

        if (snapshot == null) {
            return;
        }

        writeSnapshot(snapshot, data);
    }


    /**
     * Returns null without touching the snapshot when the client is missing or its j() is false;
     * otherwise returns the snapshot's string form, which handleSaveResult ignores.
     */
    private static String writeSnapshot(com.google.android.gms.games.f.a snapshot, byte[] data) {
        if (gamesClient == null) {
            return null;
        } else if (!gamesClient.j()) {
            return null;
        }
        // Set the data payload for the snapshot
        snapshot.c().a(data);

        // Build a change with the modification time; the result is not used
        new com.google.android.gms.games.f.f.a().a("Modified data at: " + Calendar.getInstance().getTime()).a();

        // Commit the snapshot
        System.out.println("commitAndClose");
        c_2.q.a(gamesClient, snapshot, com.google.android.gms.games.f.f.a);

        System.out.println("writeSnapshot finish");
        return snapshot.toString();
    }

    public static void loadFromCloud(final SnapshotCallback callback, final com.google.android.gms.common.api.f client, final String title) {
        if (client != null) {
            if (!client.j()) {
                return;
            }
        } else {
            return;
        }
        // With no callback there is nothing to report to, so no load starts.
        if (callback == null) {
            return;
        }

        try {
            gamesClient = client;
            // Exceptions thrown while setting up the load are printed, not passed to the caller.
            loadSnapshot(title, callback);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void loadSnapshot(final String title, final SnapshotCallback callback) {
        if (gamesClient == null) {
            return;
        } else if (!gamesClient.j()) {
            return;
        }

        // Give up after repeated attempts
        if (retryCount > 4) {
            return;
        }
        retryCount++;

        System.out.println("client " + gamesClient);
        System.out.println("description " + title);

        if (gamesClient != null && gamesClient.j()) {
            // The snapshot is fetched and applied on the AsyncTask's background thread, so the
            // callback's onLoaded also runs there, not on the main thread.
            AsyncTask<Void, Void, Integer> snapshotLoader = new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    return loadInBackground(params);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    onLoadFinished(result);
                }

                protected Integer loadInBackground(Void... params) {
                    com.google.android.gms.games.f.a snapshot = null;
                    com.google.android.gms.games.f.i.c snapshotStatus =
                            c_2.q.a(gamesClient, title, true).a();

                    // On success the snapshot's bytes are parsed; a parse error is printed, and
                    // the attempt counter is then not reset.
                    if (snapshotStatus.b().c()) {
                        snapshot = snapshotStatus.c();
                        try {
                            applySnapshot(callback, snapshot.c().d());
                            retryCount = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                            System.out.println("Error while reading Snapshot.");
                        } catch (Exception e) {
                            System.out.println("Error while processing Snapshot.");
                            e.printStackTrace();
                        }
                    } else {
                        // Failed with an error
                        int code = snapshotStatus.b().d();
                        System.out.println("Error while loading: " + code);

                        // For codes 0 and 4002 the loader returns the status code without applying
                        // any data.
                        if (code == 0) {
                            snapshot = snapshotStatus.c();
                        } else if (code == 4002) {
                            snapshot = snapshotStatus.c();
                        } else if (code == 4004) {
                            final com.google.android.gms.games.f.a snap1 = snapshotStatus.c();
                            final com.google.android.gms.games.f.a snap2 = snapshotStatus.e();

                            com.google.android.gms.games.f.a snap = null;

                            if (snap1.b().j() < snap2.b().j()) {
                                snap = snap2;
                            } else {
                                snap = snap1;
                            }

                            // When resolution completes, loadSnapshot starts again, which counts
                            // as another attempt against the limit.
                            c_2.q.a(gamesClient, snapshotStatus.d(), snap).a(new com.google.android.gms.common.api.k<com.google.android.gms.games.f.i.c>() {
                                @Override
                                public void a(com.google.android.gms.games.f.i.c snapStatus) {
                                    try {
                                        loadSnapshot(title, callback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            return null;
                        }

                        if (snapshot == null) {
                            return null;
                        }
                    }
                    return snapshotStatus.b().d();
                }

                protected void onLoadFinished(Integer data) {

                }

            };

            snapshotLoader.execute();
        } else {
            System.out.println("Client not valid");
        }
    }

    /**
     * Expects name, gender code and score separated by double quotes; with fewer than three parts
     * nothing changes and the callback is not called.
     */
    private static void applySnapshot(SnapshotCallback callback, byte[] data) {
        String snapshot = new String(data);
        String[] elements = snapshot.split("\"");
        if(elements.length >= 3) {
            // Only a name still at its default takes the cloud's, and only a name that is not empty.
            if((SaveGame.playerName == null || SaveGame.playerName.equals("Player") || SaveGame.playerName.length() == 0) && elements[0].length() > 0) {
                SaveGame.playerName = elements[0];
            }
            // A non-numeric gender or score throws NumberFormatException, which the background
            // loader catches; a name already taken above stays taken.
            final int genderCode = Integer.parseInt(elements[1]);
            // A cloud code of 0 leaves the local gender as it is.
            if(genderCode != 0) {
                applyGender(genderCode);
            }
            // The higher score wins: local 500 against cloud 1200 keeps 1200, and local 1500
            // against cloud 1200 keeps 1500.
            totalScore = Math.max(Long.parseLong(elements[2]), totalScore);

            if(callback != null) {
                // Reports the merged values, which exist only in memory until saveGame runs.
                callback.onLoaded(SaveGame.playerName, SaveGame.totalScore, SaveGame.getGender());
            }
        }
    }

    public static String getPlayerName() {
        return playerName;
    }

    public static void setPlayerName(String playerName) {
        SaveGame.playerName = playerName;
    }

    public static boolean getAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public static void setAutoLoginEnabled(boolean autoLoginEnabled) {
        SaveGame.autoLoginEnabled = autoLoginEnabled;
    }

    public static boolean getBluetoothShutdownEnabled() {
        return bluetoothShutdownEnabled;
    }

    public static void setBluetoothShutdownEnabled(boolean bluetoothShutdownEnabled) {
        SaveGame.bluetoothShutdownEnabled = bluetoothShutdownEnabled;
    }

    public static boolean getHitVibrationEnabled() {
        return hitVibrationEnabled;
    }

    public static void setHitVibrationEnabled(boolean hitVibrationEnabled) {
        SaveGame.hitVibrationEnabled = hitVibrationEnabled;
    }

    public static boolean getSoundEffectsEnabled() {
        return soundEffectsEnabled;
    }

    public static void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        SaveGame.soundEffectsEnabled = soundEffectsEnabled;
    }

    public static void incrementPauseCount() {
        pauseCount++;
    }

    public static void decrementPauseCount() {
        pauseCount--;
    }

    public static boolean getBluetoothRenameEnabled() {
        return bluetoothRenameEnabled;
    }

    public static void setBluetoothRenameEnabled(boolean bluetoothRenameEnabled) {
        SaveGame.bluetoothRenameEnabled = bluetoothRenameEnabled;
    }

    public static double getSensitivity() {
        return sensitivity;
    }

    public static void setSensitivity(double sensitivity) {
        SaveGame.sensitivity = sensitivity;
    }

    public static boolean getReduceInternetEnabled() {
        return reduceInternetEnabled;
    }

    public static void setReduceInternetEnabled(boolean reduceInternetEnabled) {
        SaveGame.reduceInternetEnabled = reduceInternetEnabled;
    }

    public static void addScore(long score) {
        SaveGame.totalScore += score;
    }

    public static long getTotalScore() {
        return totalScore;
    }

    public static AdRequest.Gender getGender() {
        return gender;
    }

    public static int getGenderCode() {
        return genderCode;
    }


    /**
     * Only scheme 1 counts, so both unknown (0) and touch (2) return false.
     */
    public static boolean isAccelerometerControl() {
        return controlScheme == 1;
    }

    /**
     * true stores 1 and false stores 2, so after any call hasControlScheme returns true.
     */
    public static void setControlScheme(boolean accelerometer) {
        SaveGame.controlScheme = accelerometer ? 1 : 2;
    }

    public static boolean hasControlScheme() {
        return SaveGame.controlScheme != 0;
    }

    public static boolean getFirstLaunch() {
        return firstLaunch;
    }

    public static void resetFirstLaunch() {
        // Sets the flag to true, the same value it starts with.
        SaveGame.firstLaunch = true;
    }

    /**
     * Kept in memory; saveGame writes shotCount at entry 13 and targetHitCount at entry 14.
     */
    public static void incrementShotCount() {
        SaveGame.shotCount++;
    }

    public static void incrementTargetHitCount() {
        SaveGame.targetHitCount++;
    }

    public interface SnapshotCallback {
        void onLoaded(String playerName, long totalScore, AdRequest.Gender gender);
    }
}
