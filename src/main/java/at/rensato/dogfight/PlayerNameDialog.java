/*
 * Shows a fullscreen dialog without a title, holding a name field prefilled from SaveGame, and
 * saves the edited name whenever the dialog stops.
 */
package at.rensato.dogfight;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class PlayerNameDialog extends Dialog {
	private EditText nameInput;
	private ShopActivity shopActivity;

	public PlayerNameDialog(){
		super(null);
	}

	public PlayerNameDialog(ShopActivity shopActivity) {
		super(shopActivity);
		this.shopActivity = shopActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_career_details);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The immersive sticky flag exists only from KitKat on.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		loadPlayerName();
	}

	private void loadPlayerName(){
		nameInput = findViewById(R.id.txtPlayerName);
		String name = SaveGame.getPlayerName();
		// The stored name "Player" is not copied into the field, which is left empty.
		if(name != null && !name.equals("Player"))
			nameInput.setText(name);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Newlines become spaces before trimming, so "Ace\nPilot \n" is saved as "Ace Pilot"; an
		// empty field passes an empty string.
		SaveGame.setPlayerName(nameInput.getText().toString().replace("\n", " ").trim());
	}
}
