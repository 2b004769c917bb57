/*
 * Plays an animated GIF decoded into an android.graphics.Movie, taken from a resource attribute or
 * a fallback drawable. onMeasure scales the movie to the available width, onLayout centers it, and
 * onDraw picks the frame from elapsed uptime and requests another draw while playing and visible.
 * Layout, screen and visibility callbacks refresh the visible flag, which gates that redraw loop.
 * Pausing freezes the current frame, and resuming continues from it.
 */
package com.evlavio.base.ui.wedgit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.evlavio.base.R;

public class NetGifView extends View {
    private Movie movie;
    private int movieTime = 0;
    private float scale;
    private int viewWidth;
    private int viewHeight;
    private long movieStartTime;
    private float offsetY;
    private float offsetX;
    private boolean visible = true;
    private volatile boolean paused = false;
    private int gifResId;

    public NetGifView(Context context) {
        this(context, null);
    }

    public NetGifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public NetGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        // Every constructor ends here, so this drawable is used when no gif attribute gave a
        // movie.
        if (movie == null) {
            this.setMovieResource(R.drawable.mmload2_2);
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            // On API 16 and later, postInvalidateOnAnimation schedules the redraw for the next
            // display frame; older versions invalidate directly.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                this.postInvalidateOnAnimation();
            } else {
                this.invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Uses a software layer on API 11 and later, because Movie drawing is not supported on
            // a hardware-accelerated canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        // A value of -1 means the gif attribute is absent. movie stays null, and the constructor
        // then loads its fallback drawable.
        gifResId = typedArray.getResourceId(R.styleable.GifView_gif, -1);
        paused = typedArray.getBoolean(R.styleable.GifView_paused, false);
        typedArray.recycle();

        if (gifResId != -1) {
            movie = decodeMovie(gifResId);
        }
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The offsets are divided by scale because the canvas is already scaled, so they end up at
        // their unscaled pixel positions.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();

        // Zero means playback has not started, so the first drawn frame fixes the start time.
        if (movieStartTime == 0) {// first time
            movieStartTime = now;
        }

        int dur = movie.duration();

        // A zero duration is replaced by 1000 ms, so the modulo below never divides by zero.
        if (dur == 0) {
            dur = 1000;
        }

        // Elapsed time is wrapped into the loop: a start of 5000, now 7300 and duration 1000 give
        // a frame time of 300.
        movieTime = (int) ((now - movieStartTime) % dur);
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawMovieFrame(canvas);
                // Only the playing branch re-invalidates, so a paused view draws its fixed frame
                // once per invalidate and then stops.
                invalidateIfVisible();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the movie when the final size differs from the measured one: a width of 700
        // against a viewWidth of 600 gives an offsetX of 50.
        int pDiffWidth = getWidth() - viewWidth;
        int pDiffHeight = getHeight() - viewHeight;
        offsetX = (float) pDiffWidth / 2.0f;
        offsetY = (float) pDiffHeight / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Scale is the available width over the movie width. A 200x100 movie with 600
            // available gives scale 3 and a 600x300 view; the height spec is not consulted.
            scale = 1f / ((float) movieWidth / (float) maximumWidth);
            viewWidth = maximumWidth;
            viewHeight = (int) (movieHeight * scale);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.gifResId = movieResId;
        movie = decodeMovie(gifResId);
        requestLayout();
    }

    public void setMovieTime(int time) {
        movieTime = time;
        // While the movie plays, onDraw overwrites movieTime from the clock, so this holds a frame
        // only while paused.
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Moving the start back by movieTime resumes at the frozen frame: frozen at 300 and
            // resumed at 9000, the start becomes 8700.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }


}
