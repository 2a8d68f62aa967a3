/*
 * Encodes a StorageMetrics by adding its single storageMetrics value to an EncoderContext as field
 * 1 with default integer encoding. The descriptor is built once in the static block, where the one
 * ProtoFieldValue is stored under its annotation type and then wrapped in an unmodifiable copy.
 */
package app.metrics.encoders;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.MessageEncoder;
import app.encoding.proto.ProtoField;
import app.encoding.proto.ProtoFieldValue;
import app.metrics.model.StorageMetrics;

public final  class StorageMetricsEncoder implements MessageEncoder {
    public static final StorageMetricsEncoder instance = new StorageMetricsEncoder();
    public static final FieldSpec storageMetricsDescriptor;

    static  {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;
        ProtoFieldValue tag1 = new ProtoFieldValue(1, policy);
        HashMap properties = new HashMap();
        properties.put(tag1.annotationType (), tag1);
        storageMetricsDescriptor = new FieldSpec("storageMetrics", Collections.unmodifiableMap(new HashMap(properties)) , null);
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        StorageMetrics storageMetrics = (StorageMetrics) obj;
        EncoderContext context = (EncoderContext) obj2;
        // The value goes through add rather than addNumber, so the context handles it as an
        // object, not as a raw number.
        context.add(storageMetricsDescriptor, storageMetrics.storageMetrics);
    }
}
