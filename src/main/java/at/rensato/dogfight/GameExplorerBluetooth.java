/*
 * Lets two devices pair over Bluetooth RFCOMM for a match. One side hosts: it becomes
 * discoverable, may prefix its adapter name, and listens on appUuid in an AcceptThread. The other
 * side searches, lists only devices whose names contain app_name, and connects to a tapped entry
 * in a ConnectThread. Whichever thread gets a connected socket calls startGameWithSocket. That
 * method restores the adapter name, starts the accelerometer, stores the socket, role and a new
 * Logger in static fields, wires a BluetoothConnection to that Logger and launches GameActivity.
 * The screen also shows a banner ad and keeps SaveGame's pause count balanced across onCreate and
 * onDestroy.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameExplorerBluetooth extends Activity {

	/**
	 * Static so disableBluetoothIfAllowed can reach it without an instance; it stays null until
	 * some instance's onCreate has run, which that method checks.
	 */
	private static BluetoothAdapter bluetoothAdapter;
	private ListView devicesList;
	private IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	private List<String> foundDevices = new ArrayList<String>();
	public String selectedAddress = null;
	/**
	 * Host and joiner must use the same UUID. The host registers its service record under it and
	 * the joiner's socket targets it, so a device using another value cannot pair with this one.
	 */
	public final UUID appUuid = new UUID(111l, 111l);
	/**
	 * The last started listener and connector are kept so a new search, a new host start and
	 * onDestroy can close their sockets.
	 */
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private TextView serverStatusText;
	/**
	 * Adapter name from before the host rename. Non-null means there is a name to restore, which
	 * startGameWithSocket and onDestroy do.
	 */
	private String originalName = null;
	/**
	 * Gate for hosting: set in onCreate when the adapter is already on, and updated by
	 * onActivityResult after the enable request.
	 */
	private boolean bluetoothEnabled = false;

	/**
	 * Static so they outlive this activity; startGameWithSocket fills socket, isServer and session
	 * right before it starts GameActivity.
	 */
	public static BluetoothSocket socket;
	public static boolean isServer = false;
	public static Logger session = null;
	private AdView adView;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Immersive sticky mode needs KitKat (API 19) or later; older systems keep only the
		// full-screen flag set above.
		if(Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_game_explorer_bluetooth);
		// Balanced by the decrement in onDestroy.
		SaveGame.incrementPauseCount();
		// --- Initialize advertisements
		adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.ad_game_explorer_bluetooth_unit_id));
				
		// --- Adjust position of banner view
		int imageHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50,
				this.getResources().getDisplayMetrics());
		// Puts the 50 dp banner at the bottom of the screen: its top edge is the screen height
		// minus 50 dp in pixels, e.g. 150 px lower than the bottom at density 3.
		adView.setY(LoadingActivity.getScreenHeight() - imageHeight);

		RelativeLayout layout = findViewById(R.id.RelativeLayoutGameExplorerBluetooth);
		layout.addView(adView);

		// --- Build ad request
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id_samsung))
				.addTestDevice(getResources().getString(R.string.test_device_id_sony))
				.build();
		adView.loadAd(adRequest);
		
		// --- Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.calibrating_sensors)
                .setTitle(R.string.make_connection);
        dialog = builder.create();
				
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		devicesList = findViewById(R.id.listViewBluetoothDevs);
		
		// Without an adapter the activity finishes and returns before setupListeners, so no
		// listener ever runs with a null adapter.
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(), "Bluetooth not supported!",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Request code 1 asks the user to switch Bluetooth on. The answer arrives in
		// onActivityResult; until then, hosting only shows the switch-on toast.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBTIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBTIntent, 1);
		}
		else{
			this.bluetoothEnabled = true;
		}

		setupListeners();
	}

	private void setupListeners() {
		findViewById(R.id.btnSearchForBluetoothDevs)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each search installs a fresh, empty adapter, so rows from an earlier
						// search disappear; discoveryReceiver adds to whatever adapter the list
						// holds.
						ArrayAdapter<String> devicesAdapter = new ArrayAdapter<String>(
								GameExplorerBluetooth.this,
								android.R.layout.simple_list_item_1);
						devicesList.setAdapter(devicesAdapter);

						// Searching stops any hosting started here by closing its server socket,
						// which makes the pending accept() throw and end the AcceptThread loop.
						if (acceptThread != null) {
							acceptThread.cancel();
						}

						if (bluetoothAdapter.startDiscovery()) {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.searching),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.switch_on_bluetooth),
									Toast.LENGTH_SHORT).show();
						}

						// Results arrive as ACTION_FOUND broadcasts handled by discoveryReceiver
						// below.
						registerReceiver(discoveryReceiver, discoveryFilter);
					}
				});

		serverStatusText = findViewById(R.id.txtServerOnline);
		serverStatusText.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.btnRunBluetoothAsServer)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Check if bluetooth is enabled
						if (bluetoothEnabled) {
							// Asks the user to make the device discoverable for 300 seconds so
							// joiners can find it while they search.
							Intent discoveryIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
							discoveryIntent.putExtra(
									BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
									300);

							startActivity(discoveryIntent);

							serverStatusText.setVisibility(View.VISIBLE);

							originalName = bluetoothAdapter.getName();
							String newName = "";

							// Joiners list only devices whose name contains app_name, so this
							// prefix is what makes a host show up. It is added once, and only when
							// the rename setting is on. For example, "Phone" becomes
							// "[<app_name>-Server] Phone".
							if (!originalName
									.contains(getResources().getString(
											R.string.app_name))
									&& SaveGame.getBluetoothRenameEnabled()) {
								newName = "["
										+ getResources().getString(
												R.string.app_name)
										+ "-Server] " + originalName;
								bluetoothAdapter.setName(newName);
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.bluetooth_name_changed_to)
												+ " \"" + newName + "\"",
										Toast.LENGTH_LONG).show();
							}

							// A host started before stops listening first.
							if (acceptThread != null) {
								acceptThread.cancel();
							}

							// Listening starts at once, without waiting for the user's answer to
							// the discoverable request.
							acceptThread = new AcceptThread();
							acceptThread.start();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.switch_on_bluetooth),
									Toast.LENGTH_LONG).show();
						}
					}
				});

		devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows come from simple_list_item_1 and hold "name\naddress", so the text after
				// the newline is the address, e.g. "Host\nAA:BB:CC:DD:EE:FF" gives
				// "AA:BB:CC:DD:EE:FF". If the text is not in foundDevices, selectedAddress keeps
				// its previous value.
				TextView txtView = (TextView) view;

				for (String foundDevice : foundDevices) {
					if (foundDevice.equals(txtView.getText())) {
						selectedAddress = ((String) txtView.getText()).split("\n")[1];
						break;
					}
				}

				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(selectedAddress);

				// A new ConnectThread is made on every tap; only the newest one is kept for
				// onDestroy to cancel.
				connectThread = new ConnectThread(device);
				connectThread.start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A running adapter first marks Bluetooth as enabled. Then RESULT_OK sets the flag true
		// and RESULT_CANCELED sets it false, so a cancel wins even if the adapter is on.
		if (bluetoothAdapter.isEnabled())
			bluetoothEnabled = true;

		if (resultCode == RESULT_OK) {
			Toast.makeText(getApplicationContext(), getResources()
					.getString(R.string.bluetooth_started), Toast.LENGTH_SHORT)
					.show();
			bluetoothEnabled = true;
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext(), "Bluetooth stopped!",
					Toast.LENGTH_SHORT).show();
			bluetoothEnabled = false;
		}
	}

	/**
	 * Disables Bluetooth only when the shutdown setting is on. Returns true only if disable()
	 * reported success.
	 */
	public static boolean disableBluetoothIfAllowed() {
		// The null check covers calls made before any onCreate has set the static adapter.
		if (SaveGame.getBluetoothShutdownEnabled() && bluetoothAdapter != null
				&& bluetoothAdapter.isEnabled()) {
			return bluetoothAdapter.disable();
		}

		return false;
	}

	/**
	 * Restores the host name, closes the sockets of both threads, disables Bluetooth when the
	 * shutdown setting is on and unregisters the receiver. Each try block keeps one failure from
	 * skipping the later steps; unregisterReceiver throws if no search ever registered the
	 * receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SaveGame.decrementPauseCount();

		if (originalName != null && bluetoothAdapter != null) {
			bluetoothAdapter.setName(originalName);
		}

		if (acceptThread != null) {
			acceptThread.cancel();
		}

		if (connectThread != null) {
			connectThread.cancel();
		}

		try {
			if (SaveGame.getBluetoothShutdownEnabled())
				bluetoothAdapter.disable();
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(discoveryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the AcceptThread (isServer true) or the ConnectThread (false), never from the UI
	 * thread, so the sleep below does not freeze the screen.
	 */
	private void startGameWithSocket(final BluetoothSocket socket,
			final boolean isServer) {

		// The prefix is removed before the game starts, so the device no longer shows up as a host
		// to searches.
		if (originalName != null && bluetoothAdapter != null) {
			bluetoothAdapter.setName(originalName);
		}

		// The reader lives in RXTXChooser and is created once; later connections reuse it and only
		// restart recording.
		if (RXTXChooser.accelerometerReader == null)
			RXTXChooser.accelerometerReader = new AccelerometerReader(this, null);

		RXTXChooser.accelerometerReader.startRecording();
		
		try {
			// Blocks the worker thread, not the UI thread, for 233 ms after startRecording().
			Thread.sleep(233);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The statics are set before startActivity, and the connection starts after it;
		// startActivity only queues the launch and returns at once.
		GameExplorerBluetooth.socket = socket;
		GameExplorerBluetooth.isServer = isServer;
		GameExplorerBluetooth.session = new Logger(null, null);

		BluetoothConnection bluetoothConnection = new BluetoothConnection(
				GameExplorerBluetooth.session, socket, GameExplorerBluetooth.isServer);

		// Logger and connection reference each other: the Logger gets the connection as its
		// output, and the connection gets the Logger as its listener.
		GameExplorerBluetooth.session.setOutput(bluetoothConnection);
		bluetoothConnection.setListener(GameExplorerBluetooth.session);

		startActivity(new Intent(this, GameActivity.class));

		bluetoothConnection.start();
	}

	/**
	 * Host side. The constructor runs on the UI thread when hosting is pressed, and run() blocks
	 * in accept() until a joiner connects or cancel() closes the socket.
	 */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket serverSocket;

		public AcceptThread() {
			BluetoothServerSocket tmp = null;

			try {
				tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord(
						"at.rensato.dogfight", appUuid);
			} catch (IOException e) {
			}

			// Stays null if listening could not start; run() then leaves its loop through the
			// catch, and cancel() returns early.
			serverSocket = tmp;
		}

		@Override
		public void run() {
			// A Toast has to be shown on the UI thread, so it is posted with runOnUiThread while
			// this thread goes on to block in accept().
			new Thread() {
				@Override
				public void run() {
					GameExplorerBluetooth.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GameExplorerBluetooth.this.getApplicationContext(), R.string.bluetooth_server_online,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}.start();

			BluetoothSocket socket = null;
			// Any exception from accept(), including the one caused by cancel() closing the
			// socket, ends the loop. After the first connection the server socket is closed, so no
			// second joiner is accepted.
			while (true) {
				try {
					socket = serverSocket.accept();
				} catch (Exception e) {
					break;
				}

				if (socket != null) {
					startGameWithSocket(socket, true);

					try {
						serverSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

		public void cancel() {
			if (serverSocket == null) return;
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Joiner side: the constructor makes an RFCOMM socket for appUuid on the tapped device, and
	 * run() connects it.
	 */
	private class ConnectThread extends Thread {

		private final BluetoothSocket socket;
		private final BluetoothDevice device;

		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmpSocket = null;
			this.device = device;

			try {
				tmpSocket = device.createRfcommSocketToServiceRecord(appUuid);
			} catch (IOException e) {
			}

			this.socket = tmpSocket;
		}

		@Override
		public void run() {
			// An ongoing search slows down a connection, so discovery is stopped before connect().
			bluetoothAdapter.cancelDiscovery();
			// No socket could be made for the device, so there is nothing to connect.
			if (socket == null) return;
			
			try {
				// connect() blocks until the host accepts or the attempt fails. On failure the
				// socket is closed and no game starts; another tap makes a new thread.
				socket.connect();
			} catch (IOException connectException) {

				try {
					socket.close();
				} catch (IOException closeException) {
				}
				return;
			}

			startGameWithSocket(socket, false);
		}

		public void cancel() {
			if (socket == null) return;
			try {
				socket.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Keeps only found devices whose name contains app_name, which the host rename adds.
	 */
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Each match is added once to the adapter that the search set, so the list keeps
				// every host found. foundDevices keeps every match too.
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> devsArrayAdapter = (ArrayAdapter<String>) devicesList.getAdapter();

				String appName = getResources().getString(R.string.app_name);

				// Devices without a name are skipped
				if (device.getName() != null && device.getName().contains(appName)) {
					if (devsArrayAdapter.getPosition(device.getName() + "\n" + device.getAddress()) < 0)
						devsArrayAdapter.add(device.getName() + "\n"
								+ device.getAddress());
					devicesList.setAdapter(devsArrayAdapter);

					// foundDevices is not cleared by a new search, unlike the list adapter, and a
					// tapped row is checked against it.
					if (!foundDevices.contains(device.getName() + "\n"
							+ device.getAddress())) {
						foundDevices.add(device.getName() + "\n"
								+ device.getAddress());
					}
				}
			}
		}
	};
}
