/*
 * Passes each MeasurementApi call to the delegate supplied at construction and returns the
 * delegate's result unchanged. Callers can therefore hold this final wrapper in place of the
 * delegate. It keeps no state besides the delegate and adds no logic, so results, threading and
 * failures all come from the delegate.
 */
package app.measurement.proxy;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.measurement.MeasurementApi;

public final class MeasurementProxy extends MeasurementProxyBase {

    /**
     * Set once in the constructor and never null afterwards; being final, it can be read but not
     * replaced.
     */
    public final MeasurementApi delegate;

    public MeasurementProxy(MeasurementApi delegate) {
        // A null delegate fails here with a NullPointerException whose message is "null
        // reference", so none of the forwarding methods need their own null check.
        Objects.requireNonNull(delegate, "null reference");
        this.delegate = delegate;
    }

    @Override
    public final long getTimestamp() {
        return this.delegate.getTimestamp();
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        this.delegate.setDefaultEventParameters(bundle);
    }

    @Override
    public final void setUserId(String userId) {
        this.delegate.setUserId(userId);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.delegate.logEvent(origin, name, params);
    }

    @Override
    public final int getMaxUserProperties(String appId) {
        return this.delegate.getMaxUserProperties(appId);
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String packageName) {
        return this.delegate.getConditionalUserProperties(origin, packageName);
    }

    @Override
    public final String getCurrentScreenName() {
        return this.delegate.getCurrentScreenName();
    }

    @Override
    public final String getGmpAppId() {
        return this.delegate.getGmpAppId();
    }

    @Override
    public final String getCachedAppInstanceId() {
        return this.delegate.getCachedAppInstanceId();
    }

    @Override
    public final Map<String, Object> getUserProperties(
            String origin, String name, boolean includeInternal) {
        return this.delegate.getUserProperties(origin, name, includeInternal);
    }

    @Override
    public final void clearConditionalUserProperty(String name) {
        this.delegate.clearConditionalUserProperty(name);
    }

    @Override
    public final void setConditionalUserProperty(String origin, String name, Bundle params) {
        this.delegate.setConditionalUserProperty(origin, name, params);
    }
}
