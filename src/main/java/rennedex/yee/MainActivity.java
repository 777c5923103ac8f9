/*
 * Hosts one LunarLander as the whole content view, and passes pause(true) to it when the activity
 * pauses and pause(false) when it resumes.
 */
package rennedex.yee;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: shows one full-screen LunarLander.
 */
public class MainActivity extends Activity {
    LunarLander lunarLander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lunarLander = new LunarLander(this, this);
        setContentView(lunarLander);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lunarLander.pause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lunarLander.pause(false);
    }
}
