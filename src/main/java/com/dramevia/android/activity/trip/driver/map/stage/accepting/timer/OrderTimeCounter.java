/*
 * Counts an order timer down by one on each call and reports to the accepting stage. reset() loads
 * the configured maximum, so setOrderTimerMax must come first. Each tick decrements before
 * checking: with a maximum of 3, the ticks report 2 and 1, then the third tick calls onTimerEnd.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.timer;

import com.dramevia.android.activity.trip.driver.map.stage.accepting.AcceptingStage;

public class OrderTimeCounter
{
    private int count;
    private int orderTimerMax;
    private AcceptingStage stage;

    public OrderTimeCounter(AcceptingStage stage)
    {
        this.stage = stage;
    }

    public void startCounting()
    {
        // Once the count reaches zero, any further ticks drive it negative and call onTimerEnd
        // again, until the caller stops scheduling ticks.
        count--;

        if (count > 0)
        {
            stage.onOrderTimerUpdate(count);
        }
        else
        {
            stage.onTimerEnd();
        }
    }

    public void setOrderTimerMax(int orderTimerMax)
    {
        this.orderTimerMax = orderTimerMax;
    }

    public void reset()
    {
        count = orderTimerMax;
    }
}
