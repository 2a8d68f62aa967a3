/*
 * Registers a measurement event listener with a shared host, at most once per listener as judged
 * by equals. The listener is stored in host.listeners as a pair with a wrapper, and only the
 * wrapper is passed on to the measurement service. When a service is present, registration is
 * tried on the calling thread. If there is no service, or that call throws one of the listed
 * exceptions, the work goes to the host's executor as a RegisterListenerTask.
 */
package analytics.listener;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.Objects;

import measurement.RegisterListenerTask;
import measurement.MeasurementListenerWrapper;
import measurement.MeasurementHost;

import callbacks.MeasurementEventCallback;

public class EventListenerRegistrar {
    public final MeasurementHost measurementHost;

    public interface MeasurementEventListener extends MeasurementEventCallback {

    }

    /**
     * Add an event listener to be called when a notifiable event occurs.
     *
     * @param eventListener The event listener to be called when a notifiable event occurs.
     */
    public void addEventListener(MeasurementEventListener eventListener) {
        MeasurementListenerWrapper measurementListenerWrapper;
        MeasurementHost measurementHost = this.measurementHost;
        Objects.requireNonNull(measurementHost);
        // The duplicate scan and the add run under the same lock, so two concurrent calls with
        // equal listeners cannot both insert a pair.
        synchronized (measurementHost.listeners) {
            int i = 0;
            while (true) {
                if (i >= measurementHost.listeners.size()) {
                    measurementListenerWrapper = new MeasurementListenerWrapper(eventListener);
                    measurementHost.listeners.add(new Pair(eventListener, measurementListenerWrapper));
                    break;
                } else if (eventListener.equals(measurementHost.listeners.get(i).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                } else {
                    i++;
                }
            }
        }

        if (measurementHost.measurementService != null) {
            try {
                // On success the method returns here, so the executor fallback below runs only
                // when there is no service or this call threw.
                measurementHost.measurementService.registerOnMeasurementEventListener(measurementListenerWrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // The task gets the same wrapper that was stored in the list, so the host holds one
        // wrapper per listener whichever thread registers it.
        RegisterListenerTask registerTask = new RegisterListenerTask(measurementHost, measurementListenerWrapper);
        measurementHost.executor.execute(registerTask);
    }

    public EventListenerRegistrar(MeasurementHost measurementHost) {
        this.measurementHost = measurementHost;
    }
}
