/*
 * Encodes a CacheSizeMetrics into an EncoderContext as two numeric fields: currentCacheSizeBytes
 * with tag 1 and maxCacheSizeBytes with tag 2. The static block builds each FieldSpec once. Each
 * one pairs a field name with a ProtoFieldValue that carries its tag and the default integer
 * encoding. The shared instance then reuses these descriptors for every encode call.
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
import app.metrics.model.CacheSizeMetrics;

public final class CacheSizeMetricsEncoder implements MessageEncoder {
    public static final CacheSizeMetricsEncoder instance = new CacheSizeMetricsEncoder();
    public static final FieldSpec currentCacheSizeBytesDescriptor;
    public static final FieldSpec maxCacheSizeBytesDescriptor;

    static {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;

        ProtoFieldValue policy1 = new ProtoFieldValue(1, policy);
        HashMap h2 = new HashMap();
        // The map is keyed by annotation type, so each FieldSpec holds one property. Copying it
        // into an unmodifiable map keeps later changes to h2 from reaching the descriptor.
        h2.put(policy1.annotationType (), policy1);
        currentCacheSizeBytesDescriptor = new FieldSpec("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap(h2)), null);
        ProtoFieldValue policy2 = new ProtoFieldValue(2, policy);
        HashMap h22 = new HashMap();
        h22.put(policy2.annotationType(), policy2);
        maxCacheSizeBytesDescriptor = new FieldSpec("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap(h22)), null );
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        CacheSizeMetrics cacheSizeMetrics = (CacheSizeMetrics) obj;
        EncoderContext context = (EncoderContext) obj2;
        // The casts above are unchecked, so passing any other object types throws
        // ClassCastException.
        context.addNumber(currentCacheSizeBytesDescriptor, cacheSizeMetrics.currentCacheSizeBytes);
        context.addNumber(maxCacheSizeBytesDescriptor, cacheSizeMetrics.maxCacheSizeBytes);
    }
}
