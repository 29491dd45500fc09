package cn.drabevex.airconditioner.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirTemperatureTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The main screen's test steps up to 31 and back; the lower end is here. */
    @Test
    public void startsAt16AndStaysThereGoingDown() {
        assertEquals(16, AirTemperature.getTemperature(context));
        assertEquals(16, AirTemperature.decreaseTemperature(context));
        assertEquals(16, AirTemperature.getTemperature(context));
    }
}
