/*
 * Prices a trip by evaluating the order rate's formula string with exp4j, with min and max
 * functions registered. Variables D, T, DT, DO and TO come from trip values, along with LPR and
 * every attribute of the rate details. The Counter overload converts raw meters and seconds into
 * kilometres and minutes. One ExpressionBuilder is kept and reused, and each call rebinds its
 * variables before building. Any exception during binding, building or calculating is printed and
 * gives a price of 0.
 */
package com.dramevia.android.activity.trip.driver.map.counter.price;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.rate.MaxFunction;
import com.dramevia.android.order.rate.MinFunction;
import com.dramevia.android.xmpp.dao.OrderRate;

import de.congrace.exp4j.ExpressionBuilder;
import de.congrace.exp4j.InvalidCustomFunctionException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PriceCalculator {

    /**
     * Reassigned by each withVariable call, so variables bound in earlier calls stay on the
     * builder.
     */
    ExpressionBuilder mExpression;
    OrderRate orderRate;

    /**
     * InvalidCustomFunctionException comes from registering the custom functions. In that case no
     * calculator is created.
     */
    public PriceCalculator(OrderRate orderRate) throws InvalidCustomFunctionException {
        this.orderRate = orderRate;
        mExpression = new ExpressionBuilder(orderRate.getRateDetails().getFormula());
        mExpression
                .withCustomFunction(new MinFunction())
                .withCustomFunction(new MaxFunction());
    }

    @Deprecated
    public double calculateTotalPrice(RouteStatistic currentTripValues) {
        double totalPrice = 0;
        Map<String, Double> attributes = new HashMap();
        attributes.put("D", currentTripValues.getDistance());
        attributes.put("T", currentTripValues.getTime());
        attributes.put("DT", currentTripValues.getDowntime());
        attributes.put("DO", currentTripValues.getDistanceOutside());
        attributes.put("TO", currentTripValues.getTimeOutside());
        attributes.put("LPR", orderRate.getRateDetails().getAttributes().get("LPR"));
        // Rate attributes are copied after the trip values, so a rate attribute with the same key
        // replaces that trip value.
        for (Map.Entry<String, Double> userAttribute : orderRate.getRateDetails().getAttributes().entrySet()) {
            attributes.put(userAttribute.getKey(), userAttribute.getValue());
        }
        try {
            for (String key : attributes.keySet()) {
                mExpression = mExpression.withVariable(key, attributes.get(key));
            }
            totalPrice = mExpression.build().calculate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalPrice;
    }

    public double calculateTotalPrice(Counter counter) {
        Map<String, Double> attributes = createAttributes(counter);
        calculate(attributes);
        return calculate(attributes);
    }

    private Map<String, Double> createAttributes(Counter counter) {
        Map<String, Double> attributes = new HashMap();
        // Example: 2500 m, 90 s of time and 30 s downtime plus 60 slow-speed seconds give D 2.5, T
        // 1.5 and DT 1.5.
        attributes.put("D", counter.getDistance() / 1000.0);
        attributes.put("T", (double) counter.getTime() / 60.0);
        attributes.put("DT", counter.getDowntimeWithAdditionalLowSpeedDownTime() / 60.0);
        attributes.put("DO", counter.getDistanceOutside() / 1000.0);
        attributes.put("TO", (double) counter.getTimeOutside() / 60.0);
        // The null check keeps the map from binding LPR to null when the rate has no such
        // attribute.
        if (orderRate.getRateDetails().getAttributes().get("LPR") != null) {
            attributes.put("LPR", orderRate.getRateDetails().getAttributes().get("LPR"));
        }
        Set<Map.Entry<String, Double>> orderRateAttributes = orderRate.getRateDetails()
                .getAttributes().entrySet();
        // Runs last, so a rate attribute named like a built-in variable such as D overrides the
        // counter value.
        for (Map.Entry<String, Double> userAttribute : orderRateAttributes) {
            attributes.put(userAttribute.getKey(), userAttribute.getValue());
        }
        return attributes;
    }

    private double calculate(Map<String, Double> attributes) {
        double totalPrice = 0;
        try {
            for (String key : attributes.keySet()) {
                // Binds every key, so every variable the formula uses needs a value in the map or
                // the build fails and 0 is returned.
                mExpression = mExpression.withVariable(key, attributes.get(key));
            }
            totalPrice = mExpression.build().calculate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPrice;
    }
}
