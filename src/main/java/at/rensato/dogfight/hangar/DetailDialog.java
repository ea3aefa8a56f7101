/*
 * A plain Dialog subclass whose onCreate only calls Dialog's own, so it sets no content of its
 * own.
 */
package at.rensato.dogfight.hangar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DetailDialog extends Dialog {
    public DetailDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
