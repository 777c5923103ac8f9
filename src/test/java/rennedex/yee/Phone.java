/*
 * Wraps a Robolectric activity controller so tests can start MainActivity, tap the screen, let
 * time pass and read back a freshly drawn frame. The constructor installs a media info provider
 * that gives every player the given length and an event 1 ms into playback. That event records the
 * player in players and its raw resource name in started. start must run before tap, waitFor, draw
 * or stepColour, since they all read controller. Every action ends in draw, so frame always shows
 * the state after it.
 */
package rennedex.yee;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part under Robolectric: a speaker stand-in on which every sound lasts the given
 * time and each start is noted by its raw resource's name, the screen's taps, and a redraw after
 * each step as a phone would (Robolectric draws nothing by itself).
 */
class Phone {
    /**
     * started and players grow together, one entry per distinct player in start order, so equal
     * indexes refer to the same player.
     */
    final List<String> started = new ArrayList<>();
    final List<MediaPlayer> players = new ArrayList<>();
    boolean print;
    ActivityController<MainActivity> controller;
    Bitmap frame;

    /** The media info provider is set before the activity is built, or no player can be made. */
    Phone(int soundMillis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(soundMillis, 0);
            // Fires as playback starts; it can fire twice for one player.
            info.scheduleEventAtOffset(1, (player, shadow) -> {
                // Because the event can fire twice for one player, this check keeps each player to
                // a single entry in both lists.
                if (players.contains(player)) {
                    return;
                }
                players.add(player);
                String name = soundName(shadow);
                started.add(name);
                if (print) {
                    System.out.println(name + " starts at " + SystemClock.uptimeMillis() + " ms");
                }
            });
            return info;
        });
    }

    /** The raw resource's name of a player's data source, android.resource://rennedex.yee/<id>. */
    static String soundName(ShadowMediaPlayer shadow) {
        // dataSource holds the URI as a string; the digits after the last slash are parsed as the
        // resource id, which getResourceEntryName turns back into a name such as sound1.
        String uri = ReflectionHelpers.getField(shadow.getDataSource(), "dataSource");
        int id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    MainActivity start() {
        // setup runs create, start, resume and the first layout, so the decor view has its size
        // before the first draw.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        draw();
        return controller.get();
    }

    void tap(float x, float y) {
        View screen = controller.get().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap with no movement, and sending
        // them to the decor view lets normal dispatch reach LunarLander.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        screen.dispatchTouchEvent(down);
        screen.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        draw();
    }

    void waitFor(long millis) {
        // idleFor moves the clock on and runs every main-looper task falling due in that span,
        // including scheduled player events and completions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        draw();
    }

    void draw() {
        View screen = controller.get().getWindow().getDecorView();
        // A new bitmap is sized to the decor view on each call, so a frame a caller already holds
        // is never drawn over.
        frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
    }

    /** The colour at the middle of the step image's area. */
    int stepColour() {
        LunarLander lander = controller.get().lunarLander;
        // The middle of screenWidth by screenHeight, which leaves out the black strip below.
        return frame.getPixel((int) lander.screenWidth / 2, (int) lander.screenHeight / 2);
    }
}
