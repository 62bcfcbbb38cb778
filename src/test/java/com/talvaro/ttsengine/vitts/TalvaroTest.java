/*
 * Checks that the Talvaro activity finishes during onCreate, so launching it returns at once.
 */
package com.talvaro.ttsengine.vitts;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalvaroTest {
    @Test
    public void opensAndClosesAtOnce() {
        Talvaro activity = Robolectric.buildActivity(Talvaro.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
