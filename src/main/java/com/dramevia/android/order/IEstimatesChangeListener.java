/*
 * Notified with a fresh USD amount, rate and per-meter bonus.
 */
package com.dramevia.android.order;

public interface IEstimatesChangeListener {
    void onNewEstimates(double amountInUSD, double newRate, double newBonusPerMeter);
}
