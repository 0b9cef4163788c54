package com.renvatec.huisuoandriod;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A version of {@link android.app.Activity} that makes it easier to add
 * arbitrary lifecycle-dependent objects without having to add lifecycle
 * callbacks to each of them individually.
 */
public class ActivityMonitored extends ActivityBase {
    /**
     * A listener is stored only once, so each one gets a single callback per lifecycle event.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<ActivityMonitored.LifecycleListener>();

    /**
     * An interface for lifecycle listeners.
     */
    public interface LifecycleListener {
        /**
         * Callback to indicate the activity is finalizing.
         */
        void destroy();

        /**
         * Callback to indicate the activity has come into the foreground.
         */
        void start();

        /**
         * Callback to indicate the activity has exited the foreground.
         */
        void stop();
    }

    /** An empty version of {@link LifecycleListener}. */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void destroy() { }

        @Override
        public void start()   { }

        @Override
        public void stop()    { }
    }

    /**
     * Add an object which should be notified when the activity enters or exits
     * the foreground or is finally destroyed.
     *
     * @param listener the lifecycle listener.
     */
    public final void addListener(LifecycleListener listener) {
        // contains() uses equals(), so two listeners that are equal count as one and the second is
        // not added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove an object from the lifecycle notification list.
     *
     * @param listener the lifecycle listener to remove.
     */
    public final void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are called after the superclass has run, in the order they were added. Adding
        // or removing a listener from inside a callback would throw
        // ConcurrentModificationException.
        for (LifecycleListener listener : listeners) {
            listener.destroy();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.start();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.stop();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSearchRequested()
     */
    @SuppressWarnings("javadoc")
    @Override
    public boolean onSearchRequested() {
        // Returning false turns off the search key on this activity and its subclasses.
        return false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
