package com.amazon.uitoolkit.reactnative.components;

import java.util.UUID;

/**
 * A model object for keeping track of an outstanding Request from Java to JavaScript.
 * Fetched when dispatching an event to JavaScript to acquire a new callback request.
 * The primary property of a request is it's externally defined ID (a UUID currently).
 * The ID can be acquired via getRequestId() and is used on the JavaScript side to fulfill the request.
 */
public class CallbackRequest {

    /**
     * Never reassigned, so the ID handed to JavaScript and the one later used to look up the
     * result stay the same for the life of the request.
     */
    private final UUID mRequestUUID;

    /**
     * A CallbackRequest object, that is to be dispatched to the JavaScript side returning the given RequestId as argument.
     * Shouldn't be called by clients. See dispatch().
     * @param requestUUID the externally defined ID of the callback request.
     */
    public CallbackRequest(UUID requestUUID) {
        // No null check is made here; a null ID would later fail as a map key lookup only if the
        // caller passes one.
        mRequestUUID = requestUUID;
    }

    /**
     * The RequestId of this callback request, which is returned by the JavaScript side
     * to specify that the callback request is fullfilled.
     */
    public UUID getRequestId() {
        return mRequestUUID;
    }
}
