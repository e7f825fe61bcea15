/*
 * Runs the order countdown once per second on a single background thread, wrapping the counter in
 * a runnable for the scheduler. The counter's maximum must be set before start(), because start()
 * resets the counter from it. The stage callbacks then run on the executor's thread, not the
 * caller's.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.timer;

import com.dramevia.android.activity.trip.driver.map.stage.accepting.AcceptingStage;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.timer.runnable.OrderTimerRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OrderTimer
{
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    OrderTimeCounter orderTimeCounter;
    OrderTimerRunnable orderTimerRunnable;

    public OrderTimer(AcceptingStage acceptingStage)
    {
        orderTimeCounter = new OrderTimeCounter(acceptingStage);
        orderTimerRunnable = new OrderTimerRunnable(orderTimeCounter);
    }

    public void start()
    {
        // Shutting down the old executor first stops ticks from an earlier countdown from mixing
        // with the new one. A shut-down executor cannot be reused, so a fresh one is created.
        executor.shutdown();
        executor = Executors.newSingleThreadScheduledExecutor();

        orderTimeCounter.reset();
        // The initial delay is zero, so the first tick fires at once. With a maximum of 3, the
        // stage sees 2 immediately, 1 after one second, and onTimerEnd after two.
        executor.scheduleWithFixedDelay(orderTimerRunnable, 0, 1, TimeUnit.SECONDS);
    }

    public void stop()
    {
        executor.shutdown();
    }

    public void setOrderTimerMax(int orderTimerMax)
    {
        orderTimeCounter.setOrderTimerMax(orderTimerMax);
    }
}
