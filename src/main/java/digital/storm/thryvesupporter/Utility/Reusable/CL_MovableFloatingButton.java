package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating button that can be dragged inside its parent. A touch that moves less than
 * CLICK_DRAG_TOLERANCE pixels on both axes counts as a click.
 */
public class CL_MovableFloatingButton extends FloatingActionButton implements View.OnTouchListener {
    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;

    /**
     * The higher this value, the easier it will be to trigger a click event
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public CL_MovableFloatingButton(Context context) {
        super(context);

        init();
    }

    public CL_MovableFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CL_MovableFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // This is the offset between the view and the finger, so the grab point stays
                // under the finger while dragging.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;

                return true; // Consumed

            case MotionEvent.ACTION_MOVE:

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View)view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + dX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + dY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // A zero duration moves the button at once while still going through the view
                // animator.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true; // Consumed

            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    // The touch listener consumes every event, so normal click detection never
                    // runs. performClick is what fires the click listener here.
                    return performClick();
                } else { // A drag
                    return true; // Consumed
                }

            default:
                return super.onTouchEvent(event);
        }
    }
}
