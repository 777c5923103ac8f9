/*
 * Drives the app through Phone as its user would: starting it, tapping the middle to step through
 * the sounds, switching the yee and alarm buttons, and leaving and returning. Each test builds its
 * own Phone with a fixed sound length and acts only through tap and waitFor, which both redraw the
 * frame. It then checks pixels of that frame and the resource names that Phone noted as each
 * player started. The 1080x1920 screen set by the qualifiers fixes every pixel coordinate used
 * here.
 */
package rennedex.yee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Color;
import android.view.ViewGroup;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs of the app, each as its user runs it, on a 1080x1920 phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(NATIVE)
public class MainActivityTest {
    // The placeholder art's colours.
    static final int YEE1 = 0xff2850c8;
    static final int YEE2 = 0xff28a040;
    static final int YEE3 = 0xffc83030;
    static final int YEE4 = 0xff8040b0;
    static final int YEEFACE = 0xff20c8d8;
    static final int ALARM = 0xffe0e0e0;
    /**
     * Milliseconds in a minute, for the long waits while the activity is paused.
     */
    static final long MINUTE = 60_000;

    @Test
    public void startShowsTheStepImageAndBothButtonsAndPlaysNothing() {
        // After 2000 ms with no tap, even a 1000 ms sound started at launch would show up in
        // started, so an empty list means nothing played.
        Phone phone = new Phone(1000);
        MainActivity activity = phone.start();
        LunarLander lander = activity.lunarLander;
        assertSame(lander, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        // 50 dp at xxhdpi is 150 px of black strip under the drawing area.
        assertEquals(lander.getHeight() - 150, lander.screenHeight, 0);
        assertEquals(YEE1, phone.stepColour());
        // x 540 is the screen's middle, and getHeight() - 75 is halfway down the 150 px strip.
        assertEquals(Color.BLACK, phone.frame.getPixel(540, lander.getHeight() - 75));

        Button yee = lander.yeeButton;
        // The yee button spans the left fifth of the 1080 px width, 0 to 216.
        assertEquals(0, yee.left, 0);
        assertEquals(216, yee.right, 0);
        // The 1 px tolerance allows for .85 × screenHeight not being a whole pixel.
        assertEquals(lander.screenHeight * .85f, yee.top, 1);
        assertEquals(lander.screenHeight, yee.bottom, 0);
        // Samples the button's middle column, 108 = 216 / 2, a quarter of the way down.
        assertEquals(YEEFACE, phone.frame.getPixel(108, (int) (yee.top + (yee.bottom - yee.top) / 4)));
        Button alarm = lander.alarmButton;
        // The alarm button spans the right fifth, 864 to 1080.
        assertEquals(864, alarm.left, 0);
        assertEquals(1080, alarm.right, 0);
        assertEquals(lander.screenHeight * .875f, alarm.top, 1);
        assertEquals(ALARM, phone.frame.getPixel(972, (int) (alarm.top + (alarm.bottom - alarm.top) / 4)));

        // A player already exists at launch with sound1 loaded, even though it is not started.
        assertEquals("sound1", Phone.soundName(Shadow.extract(lander.mp)));
        phone.waitFor(2000);
        assertFalse(lander.mp.isPlaying());
        assertTrue(phone.started.isEmpty());
    }

    @Test
    public void tapsPlayTheEighteenStepsInOrderThenStartAgain() {
        // 200 ms sounds with 350 ms between taps, so each sound has ended before the next tap.
        Phone phone = new Phone(200);
        phone.start();
        for (int step = 1; step <= 19; step++) {
            phone.tap(540, 800);
            phone.waitFor(50);
            assertEquals(step == 18 ? YEE3 : YEE2, phone.stepColour());
            phone.waitFor(300);
            assertEquals(step == 18 ? YEE4 : YEE1, phone.stepColour());
        }
        // The 19th tap gives sound1 again, which shows the sequence starts over after 18 steps.
        assertEquals(Arrays.asList("sound1", "sound2", "sound1", "sound3", "sound3", "sound2", "sound1",
                "sound2", "sound4", "sound4", "sound2", "sound3", "sound2", "sound5", "sound5", "sound4",
                "sound6", "sound7", "sound1"), phone.started);
    }

    @Test
    public void tapWhileASoundPlaysCutsItShortAndPlaysTheNextStep() {
        Phone phone = new Phone(1000);
        phone.start();
        // The second tap comes 100 ms into a 1000 ms sound.
        phone.tap(540, 800);
        phone.waitFor(100);
        phone.tap(540, 800);
        // Robolectric moves its clock on by a frame (15 ms) each time a redraw is asked for.
        phone.waitFor(50);
        assertEquals(Arrays.asList("sound1", "sound2"), phone.started);
        assertFalse(phone.players.get(0).isPlaying());
        assertTrue(phone.players.get(1).isPlaying());
        // The cut-short player is released, not left behind.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(phone.players.get(0)).getState());
    }

    @Test
    public void yeeModeReplaysTheLastStepUntilSwitchedOff() {
        Phone phone = new Phone(1000);
        LunarLander lander = phone.start().lunarLander;
        // 100 px above the drawing area's bottom at x 108 falls inside the yee button.
        phone.tap(108, lander.screenHeight - 100);
        assertTrue(lander.yeeMode);
        // A pixel 2 px in from the yee button's bottom-left corner is yellow while the mode is on
        // and black once it is off.
        assertEquals(Color.YELLOW, phone.frame.getPixel(2, (int) lander.screenHeight - 2));
        phone.tap(540, 800);
        // 1500 ms lets the 1000 ms sound end, so the second tap replays it instead of cutting it
        // short.
        phone.waitFor(1500);
        phone.tap(540, 800);
        phone.waitFor(100);
        assertEquals(Arrays.asList("sound7", "sound7"), phone.started);

        // Switching it off stops the sound; the next tap is step 1.
        phone.tap(108, lander.screenHeight - 100);
        assertFalse(lander.yeeMode);
        // Index 1 is the second sound7 player, which was still within its 1000 ms.
        assertFalse(phone.players.get(1).isPlaying());
        assertEquals(Color.BLACK, phone.frame.getPixel(2, (int) lander.screenHeight - 2));
        phone.tap(540, 800);
        phone.waitFor(1500);
        // A tap exactly on the button's top edge misses it.
        phone.tap(108, lander.yeeButton.top);
        phone.waitFor(100);
        assertFalse(lander.yeeMode);
        // Only sound1 and sound2 follow, so the edge tap counted as an ordinary step tap.
        assertEquals(Arrays.asList("sound7", "sound7", "sound1", "sound2"), phone.started);
    }

    @Test
    public void alarmPlaysTheLastSoundWhileTheAppIsLeft() {
        Phone phone = new Phone(1000);
        LunarLander lander = phone.start().lunarLander;
        // x 972 is the middle of the alarm button's 864 to 1080 span.
        phone.tap(972, lander.screenHeight - 100);
        assertTrue(lander.alarm);
        assertEquals(Color.YELLOW, phone.frame.getPixel(866, (int) lander.screenHeight - 2));
        // Pausing the controller is what the home button does to the activity.
        phone.controller.pause();
        phone.waitFor(15 * MINUTE);
        assertTrue(phone.started.size() >= 1);
        int first = phone.started.size();
        phone.waitFor(15 * MINUTE);
        assertTrue(phone.started.size() > first);
        // Every start while away is sound7, with no tap having been made.
        assertTrue(phone.started.stream().allMatch("sound7"::equals));

        int before = phone.started.size();
        // Once resumed, 30 minutes pass with no new start.
        phone.controller.resume();
        phone.waitFor(30 * MINUTE);
        assertEquals(before, phone.started.size());

        // With the alarm switched off, a second stay away of 30 minutes starts nothing either.
        phone.tap(972, lander.screenHeight - 100);
        assertFalse(lander.alarm);
        phone.controller.pause();
        phone.waitFor(30 * MINUTE);
        assertEquals(before, phone.started.size());
    }
}
