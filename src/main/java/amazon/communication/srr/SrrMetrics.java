package amazon.communication.srr;

/**
 * Metric name constants for the SRR program; changing a value renames the metric it records.
 */
public class SrrMetrics {

    /**
     * Program identifier the timing metrics below are reported under.
     */
    public static final String PROGRAM_ID = "Srr";

    /**
     * Time taken to sign a request.
     */
    public static final String TIME_SIGN_REQUEST = "TimeSignRequest";
    /**
     * Time taken to create and execute (write / read) request / response to endpoint.
     */
    public static final String TIME_HTTP_CLIENT_EXECUTE_REQUEST = "TimeHttpClientExecuteRequest";
    /**
     * Time taken to create and connect to the endpoint.
     */
    public static final String TIME_HTTP_URL_CONNECTION_CONNECT = "TimeHttpURLConnectionConnect";
}
