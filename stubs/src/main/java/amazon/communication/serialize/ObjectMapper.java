// Stand-in for the device-communication SDK's ObjectMapper (not served by any registry; the device communication service behind it runs only on Fire OS devices).
// Beans are written and read as JSON with Jackson.
package amazon.communication.serialize;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ObjectMapper {
    private final com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    ObjectMapper() {
    }

    public ByteBuffer serialize(Object bean) {
        try {
            return ByteBuffer.wrap(mapper.writeValueAsBytes(bean));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Could not serialize " + bean.getClass(), e);
        }
    }

    public <T> T deserialize(InputStream content, Class<T> beanClass) throws IOException {
        return mapper.readValue(content, beanClass);
    }
}
