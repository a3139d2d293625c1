// Stand-in for the device-communication SDK's SrrRequest (not served by any registry; the device communication service behind it runs only on Fire OS devices).
package amazon.communication.srr;

import amazon.communication.authentication.RequestContext;
import amazon.communication.identity.EndpointIdentity;

import com.amazon.client.metrics.MetricEvent;

import org.apache.http.client.methods.HttpRequestBase;

public class SrrRequest {
    private final HttpRequestBase request;
    private final EndpointIdentity endpointIdentity;
    private final int timeout;

    private SrrRequest(Builder builder) {
        request = builder.request;
        endpointIdentity = builder.endpointIdentity;
        timeout = builder.timeout;
    }

    public HttpRequestBase getRequest() {
        return request;
    }

    public EndpointIdentity getEndpointIdentity() {
        return endpointIdentity;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private HttpRequestBase request;
        private EndpointIdentity endpointIdentity;
        private int timeout;

        /**
         * Requests are not signed here, so the context is not kept.
         */
        public Builder setRequestContext(RequestContext requestContext) {
            return this;
        }

        public Builder setRequest(HttpRequestBase request) {
            this.request = request;
            return this;
        }

        public Builder setEndpointIdentity(EndpointIdentity endpointIdentity) {
            this.endpointIdentity = endpointIdentity;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * No request metrics are kept here.
         */
        public Builder setMetricEvent(MetricEvent metricEvent) {
            return this;
        }

        public SrrRequest build() {
            return new SrrRequest(this);
        }
    }
}
