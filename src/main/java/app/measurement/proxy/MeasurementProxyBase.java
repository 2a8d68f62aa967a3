/*
 * Abstract type that implements MeasurementApi without adding any members; MeasurementProxy
 * extends it.
 */
package app.measurement.proxy;

import app.measurement.MeasurementApi;

public abstract class MeasurementProxyBase implements MeasurementApi {}
