/*
 * Two user types, each with a string name used to map strings back to a constant.
 */
package com.dramevia.android.application.type;

public enum Flow {

    /**
     * Тип пользователя - водитель
     * */
    DRIVER("DRIVER"),
    /**
     * Тип пользователя - пассажир
     * */
    PASSENGER("PASSENGER");

    private String name;

    private Flow(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is mutable and belongs to the constant for the whole process, so getFlowByName
     * matches whatever name is current.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A linear, case-sensitive match on getName; an unknown or null input returns null.
     */
    public static Flow getFlowByName(final String typeName) {
        for (Flow flow : Flow.values()) {
            if (flow.getName().equals(typeName)) {
                return flow;
            }
        }
        return null;
    }

}
