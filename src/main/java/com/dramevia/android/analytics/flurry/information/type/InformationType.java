/*
 * Holds four information sections, each giving its label from toString, such as "Legal" for LEGAL
 * and "HIW" for HIW.
 */
package com.dramevia.android.analytics.flurry.information.type;

public enum InformationType {

    FAQ("FAQ"), HIW("HIW"), LEGAL("Legal"), TARIFFS("Tariffs");

    private final String text;

    private InformationType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

}
