package com.norvodor.donottouch;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTheUnarmedScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Don't Touch My Phone. Press activate button to activate the safe lock.",
                ((TextView) activity.findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("ACTIVATE", ((TextView) activity.findViewById(R.id.btnActivate)).getText().toString());
        assertEquals(Color.parseColor("#0e6a7c"),
                ((ColorDrawable) activity.findViewById(R.id.main).getBackground()).getColor());
    }
}
