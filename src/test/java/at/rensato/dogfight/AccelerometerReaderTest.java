/*
 * Checks the reader's calibration. Readings between startRecording and stopRecording are averaged
 * into an offset, which is subtracted from later readings before they reach the listener. A
 * recording with too few samples returns null and drops the old offset. The expected values show
 * that the listener and the offset get the first two axes swapped.
 */
package at.rensato.dogfight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

public class AccelerometerReaderTest extends AppHarness {
    private final float[] heard = new float[3];
    private SensorManager sensors;
    private AccelerometerReader reader;

    @Before
    public void startReader() {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        reader = new AccelerometerReader(app, (x, y, z) -> {
            heard[0] = x;
            heard[1] = y;
            heard[2] = z;
        });
        reader.start();
    }

    private void tilt(float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
    }

    @Test
    public void offsetIsTheSampleMeanSubtractedFromLaterReadings() {
        reader.startRecording();
        for (int i = 0; i < 6; i++) {
            tilt(0, i % 2 == 0 ? 1 : 3, 9);
        }
        // Raw y alternates between 1 and 3, so its mean of 2 comes first in the offset. Then 2.5 −
        // 2 and 0.5 − 0 both give 0.5 in swapped order, and 10 − 9 = 1.
        assertArrayEquals(new float[] {2, 0, 9}, reader.stopRecording(), 1e-6f);
        tilt(0.5f, 2.5f, 10);
        assertArrayEquals(new float[] {0.5f, 0.5f, 1}, heard, 1e-6f);
    }

    @Test
    public void tooFewSamplesDropTheOffset() {
        reader.startRecording();
        for (int i = 0; i < 6; i++) {
            tilt(1, 1, 1);
        }
        reader.stopRecording();
        reader.startRecording();
        // Six samples were enough above; five give null. The raw (1, 2, 3) then arrives only
        // swapped, with neither offset applied.
        for (int i = 0; i < 5; i++) {
            tilt(4, 5, 6);
        }
        assertNull(reader.stopRecording());
        tilt(1, 2, 3);
        assertArrayEquals(new float[] {2, 1, 3}, heard, 0);
    }
}
