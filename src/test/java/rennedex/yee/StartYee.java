/*
 * Runs a scripted session from the steps system property and saves each frame as a PNG, for
 * looking at the app by eye rather than asserting. Each step goes through Phone, whose print flag
 * also logs every sound start with its clock time.
 */
package rennedex.yee;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity on a 1080x1920 phone and runs the steps of -Dsteps, space
 * separated: "X,Y" taps there, "wait:MS" lets that many ms pass, "leave" pauses the activity as
 * the home button does, "return" resumes it. Each frame goes to target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(NATIVE)
public class StartYee {

    @Test
    public void run() throws IOException {
        Phone phone = new Phone(1000);
        phone.print = true;
        phone.start();
        File screens = new File("target/screens");
        screens.mkdirs();
        save(phone.frame, new File(screens, "00.png"), "start");
        // An unset or blank property splits into one empty string, which is skipped, so only
        // 00.png is written.
        String[] steps = System.getProperty("steps", "").trim().split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.isEmpty()) {
                continue;
            } else if (step.startsWith("wait:")) {
                phone.waitFor(Long.parseLong(step.substring(5)));
            } else if (step.equals("leave")) {
                phone.controller.pause();
                phone.draw();
            } else if (step.equals("return")) {
                phone.controller.resume();
                phone.draw();
            } else {
                // Any step that is not a keyword is read as "X,Y"; malformed text throws and ends
                // the run.
                String[] xy = step.split(",");
                phone.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            // Frames are numbered from 01 by step position, after 00 for the start.
            save(phone.frame, new File(screens, String.format("%02d.png", i + 1)), step);
        }
    }

    private static void save(Bitmap frame, File file, String step) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(step + " -> " + file);
    }
}
