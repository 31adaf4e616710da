/*
 * Starts MainActivity under Robolectric and prints the message and button texts it first shows.
 */
package com.norvodor.donottouch;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: `mvn -q test -Dtest=Launch` launches MainActivity and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // Sending the shadow log to standard output makes any Log calls made during setup appear
        // next to the printed texts.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Message: " + ((TextView) activity.findViewById(R.id.txtMsg)).getText());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.btnActivate)).getText());
    }
}
