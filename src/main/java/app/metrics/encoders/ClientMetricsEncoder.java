/*
 * Encodes a ClientMetrics as four fields added to an EncoderContext in tag order: window (1),
 * logSourceMetrics (2), globalMetrics (3) and appNamespace (4). Each descriptor is built once in
 * the static block from a field name and a single ProtoFieldValue that gives the tag and default
 * integer encoding. Every field goes through context.add rather than addNumber, so each value is
 * handed to the context as an object to encode.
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
import app.metrics.model.ClientMetrics;

public final class ClientMetricsEncoder implements MessageEncoder {
    public static final ClientMetricsEncoder instance = new ClientMetricsEncoder();
    public static final FieldSpec windowDescriptor;
    public static final FieldSpec logSourceMetricsDescriptor;
    public static final FieldSpec globalMetricsDescriptor;
    public static final FieldSpec appNamespaceDescriptor;

    static {
        ProtoField.IntEncoding policy = ProtoField.IntEncoding.DEFAULT;

        // In protobuf encoding the tag number, not the name, identifies a field. Renumbering a tag
        // therefore breaks compatibility with data already encoded.
        ProtoFieldValue tag1 = new ProtoFieldValue(1,policy);
        HashMap hashMap = new HashMap ();
        hashMap.put(tag1.annotationType (), tag1);
        windowDescriptor = new FieldSpec("window", Collections.unmodifiableMap(new HashMap(hashMap)), null );

        ProtoFieldValue tag2 = new ProtoFieldValue(2, policy);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(tag2.annotationType (),tag2 );
        logSourceMetricsDescriptor = new FieldSpec("logSourceMetrics",Collections.unmodifiableMap(new HashMap(hashMap2)), null);

        ProtoFieldValue tag3 = new ProtoFieldValue( 3,policy);
        HashMap hashMap3 = new HashMap ();
        hashMap3.put(tag3.annotationType (), tag3);
        globalMetricsDescriptor = new FieldSpec("globalMetrics", Collections.unmodifiableMap(new HashMap(hashMap3)), null);

        ProtoFieldValue tag4 = new ProtoFieldValue(4,policy);
        HashMap hashMap4 = new HashMap ();
        hashMap4.put(tag4.annotationType (), tag4);
        appNamespaceDescriptor = new FieldSpec("appNamespace", Collections.unmodifiableMap(new HashMap(hashMap4)), null);
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        ClientMetrics clientMetrics = (ClientMetrics) obj;
        EncoderContext context = (EncoderContext) obj2;
        // obj must be a ClientMetrics and obj2 an EncoderContext, or the casts throw
        // ClassCastException before anything is added.
        context.add(windowDescriptor, clientMetrics.window);
        context.add(logSourceMetricsDescriptor, clientMetrics.logSourceMetrics);
        context.add(globalMetricsDescriptor, clientMetrics.globalMetrics);
        context.add(appNamespaceDescriptor, clientMetrics.appNamespace);
    }
}
