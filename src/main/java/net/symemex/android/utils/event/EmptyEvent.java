/*
 * Payload that postCode sends and that handlers without parameters are bound to.
 */
package net.symemex.android.utils.event;

public class EmptyEvent {
    public EmptyEvent() {
    }
}
