/*
 * Encodes a ClientMetricsWrapper by adding its client metrics to the EncoderContext under one
 * field. Its descriptor is built from the name alone through FieldSpec.of, with no ProtoFieldValue
 * attached here.
 */
package app.metrics.encoders;

import java.io.IOException;

import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.MessageEncoder;

public final  class ClientMetricsWrapperEncoder implements MessageEncoder {
    public static final ClientMetricsWrapperEncoder instance = new ClientMetricsWrapperEncoder();
    public static final FieldSpec clientMetricsDescriptor;

    static {
        clientMetricsDescriptor = FieldSpec.of("clientMetrics");
    }

    @Override
    public void encode(Object obj, Object obj2) throws IOException {
        ClientMetricsWrapper clientMetricsWrapper = (ClientMetricsWrapper) obj;
        ((EncoderContext) obj2).add(clientMetricsDescriptor, clientMetricsWrapper.getClientMetrics());
    }
}
