package com.google.android.gms.drive;

/**
 * Stand-in for Google Play services' DriveContents (obfuscated name drive.d): the first commit's
 * games.f.b names it as what snapshot contents sit on; the stand-in snapshots keep their bytes in
 * memory and have none.
 */
public interface d {
}
