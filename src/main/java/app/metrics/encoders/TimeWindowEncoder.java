/*
 * Encodes a TimeWindow as two numeric fields through context.addNumber: startMs with tag 1 and
 * endMs with tag 2. Here instance is assigned inside the static block, before the descriptors are
 * built, rather than at its declaration.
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
import app.metrics.model.TimeWindow;

public final  class TimeWindowEncoder implements MessageEncoder {
    public static final TimeWindowEncoder instance;
    public static final FieldSpec startMsDescriptor;
    public static final FieldSpec endMsDescriptor;

    static {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;
        // The implicit constructor reads no descriptors, so creating instance before them does no
        // harm. encode reads the descriptors only after class initialization has finished.
        instance = new TimeWindowEncoder();
        ProtoFieldValue policy1 = new ProtoFieldValue(1, policy);
        HashMap h2 = new HashMap();
        h2.put(policy1.annotationType (), policy1);
        startMsDescriptor = new FieldSpec("startMs", Collections.unmodifiableMap(new HashMap(h2)), null);
        ProtoFieldValue policy2 = new ProtoFieldValue(2, policy);
        HashMap h22 = new HashMap();
        h22.put(policy2.annotationType(), policy2);
        endMsDescriptor = new FieldSpec("endMs", Collections.unmodifiableMap(new HashMap(h22)), null );
    }


    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        TimeWindow timeWindow = (TimeWindow) obj;
        EncoderContext context = (EncoderContext) obj2;
        context.addNumber(startMsDescriptor, timeWindow.startMs);
        context.addNumber(endMsDescriptor, timeWindow.endMs);
    }
}
