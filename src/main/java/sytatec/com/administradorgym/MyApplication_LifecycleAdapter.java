/*
 * Forwards lifecycle events to MyApplication: on ON_START it calls onMoveToForeground. When a
 * MethodCallsLogger is given, it first asks the logger to approve the call, so the same event does
 * not trigger the method twice.
 */
package sytatec.com.administradorgym;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for MyApplication
 * Handles lifecycle events
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

    final MyApplication application;

    MyApplication_LifecycleAdapter(MyApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = (logger != null);

        // The any-event pass has nothing to dispatch here.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                application.onMoveToForeground();
            }
        }
    }
}
