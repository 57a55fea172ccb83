/*
 * Turns touches on a view into translation and scale changes on that view. A small state machine
 * tracks the gesture. ACTION_DOWN starts a drag, a second pointer switches to zoom, and any lift
 * or cancel ends the gesture. Dragging adds raw-coordinate deltas to the translation. Zooming sets
 * scale from the ratio of the current finger distance to the distance when the second finger
 * landed.
 */
package photo.editor.lib.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves and zooms the touched view: one finger drags it, two fingers pinch-zoom it. A disabled
 * listener leaves the view alone and lets the touch pass on.
 */
public class ImageTouchListener implements View.OnTouchListener {

    /**
     * Gesture modes, set on down events and reset to NONE on any lift or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Defaults to false, so a new listener ignores touches until setEnabled(true) is called.
     */
    private boolean enabled;
    private int mode = NONE;
    // Raw screen coordinates, so that the view moving under the finger does not shift them.
    private float lastX, lastY;
    /**
     * Captured when the second finger lands; each zoom step scales from these values rather than
     * from the previous step.
     */
    private float startDistance, startScale;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed so other handlers can take it.
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                // Two fingers at the same point give a distance of 0; NONE then keeps the MOVE
                // branch from dividing by zero.
                mode = startDistance > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Adds the movement since the last event: down at (100, 100) then move to
                    // (130, 150) adds 30 and 50 to the translation.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM) {
                    // Fingers 100 apart at the start and 200 apart now give startScale * 2, the
                    // same factor on both axes.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture; the remaining finger does not drag again
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        // Consumes every event while enabled, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so it is only called while two pointers are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
