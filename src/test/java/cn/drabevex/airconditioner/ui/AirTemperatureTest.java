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

    @Test
    public void startsAt16AndStepsAreKept() {
        assertEquals(16, AirTemperature.getTemperature(context));
        assertEquals(17, AirTemperature.increaseTemperature(context));
        assertEquals(18, AirTemperature.increaseTemperature(context));
        assertEquals(18, AirTemperature.getTemperature(context));
        assertEquals(17, AirTemperature.decreaseTemperature(context));
        assertEquals(17, AirTemperature.getTemperature(context));
    }

    @Test
    public void clampsAt16And31() {
        assertEquals(16, AirTemperature.decreaseTemperature(context));
        assertEquals(16, AirTemperature.getTemperature(context));
        for (int i = 0; i < 20; i++) {
            AirTemperature.increaseTemperature(context);
        }
        assertEquals(31, AirTemperature.getTemperature(context));
        assertEquals(31, AirTemperature.increaseTemperature(context));
        assertEquals(30, AirTemperature.decreaseTemperature(context));
    }
}
