package com.pelletia.ui.timeWheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingStarted(DayWheelView wheel);
    
    void onScrollingStarted(YearWheelView wheel);
    
    
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
    
    void onScrollingFinished(DayWheelView wheel);
    
    void onScrollingFinished(YearWheelView wheel);
    
    
}
