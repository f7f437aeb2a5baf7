// Stands in for lifecycle-process's ProcessLifecycleOwner: the app's lifecycle, STARTED while any
// activity is started; events reach observers through androidx.lifecycle.Lifecycling.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;
    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private Application application;
    private int startedActivities;

    /**
     * The owner for the current application; its first call counts that application's started
     * activities (a new application, as in each Robolectric test, gets a new owner).
     */
    public static ProcessLifecycleOwner get() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new ProcessLifecycleOwner();
            instance.application = current;
            current.registerActivityLifecycleCallbacks(instance.new StartCounter());
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private class ProcessLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.CREATED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            LifecycleEventObserver eventObserver = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, eventObserver);
            eventObserver.onStateChanged(ProcessLifecycleOwner.this, Event.ON_CREATE);
            if (state.isAtLeast(State.STARTED)) {
                eventObserver.onStateChanged(ProcessLifecycleOwner.this, Event.ON_START);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void dispatch(Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
                observer.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }
    }

    /** ON_START when the first activity starts, ON_STOP when the last one stops. */
    private class StartCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                lifecycle.dispatch(Lifecycle.Event.ON_START);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // ON_STOP is sent as soon as the count reaches zero, while the real owner waits 700 ms
            // first.
            if (--startedActivities == 0) {
                lifecycle.dispatch(Lifecycle.Event.ON_STOP);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        /**
         * This stub never dispatches ON_RESUME or ON_PAUSE, while the real owner sends them as the
         * first activity resumes and after the last one pauses.
         */
        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
