/*
 * Drives MainActivity under Robolectric through arming, alarm, disarming, saved-state and
 * lifecycle scenarios. Each test calls launch first, then feeds button taps, simulated main-looper
 * time and linear-acceleration readings. It checks the button label, background color, message,
 * the "state" preference flag and the activity's mp player. Tests that seed the flag to true
 * before launch expect the activity to start armed.
 */
package com.norvodor.donottouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
    private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    /**
     * Mode 0 is private mode. The tests write this file before launch and read it after arming and
     * disarming.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("donottouchstate", 0);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        // Both registrations happen before setup, so the sensor exists when the activity registers
        // as its listener. The alarm resource also gets a 1000 ms duration with no preparation
        // delay in the shadow player.
        shadowOf(sensors).addSensor(sensor);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norvodor.donottouch/"
                + R.raw.emergency_alert), new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clicks the one toggle button, then advances the main looper by ms and runs every callback
     * falling due in that time; 0 runs only what is already due.
     */
    private void tapAndWait(long ms) {
        activity.findViewById(R.id.btnActivate).performClick();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Delivers a single reading to every listener registered on the fake sensor.
     */
    private void move(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }

    /**
     * Checks the label and the root view's solid background color together, since each state sets
     * both.
     */
    private void assertScreen(String button, String color) {
        assertEquals(button, ((TextView) activity.findViewById(R.id.btnActivate)).getText().toString());
        assertEquals(Color.parseColor(color), ((ColorDrawable) activity.findViewById(R.id.main).getBackground()).getColor());
    }

    @Test
    public void armingCountsDownSevenSecondsThenArms() {
        launch();
        tapAndWait(1500);
        TextView msg = activity.findViewById(R.id.txtMsg);
        assertEquals("Activating safety lock...6", msg.getText().toString());
        move(9, 9, 9);
        // After 1500 ms the count reads 6, one step per second from 7, and the motion during the
        // countdown starts no alarm. At 6900 ms the screen is still unarmed, and at 7000 ms it
        // arms without creating a player.
        ShadowLooper.idleMainLooper(5400, TimeUnit.MILLISECONDS);
        assertScreen("ACTIVATE", "#0e6a7c");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Activated Saftey Lock. Touch me if you dare!!!", msg.getText().toString());
        assertEquals(Color.GREEN, msg.getCurrentTextColor());
        assertScreen("DEACTIVATE", "#994a59");
        assertTrue(prefs.getBoolean("state", false));
        assertNull(activity.mp);
    }

    @Test
    public void motionOnXOrYPastTwoSoundsTheLoopingAlarmOnce() {
        launch();
        tapAndWait(7000);
        move(3, 0, 0);
        MediaPlayer mp = activity.mp;
        assertTrue(mp.isPlaying() && mp.isLooping());
        // A second, larger reading while the alarm plays must reuse the same player rather than
        // start another.
        move(-5, 8, 0);
        assertSame(mp, activity.mp);
    }

    @Test
    public void smallChangesZAloneAndAnUnarmedPhoneSoundNothing() {
        launch();
        // Before arming, even 9 on every axis sounds nothing.
        move(9, 9, 9);
        tapAndWait(7000);
        // The quiet readings that follow keep x and y within 2 of the previous reading while z
        // swings by 100; the last one moves y by 2.5 and plays.
        move(2, 0, 0);
        move(1.5f, -1.9f, 50);
        move(3, 0, -50);
        assertNull(activity.mp);
        move(3, -2.5f, 0);
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void disarmingStopsTheAlarmRestoresTheScreenAndShowsAnAd() {
        launch();
        tapAndWait(7000);
        move(3, 0, 0);
        MediaPlayer mp = activity.mp;
        // Clearing the log makes the final count cover only what the disarm tap logged.
        ShadowLog.clear();
        tapAndWait(0);
        // END means the shadow player was released, not just stopped.
        assertEquals(State.END, shadowOf(mp).getState());
        TextView msg = activity.findViewById(R.id.txtMsg);
        assertEquals("Don't Touch My Phone. Press activate button to activate the safe lock.", msg.getText().toString());
        assertEquals(Color.WHITE, msg.getCurrentTextColor());
        assertScreen("ACTIVATE", "#0e6a7c");
        assertFalse(prefs.getBoolean("state", true));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Rearming and a y reading of 3 sound a fresh alarm, so disarming leaves the sensor path
        // working.
        tapAndWait(7000);
        move(0, 3, 0);
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void launchWithSavedStateIsArmedAtOnce() {
        // commit writes synchronously, so the flag is in place before setup.
        prefs.edit().putBoolean("state", true).commit();
        launch();
        assertScreen("DEACTIVATE", "#994a59");
        move(3, 0, 0);
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void pausingPausesTheAlarmResumingPlaysItAndDestroyingStopsIt() {
        prefs.edit().putBoolean("state", true).commit();
        launch();
        move(3, 0, 0);
        MediaPlayer mp = activity.mp;
        // Pausing keeps the player, so resuming restarts that same instance.
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(mp).getState());
        controller.resume();
        assertTrue(mp.isPlaying());
        // Destroying must release the player and unregister the activity from the sensor manager.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(mp).getState());
        assertFalse(shadowOf(sensors).hasListener(activity));
    }
}
