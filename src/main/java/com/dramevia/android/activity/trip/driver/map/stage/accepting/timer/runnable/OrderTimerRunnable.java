/*
 * Adapts the order counter to Runnable so a scheduler can call it; each run is exactly one
 * countdown tick.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.timer.runnable;

import com.dramevia.android.activity.trip.driver.map.stage.accepting.timer.OrderTimeCounter;

public class OrderTimerRunnable implements Runnable
{
    private OrderTimeCounter orderTimeCounter;

    public OrderTimerRunnable(OrderTimeCounter orderTimeCounter)
    {
        this.orderTimeCounter = orderTimeCounter;
    }

    @Override
    public void run()
    {
        orderTimeCounter.startCounting();
    }
}
