/*
 * Draws an on/off switch from bitmaps; its thumb can be tapped or dragged across a track. A tap
 * toggles the state through onClick. A drag moves thumbX in onTouchEvent and, on release, snaps to
 * the nearer end. Both routes end in applyState, which sets the track bitmap and the thumb end,
 * notifies the listener and redraws. Any move of more than 1px after touch-down clears clickable,
 * which stops onClick from toggling after a drag.
 */
package com.evlavio.base.ui.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlavio.base.R;

public class SwitchButton extends View implements View.OnClickListener {

    private Bitmap thumbBitmap;
    private Bitmap currentTrack;
    private Bitmap thumbNormal, thumbPressed, trackOnBitmap, trackOffBitmap;

    private float thumbX;
    private boolean checked = false;
    private int thumbRange;
    private Paint paint;
    private boolean clickable = true;

    private OnStateChangeListener listener;

    private boolean canDrag = true;

    private int downX;
    private int lastX;

    public SwitchButton(Context context) {
        super(context);
        initBitmaps();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
    }

    private void initBitmaps() {
        paint = new Paint();
        paint.setAntiAlias(true);

        thumbBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_thumb_disabled);

        thumbNormal = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_thumb_disabled);
        thumbPressed = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_thumb_disabled_pressed);

        currentTrack = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_track);
        trackOnBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_track_activited);
        trackOffBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_track);

        // Thumb travel in pixels. A 100 px track with a 40 px thumb gives 60, where thumbX 0 is
        // off and 60 is on.
        thumbRange = currentTrack.getWidth() - thumbBitmap.getWidth();

        this.setOnClickListener(this);
    }

    // 触摸点落在滑块上时才允许拖动
    private boolean isTouchOutsideThumb(MotionEvent event) {
        // Returns true only when the touch lands on the thumb. When checked, x must exceed width
        // minus thumb width, e.g. over 60 for 100 and 40. When unchecked, x must be at most the
        // thumb width.
        boolean canDrag = true;
        int thumbWidth = thumbBitmap.getWidth();
        int selfWidth = this.getWidth();
        int touchX = (int) event.getX();
        if (checked) {
            if (selfWidth - thumbWidth >= touchX) {
                canDrag = false;
            }
        } else {
            if (touchX > thumbWidth) {
                canDrag = false;
            }
        }
        return canDrag;

    }

    private void applyState() {
        if (checked) {
            this.thumbX = this.thumbRange;
            currentTrack = this.trackOnBitmap;
            // The listener is told on every applyState, even when the state did not change, such
            // as a drag released on the same side.
            if (listener != null) {
                listener.onStateChanged(true);
            }

        } else {
            currentTrack = this.trackOffBitmap;
            this.thumbX = 0;
            if (listener != null) {
                listener.onStateChanged(false);
            }
        }
        this.clampThumb();
    }

    private void clampThumb() {

        // Keeps a dragged thumb within 0 to thumbRange. The invalidate below is the redraw for
        // both drags and state changes.
        if (this.thumbX < 0) {
            thumbX = 0;
        }
        if (thumbX > thumbRange) {
            thumbX = thumbRange;
        }
        invalidate();

    }

    @Override
    public void onClick(View v) {
        if (this.clickable) {
            checked = !checked;
            this.applyState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(currentTrack, 0, 0, paint);
        canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the track bitmap's size; the measure specs are ignored.
        setMeasuredDimension(currentTrack.getWidth(), currentTrack.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Click detection is left to the superclass, which calls onClick. Returning true below
        // consumes every event, so MOVE and UP keep arriving.
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                lastX = downX;
                clickable = true;
                thumbBitmap = thumbPressed;
                // Whether dragging is allowed is fixed at touch-down from where the finger landed.
                canDrag = isTouchOutsideThumb(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied as increments from the previous event, so the thumb follows
                // the finger from wherever the touch started on it.
                int offset = (int) (ev.getX() - lastX);

                lastX = (int) ev.getX();

                if (canDrag)
                    thumbX = thumbX + offset;
                if (Math.abs(ev.getX() - downX) > 1f) {
                    clickable = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!clickable && canDrag) {
                    // Snaps at the midpoint using integer halving. A range of 60 gives 30, so
                    // thumbX 35 turns the switch on and 25 turns it off.
                    if (thumbX >= thumbRange / 2) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    this.applyState();
                }
                thumbBitmap = thumbNormal;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel returns the thumb to the end for the current state, without changing
                // checked or notifying the listener.
                thumbX = checked ? thumbRange : 0;
                thumbBitmap = thumbNormal;
                break;
            default:
                break;
        }
        clampThumb();

        return true;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

}
