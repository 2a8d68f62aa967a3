/*
 * Encodes a LogEventDropped as two fields: eventsDroppedCount, a number with tag 1, and reason, an
 * object field with tag 3. Both descriptors are built once in the static block and reused by the
 * shared instance.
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
import app.metrics.model.LogEventDropped;

public final class LogEventDroppedEncoder implements MessageEncoder {
    public static final LogEventDroppedEncoder instance = new LogEventDroppedEncoder();
    public static final FieldSpec eventsDroppedCountDescriptor;
    public static final FieldSpec reasonDescriptor;

    static {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;

        ProtoFieldValue policy1 = new ProtoFieldValue(1, policy);
        HashMap h2 = new HashMap();
        h2.put(policy1.annotationType (), policy1);
        eventsDroppedCountDescriptor = new FieldSpec("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(h2)), null);
        // This second field uses tag 3, not 2. Readers match fields by tag rather than by
        // declaration order, so this number must stay as it is.
        ProtoFieldValue policy2 = new ProtoFieldValue(3, policy);
        HashMap h22 = new HashMap();
        h22.put(policy2.annotationType(), policy2);
        reasonDescriptor = new FieldSpec("reason", Collections.unmodifiableMap(new HashMap(h22)), null);
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        LogEventDropped logEventDropped = (LogEventDropped) obj;
        EncoderContext context = (EncoderContext) obj2;
        // The count is written through addNumber as a numeric value, while reason goes through add
        // and is handed to the context as an object.
        context.addNumber(eventsDroppedCountDescriptor, logEventDropped.eventsDroppedCount);
        context.add(reasonDescriptor, logEventDropped.reason);
    }
}
