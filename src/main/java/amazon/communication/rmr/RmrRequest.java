package amazon.communication.rmr;

import amazon.communication.ConnectionAcquisitionFailedException;
import amazon.communication.MissingCredentialsException;
import amazon.communication.connection.IllegalConnectionStateException;
import amazon.communication.connection.TransmissionFailedException;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * One request created by an RmrManager, whose outcome is reported to its RmrResponseHandler.
 */
public interface RmrRequest {
    /**
     * This method will cancel the request.
     */
    @FireOsSdk
    public void cancelRequest();

    /**
     * This method will cancel the request.
     *
     * @param rmrResponseException the exception to be passed in to
     *        {@link RmrResponseHandler#onError(RmrRequest, RmrResponseException)}.
     */
    @FireOsSdk
    public void cancelRequest(RmrResponseException rmrResponseException);

    /**
     * Initiates a request.
     *
     * @throws ConnectionAcquisitionFailedException
     * @throws MissingCredentialsException
     * @throws TransmissionFailedException
     * @throws IllegalConnectionStateException
     */
    @FireOsSdk
    public void startRequest() throws ConnectionAcquisitionFailedException, MissingCredentialsException,
            TransmissionFailedException, IllegalConnectionStateException;

}
