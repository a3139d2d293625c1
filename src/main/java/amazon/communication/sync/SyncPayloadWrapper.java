package amazon.communication.sync;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

import java.nio.ByteBuffer;

/**
 * Wraps a sync message payload together with its message ID and an optional error code.
 */
public class SyncPayloadWrapper
{
    /**
     * Error code when there is no listener set for a specific type.
     */
    @FireOsSdk
    public static final Integer NO_LISTENER_ERROR = 1;

    /**
     * Every field starts as null and no setter checks its argument, so any getter may return null.
     */
    private String messageId;
    private ByteBuffer payload;
    /**
     * Boxed so that null can mean no error; NO_LISTENER_ERROR is one defined value.
     */
    private Integer errorCode;

    /**
     * This constructor does not do anything.
     */
    @FireOsSdk
    public SyncPayloadWrapper() { }

    /**
     * This is used to set the message ID in the wrapper such that the response from a request can
     * be correlated to that request.
     *
     * @param msgId The message ID
     */
    @FireOsSdk
    public void setMessageId(final String msgId)
    {
        messageId = msgId;
    }

    /**
     * This is used to set the wrapped payload.
     *
     * @param payload The payload
     */
    @FireOsSdk
    public void setPayload(final ByteBuffer payload)
    {
        // The buffer reference is stored as given, so later changes to its position or contents by
        // the caller show through getPayload.
        this.payload = payload;
    }

    /**
     * This is used to set the error code of the wrapper.
     *
     * @param errorCode The error code
     */
    @FireOsSdk
    public void setErrorCode(final Integer errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * This is used to get the message ID.
     *
     * @return The message ID
     */
    @FireOsSdk
    public String getMessageId()
    {
        return messageId;
    }

    /**
     * This is used to get the wrapped payload.
     *
     * @return The payload
     */
    @FireOsSdk
    public ByteBuffer getPayload()
    {
        return payload;
    }

    /**
     * This is used to get the error code.
     *
     * @return The error code
     */
    @FireOsSdk
    public Integer getErrorCode()
    {
        return errorCode;
    }
}
