/*
 * Full-screen view that plays an 18-step sound sequence as the user taps, switching between four
 * backdrop images and drawing two corner buttons. A touch-down outside the buttons advances count
 * and starts the matching sound through playSound. pollSound then checks the MediaPlayer every
 * millisecond. When the sound ends, or a further tap has set next, it stops the sound and starts
 * the following step. In onDraw, down and count pick the backdrop. Yee mode pins count at 18, and
 * while alarm is on, pause(true) schedules ringAlarm to replay step 18 at random intervals.
 */
package rennedex.yee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class LunarLander extends View implements GestureDetector.OnGestureListener {

    /**
     * Only doTouch reads state: 0 logs the event, 1 marks down on a touch-down.
     */
    int state = 0;
    float pressX;
    float pressY;
    boolean isButtonPressed = false;
    int touchx = 0;
    int touchy = 0;
    float screenHeight;
    float screenWidth;
    /**
     * Current step of the sequence, 1..18 while playing and 0 before the first tap or after
     * leaving yee mode. Each tap adds one, and a tap at 18 first wraps to 0, so 18 is followed by
     * 1.
     */
    int count = 0;
    int counter = 0;
    /**
     * True from the moment a sound starts until pollSound sees it finish. While set, a new tap
     * only queues through next, and onDraw shows the pressed image.
     */
    boolean down = false;
    /**
     * Set by a tap that arrives while a sound is still playing, so pollSound cuts that sound short
     * and starts the next step at once.
     */
    boolean next = false;
    /**
     * Handler() binds to the Looper of the thread that builds the view, so both runnables run on
     * that thread alongside the touch and draw callbacks.
     */
    Handler pollHandler = new Handler();
    // Polls the current sound; when it ends (or a new tap is queued) advances to the next one
    Runnable pollSound = new Runnable() {
        public void run() {

            // The first poll after a start marks the view down and redraws; later polls skip this.
            if (!down) {
                down = true;
                updateEverything();
            }

            // Either the sound finished or a queued tap cuts it off. In both cases the player is
            // stopped and reset and the released image is shown.
            if (!mp.isPlaying()||next) {
                down = false;
                playSound(false);
                updateEverything();
                if (next) {
                    next = false;
                    // Same advance as in onTouchEvent: 18 wraps to 0 and then becomes 1. Yee mode
                    // leaves count at 18, so sound7 repeats.
                    if(!yeeMode) {
                        if (count == 18) {
                            count = 0;
                        }
                        count++;
                    }
                    playSound(true);
                    // Keeps polling the new sound. Without a queued tap, the branch above reposts
                    // nothing, so polling ends once the sound finishes.
                    pollHandler.postDelayed(this, 20);
                    updateEverything();
                }

            } else {
                // Still playing and nothing queued, so check again in 1 ms.
                pollHandler.postDelayed(this, 1);
            }
        }
    };

    Handler alarmHandler = new Handler();
    // Plays the final sound and reschedules itself after a random delay
    Runnable ringAlarm = new Runnable() {
        public void run() {
            // Forces the last step, so playSound loads sound7 and onDraw shows image3 or image4.
            count=18;
            playSound(true);
            // Random delay in milliseconds between randomNumMin and randomNumMax. For example,
            // Math.random() of 0.5 gives 0.5*600000+300000 = 600000 ms, ten minutes.
            randomNum=(int)(Math.random()*(randomNumMax-randomNumMin)+randomNumMin);
            alarmHandler.postDelayed(this, randomNum);
        }
    };

    MainActivity mainActivity;
    Context context;
    private GestureDetectorCompat mDetector;
    Button yeeButton;
    Button alarmButton;
    private Bitmap image1;
    private Bitmap image2;
    private Bitmap image3;
    private Bitmap image4;
    Bitmap imageYeeFace;
    Bitmap imageAlarm;
    boolean alarm = false;
    MediaPlayer mp;
    int randomNum=0;
    int randomNumMax=900000;
    int randomNumMin=300000;
    boolean yeeMode=false;

    public LunarLander(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        this.context = context;
        mDetector = new GestureDetectorCompat(context, this);
        yeeButton = new Button(0, "Yee Mode", this);
        alarmButton = new Button(1, "Alarm", this);

        Resources res = context.getResources();
        image1 = BitmapFactory.decodeResource(res, R.drawable.yee1);
        image2 = BitmapFactory.decodeResource(res, R.drawable.yee2);
        image3 = BitmapFactory.decodeResource(res, R.drawable.yee3);
        image4 = BitmapFactory.decodeResource(res, R.drawable.yee4);
        imageYeeFace = BitmapFactory.decodeResource(res, R.drawable.yeeface);
        imageAlarm = BitmapFactory.decodeResource(res, R.drawable.alarm);
        // onDraw recomputes both sizes from the laid-out view before they are used.
        screenHeight = getWidth();
        screenWidth = getHeight();
        // Starting player, so mp is non-null for pollSound and for playSound's release of the
        // previous player.
        mp = MediaPlayer.create(context, R.raw.sound1);
    }


    public void updateEverything() {
        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    public void setSurfaceSize(int width, int height) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // 50 dp converted to pixels and kept clear at the bottom; images and buttons are laid out
        // in the height above it. At density 3.0 this is 150 px, so a view 1920 px tall gives a
        // screenHeight of 1770.
        int adIntHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        super.onDraw(canvas);

        screenHeight = getHeight() - adIntHeight;
        screenWidth = getWidth();
        // Paints the whole view black first, so the reserved bottom strip stays black.
        canvas.drawRect(0, 0, getWidth(), getHeight(), black);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // Step 18 uses image3 while down and image4 after; the other steps use image2 while down
        // and image1 after.
        if (count == 18) {
            if (down) {
                canvas.drawBitmap(image3, null, new Rect(0, 0, (int) screenWidth, (int) screenHeight), paint);
            } else {
                canvas.drawBitmap(image4, null, new Rect(0, 0, (int) screenWidth, (int) screenHeight), paint);
            }
        } else {
            if (down) {
                canvas.drawBitmap(image2, null, new Rect(0, 0, (int) screenWidth, (int) screenHeight), paint);
            } else {
                canvas.drawBitmap(image1, null, new Rect(0, 0, (int) screenWidth, (int) screenHeight), paint);
            }
        }
        // Laying the buttons out from the current size each frame also refreshes the bounds
        // Button.isPressed tests. With width 1080 and screenHeight 1770, the yee button spans x
        // 0..216, y 1504.5..1770, and the alarm button spans x 864..1080, y 1548.75..1770.
        yeeButton.drawButton(canvas, 0, 0, screenHeight-((screenHeight)*.15f), (screenWidth)*.2f, screenHeight);
        alarmButton.drawButton(canvas, 0, (screenWidth)-((screenWidth)*.2f), screenHeight-((screenHeight)*.125f), screenWidth, screenHeight);

    }


    public boolean doDrag(MotionEvent event) {
        return true;
    }

    public boolean doTouch(MotionEvent event) {
        if (state == 0) {
            Log.d("f", "onSingleTapUp: " + event.toString());
        } else if (state == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                down = true;
            }
            return true;
        }
        return true;
    }

    public void pause(boolean paused) {
        // Acts only while the alarm is on. pause(true) schedules the first ring after a random
        // 300000 to 900000 ms delay, and pause(false) cancels any pending ring, including those
        // ringAlarm reposts.
        if(alarm) {
            if (paused) {
                randomNum = (int) (Math.random() * (randomNumMax - randomNumMin) + randomNumMin);
                alarmHandler.postDelayed(ringAlarm, randomNum);
            } else {
                alarmHandler.removeCallbacks(ringAlarm);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // The gesture detector sees every event first, and its onSingleTapUp overwrites
        // pressX/pressY with the lift position.
        this.mDetector.onTouchEvent(event);


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressX = event.getX();
            pressY = event.getY();
            // && short-circuits, so a hit on the yee button keeps the alarm button from being
            // tested. A hit on either button consumes the press without playing a sound.
            if (!yeeButton.isPressed() && !alarmButton.isPressed()) {
                // When idle, this advances the step, starts it and begins polling. When busy, it
                // queues one advance; further taps before pollSound handles it set the same flag,
                // so they collapse into one step.
                if (!down) {
                    down = true;
                    if(!yeeMode){
                        if (count == 18) {
                            count = 0;
                        }
                        count++;
                    }
                    playSound(true);
                    pollHandler.postDelayed(pollSound, 1);

                }else{
                    next=true;
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handled = doDrag(event);
        } else {
            updateEverything();
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return handled;
    }

    /**
     * True creates a player for the current count, releases the one it replaces and starts it. A
     * count outside 1..18 reuses the current player object. False stops and resets the current
     * player.
     */
    public void playSound(boolean start) {
        if (start) {
            // Kept so that the replaced player is released once the new one exists.
            MediaPlayer previous = mp;
            // Steps map to raw sounds; for example, steps 4 and 5 both play sound3 and step 18
            // plays sound7. Each call creates a fresh player even when the sound repeats.
            if (count == 1) {
                mp = MediaPlayer.create(context, R.raw.sound1);
            } else if (count == 2) {
                mp = MediaPlayer.create(context, R.raw.sound2);
            } else if (count == 3) {
                mp = MediaPlayer.create(context, R.raw.sound1);
            } else if (count == 4) {
                mp = MediaPlayer.create(context, R.raw.sound3);
            } else if (count == 5) {
                mp = MediaPlayer.create(context, R.raw.sound3);
            } else if (count == 6) {
                mp = MediaPlayer.create(context, R.raw.sound2);
            } else if (count == 7) {
                mp = MediaPlayer.create(context, R.raw.sound1);
            } else if (count == 8) {
                mp = MediaPlayer.create(context, R.raw.sound2);
            } else if (count == 9) {
                mp = MediaPlayer.create(context, R.raw.sound4);
            } else if (count == 10) {
                mp = MediaPlayer.create(context, R.raw.sound4);
            } else if (count == 11) {
                mp = MediaPlayer.create(context, R.raw.sound2);
            } else if (count == 12) {
                mp = MediaPlayer.create(context, R.raw.sound3);
            } else if (count == 13) {
                mp = MediaPlayer.create(context, R.raw.sound2);
            } else if (count == 14) {
                mp = MediaPlayer.create(context, R.raw.sound5);
            } else if (count == 15) {
                mp = MediaPlayer.create(context, R.raw.sound5);
            } else if (count == 16) {
                mp = MediaPlayer.create(context, R.raw.sound4);
            } else if (count == 17) {
                mp = MediaPlayer.create(context, R.raw.sound6);
            } else if (count == 18) {
                mp = MediaPlayer.create(context, R.raw.sound7);
            }
            if (previous != mp) {
                previous.release();
            }
            mp.start();
        } else {
            // After stop and reset the player is idle, so isPlaying is false and the next poll
            // treats the sound as finished.
            mp.stop();
            mp.reset();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }


    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Log.d("sdf", "onSingleTapUp: " + event.toString());
        // Records the lift position. Button.isPressed clears isButtonPressed again when a press
        // lands on a button.
        isButtonPressed = true;
        pressX = event.getX();
        pressY = event.getY();
        return true;
    }

    public void rollBack() {
        updateEverything();
    }

    public void toggleYeeMode(){
        if(yeeMode){
            yeeMode=false;
            // Leaving yee mode resets count to 0, so the next tap starts the sequence at step 1.
            // Entering it pins count at 18, for sound7 and image3/image4.
            count = 0;
        }else{
            yeeMode=true;
            count = 18;
        }
        // Stops any sound in progress and shows the released image.
        down=false;
        playSound(false);
        updateEverything();
    }

    public void toggleAlarm(){
        // Only flips the flag; pause schedules and cancels the ringing.
        if(alarm){
            alarm=false;
        }else{
            alarm=true;
        }
    }


}
