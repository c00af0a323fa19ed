// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves.
// Written from this app's callers; only ThreadMode.MAIN is referenced by the app.
package org.simple.eventbus;

/** Thread a subscriber method is called on. */
public enum ThreadMode {
    /** Posted to the main looper (always asynchronous, even from the main thread). */
    MAIN,
    /** Called synchronously on the posting thread. */
    POST,
    /** Called on a background thread. */
    ASYNC
}
