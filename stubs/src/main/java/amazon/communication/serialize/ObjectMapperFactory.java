// Stand-in for the device-communication SDK's ObjectMapperFactory (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.serialize;

public class ObjectMapperFactory {
    public enum ContentType {
        JSON("application/json");

        private final String mimeType;

        ContentType(String mimeType) {
            this.mimeType = mimeType;
        }

        @Override
        public String toString() {
            return mimeType;
        }
    }

    public static ObjectMapper newObjectMapper(ContentType contentType) {
        return new ObjectMapper();
    }
}
