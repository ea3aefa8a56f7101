package android.support.v4.a;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (obfuscated name android.support.v4.a.i):
 * a plain Activity, which is all RXTXChooser needs of it.
 */
public class i extends Activity {
}
