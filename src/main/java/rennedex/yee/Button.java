/*
 * Draws one square control onto the canvas supplied by LunarLander and tests later presses against
 * the rectangle it was last drawn in. The view calls drawButton from onDraw, which records the
 * bounds, and isPressed from its touch handler, which reads the host's pressX/pressY and on a hit
 * flips the host's alarm or yee mode.
 */
package rennedex.yee;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A bottom-corner toggle. Screen 1 drives the alarm and screen 0 drives yee mode; any other value
 * draws nothing and toggles nothing.
 */
public class Button {
    int screen;
    String name;
    LunarLander lunarLander;
    /**
     * Bounds from the most recent drawButton call. Until the first draw all four are 0, so
     * isPressed cannot match.
     */
    float left;
    float top;
    float bottom;
    float right;


    public Button(int screen, String name, LunarLander lunarLander) {
        this.screen = screen;
        this.name = name;
        this.lunarLander = lunarLander;
    }

    public void drawButton(Canvas canvas, int id, float xLeft, float yTop, float xRight, float yBottom) {
        left = xLeft;
        top = yTop;
        bottom = yBottom;
        right = xRight;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Icon inset in pixels on each side, so an active highlight shows as a 5-pixel yellow
        // frame around the icon.
        int p = 5;
        // Highlight the button while its mode is active
        if(screen==1){
            if(lunarLander.alarm){
                paint.setColor(Color.YELLOW);
                canvas.drawRect(xLeft, yTop, xRight, yBottom, paint);
            }
        }else if(screen==0){
            if(lunarLander.yeeMode){
                paint.setColor(Color.YELLOW);
                canvas.drawRect(xLeft, yTop, xRight, yBottom, paint);
            }
        }


        Paint paint2 = new Paint();
        paint2.setFilterBitmap(true);
        if(screen==1){
            canvas.drawBitmap(lunarLander.imageAlarm, null, new Rect((int)(xLeft+p),(int)(yTop+p),(int)(xRight-p),(int)(yBottom-p)), paint2);
        }else if(screen==0)
       canvas.drawBitmap(lunarLander.imageYeeFace, null, new Rect((int)(xLeft+p),(int)(yTop+p),(int)(xRight-p),(int)(yBottom-p)), paint2);
    }

    public boolean isPressed() {
        // Strict comparisons, so a press exactly on an edge counts as a miss.
        if(lunarLander.pressX>left&&lunarLander.pressX<right&&lunarLander.pressY>top&&lunarLander.pressY <bottom) {
            lunarLander.isButtonPressed = false;
            if(screen==1){ lunarLander.toggleAlarm();}
            else if(screen==0){lunarLander.toggleYeeMode();
            }
            return true;
        }else{ return false;}
    }
}
