/*
 * Reads the default accelerometer and passes each reading to one listener, with the sensor's first
 * two axes swapped so the listener's x is the sensor's second value. start registers for updates
 * at game rate and stop unregisters. Between startRecording and stopRecording every reading is
 * also kept, and stopRecording averages them into an offset that is subtracted from later
 * readings. Until a calibration succeeds the offset is all zeros, so readings pass through
 * unchanged; a calibration with too few samples turns the offset off again.
 */
package at.rensato.dogfight;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class AccelerometerReader implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Context context;
    private AccelerometerListener listener;

    /**
     * Throws NullPointerException when the device reports no accelerometer, so callers on devices
     * without the sensor must handle that.
     */
    public AccelerometerReader(Context context, AccelerometerListener listener) {
        this.context = context;
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (accelerometer == null) {
            System.out.println("No Sensor found!");

            Log.e(null, "*****************************************\n" +
                    "** NO SENSORS AVAILABLE ON THIS DEVICE **\n" +
                    "*****************************************");
            throw new NullPointerException("no accelerometer found");
        }
    }

    public void setListener(AccelerometerListener listener) {
        this.listener = listener;
    }

    private List<AccelSample> samples = new LinkedList<AccelSample>();

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (recording) {
            // Stored in the same swapped order the listener receives, so offset[0] later lines up
            // with values[1].
            samples.add(new AccelSample(event.values[1], event.values[0], event.values[2]));
        }
        if (listener == null) {
            return;
        }
        if (offsetInvalid)
            listener.onAccelerometer(event.values[1], event.values[0], event.values[2]);
        else
            listener.onAccelerometer(event.values[1] - offset[0], event.values[0] - offset[1], event.values[2] - offset[2]);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    private boolean recording = false;

    public void startRecording() {
        samples.clear();
        recording = true;
    }

    public float[] stopRecording() {
        recording = false;

        // At least six samples are needed. For six samples whose x values sum to 3.0, the x offset
        // becomes 0.5 and every later x reading is reduced by 0.5. With five or fewer samples the
        // offset is switched off and null is returned.
        if (samples.size() > 5) {
            float sumX = 0, sumY = 0, sumZ = 0;
            for (AccelSample s : samples) {
                sumX += s.x;
                sumY += s.y;
                sumZ += s.z;
            }

            offset[0] = sumX / samples.size();
            offset[1] = sumY / samples.size();
            offset[2] = sumZ / samples.size();

            offsetInvalid = false;

            return offset;
        } else {
            offsetInvalid = true;
            return null;
        }
    }

    private float[] offset = new float[]{0, 0, 0};
    private boolean offsetInvalid = false;

    public interface AccelerometerListener {
        public void onAccelerometer(float x, float y, float z);
    }

    private class AccelSample {
        float x, y, z;

        public AccelSample(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
