/*
 * Empty marker posted on EventBus whenever an ad flow ends or is skipped.
 */
package com.zendetix.photograph.translate.base;

public class AdCloseEvent {

    public AdCloseEvent() {
    }
}
