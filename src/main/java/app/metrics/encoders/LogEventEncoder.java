/*
 * Encodes a LogEvent as two object fields through context.add: logSource with tag 1 and
 * logEventDropped with tag 2. The static block builds each FieldSpec once from the field name and
 * a ProtoFieldValue that holds its tag and default integer encoding.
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
import app.metrics.model.LogEvent;

public final class LogEventEncoder implements MessageEncoder {
    public static final LogEventEncoder instance = new LogEventEncoder();
    public static final FieldSpec logSourceDescriptor;
    public static final FieldSpec logEventDroppedDescriptor;

    static {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;

        ProtoFieldValue policy1 = new ProtoFieldValue(1, policy);
        HashMap h2 = new HashMap();
        h2.put(policy1.annotationType (), policy1);
        logSourceDescriptor = new FieldSpec("logSource", Collections.unmodifiableMap(new HashMap(h2)), null);
        ProtoFieldValue policy2 = new ProtoFieldValue(2, policy);
        HashMap h22 = new HashMap();
        h22.put(policy2.annotationType(), policy2);
        logEventDroppedDescriptor = new FieldSpec("logEventDropped", Collections.unmodifiableMap(new HashMap(h22)), null );
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        LogEvent logEvent = (LogEvent) obj;
        EncoderContext context = (EncoderContext) obj2;
        // Both fields go through add, so the nested logEventDropped value is passed to the context
        // whole. A wrong argument type fails at the casts with ClassCastException.
        context.add(logSourceDescriptor, logEvent.logSource);
        context.add(logEventDroppedDescriptor, logEvent.logEventDropped);
    }
}
