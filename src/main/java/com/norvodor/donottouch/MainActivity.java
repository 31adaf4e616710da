/*
 * Turns the phone into a motion alarm: a button press arms it after a seven-second countdown, and
 * once armed, a sharp change in the linear accelerometer's x or y reading starts a looping alert
 * sound. Pressing the button again disarms it, stops the sound and loads a full-screen ad. The
 * armed flag is stored under the "state" preference, so onCreate can redraw the armed screen after
 * a restart. Sensor callbacks arrive throughout the activity's life and are ignored unless
 * isActivated is true and no alarm is already sounding.
 */
package com.norvodor.donottouch;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity  implements SensorEventListener{
    /**
     * Previous x and y readings; each sample is compared against them and then stored in their
     * place.
     */
    float[] history = new float[2];
    private SensorManager sensorMan;
    private Sensor accelerometer;
    boolean isActivated;
    MediaPlayer mp;
    /**
     * Set when motion starts the sound and cleared only on disarm, so further samples cannot
     * create another player while one is looping.
     */
    boolean isAlarmActivated = false;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Enabling Full Screen Ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            // Any completed load shows the ad at once, including the reload that showAd starts
            // after disarming.
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        sensorMan = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Registered here and unregistered only in onDestroy, so samples still arrive while the
        // activity is paused.
        sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        SharedPreferences load = getSharedPreferences("donottouchstate", MODE_PRIVATE);
        // Only the button text and background are restored; history keeps its zero defaults.
        isActivated = load.getBoolean("state", false);
        if(isActivated)
        {
            Button button = findViewById(R.id.btnActivate);
            button.setText("DEACTIVATE");
            RelativeLayout relLayout = findViewById(R.id.main);
            relLayout.setBackgroundColor(Color.parseColor("#994a59"));
        }
    }

    /**
     * Creates a new looping player on each call; onSensorChanged calls it only when
     * isAlarmActivated was false. Any exception from start is swallowed, leaving the player
     * silent.
     */
    private void loadMediaPlayer()
    {
        mp = MediaPlayer.create(this, R.raw.emergency_alert);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(true);
        try{
            mp.start();
        }catch (Exception startError) {

        }
    }

    public void activateClick(View v)
    {
        final TextView txtMsg = findViewById(R.id.txtMsg);
        // During the countdown isActivated is still false, so a press then takes the arming branch
        // again.
        if(isActivated)
        {
            Log.d("TAG Motion", "Ending Alarm");
            if(mp != null)
            {
                mp.stop();
                mp.release();
                mp = null;
            }

            txtMsg.setTextColor(Color.WHITE);
            txtMsg.setText("Don't Touch My Phone. Press activate button to activate the safe lock.");
            Button button = findViewById(R.id.btnActivate);
            button.setText("ACTIVATE");
            RelativeLayout relLayout = findViewById(R.id.main);
            relLayout.setBackgroundColor(Color.parseColor("#0e6a7c"));

            // commit writes synchronously, so a restart right after disarming reads false.
            SharedPreferences load = getSharedPreferences("donottouchstate", MODE_PRIVATE);
            SharedPreferences.Editor writer = load.edit();
            writer.putBoolean("state", false);
            writer.commit();
            isAlarmActivated = false;
            isActivated = false;

            //Show an advertisement
            showAd();
        }
        else
        {
            // Seven-second delay before arming, ticking once a second. The shown count is whole
            // seconds by integer division, so 6400 ms left shows 6. Pressed again, it starts over.
            if (countDown != null) countDown.cancel();
            countDown = new CountDownTimer(7000, 1000)
            {
                public void onTick(long millisUntilFinished)
                {
                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    txtMsg.setText("Activating safety lock..." + secondsLeft);
                }
                public void onFinish()
                {
                    txtMsg.setTextColor(Color.GREEN);
                    txtMsg.setText("Activated Saftey Lock. Touch me if you dare!!!");
                    Button button = findViewById(R.id.btnActivate);
                    button.setText("DEACTIVATE");
                    RelativeLayout relLayout = findViewById(R.id.main);
                    relLayout.setBackgroundColor(Color.parseColor("#994a59"));

                    SharedPreferences load = getSharedPreferences("donottouchstate", MODE_PRIVATE);
                    SharedPreferences.Editor writer = load.edit();
                    writer.putBoolean("state", true);
                    writer.commit();

                    // Zeroing means the first sample after arming is compared with 0, so a first
                    // reading of 2.5 on x gives a difference of -2.5 and sounds the alarm.
                    history[0] = 0;
                    history[1] = 0;
                    isActivated = true;
                }
            }.start();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(isActivated) {
            if(!isAlarmActivated)
            {
                if(event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION)
                {
                    // Only x and y are checked; z is ignored. For example, a previous x of 0.3 and
                    // a new x of 2.6 give -2.3, which is past -2 and triggers.
                    float x = history[0] - event.values[0];
                    float y = history[1] - event.values[1];
                    history[0] = event.values[0];
                    history[1] = event.values[1];
                    // The bounds are strict, so a change of exactly 2 in either direction does not
                    // trigger.
                    if(x > 2 || x < -2 || y > 2 || y < -2) {
                        Log.d("TAG Motion X", "Device motion detected!!!! - Starting");
                        if(!isAlarmActivated) {
                            isAlarmActivated = true;
                            loadMediaPlayer();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause()
    {
        // The sound stops while the activity is hidden; onResume calls start again.
        if (mp != null)
        {
            mp.pause();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Resume the alarm and the AdView.
        if (mp != null)
        {
            mp.start();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stop and release the alarm, stop listening and destroy the AdView.
        if (mp != null)
        {
            mp.stop();
            mp.release();
        }
        sensorMan.unregisterListener(this);

        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void showAd()
    {
        // The listener set in onCreate shows this ad once it has loaded.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
