/*
 * Fetches the queued message list from the restaurant manager service, caches it, announces it
 * with a MessageListUpdated event and plays the message sound when a message needs attention.
 * Besides scheduled runs, it answers RequestUpdate events, either from the cache or by forcing an
 * immediate fetch that bypasses the worker's rate limit. A failed fetch leaves the previous cached
 * list in place.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amazon.ember.restaurant.merchant.http.RestaurantManagerRequest;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.JSONUtil;
import com.amazon.ember.restaurant.merchant.util.SoundPlayer;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * Worker for checking for new messages.
 */

public class MessageWorker extends Worker {

    /**
     * Event that consumers of this worker's message list can register for to get update information.
     */
    public static class MessageListUpdated {

        private Bundle mList;

        public MessageListUpdated(Bundle messageList) {
            mList = messageList;
        }

        public Bundle getMessageList() {
            return mList;
        }
    }

    /**
     * Event that can be sent to trigger a check for all new messages.
     */
    public static class RequestUpdate {
        public boolean mForceServerLoad;

        public RequestUpdate(boolean forceServerLoad) {
            mForceServerLoad = forceServerLoad;
        }

        public RequestUpdate() {
            mForceServerLoad = false;
        }
    }

    private static final String MESSAGE_LIST_PATH = "/businesses/rest-manager/messages/list";
    private static final String REMIND_LATER_TIME = "remindLaterTime";
    private static final String MESSAGE_LIST_METRIC = "MessageList";
    private static final String MESSAGE_LIST = "messageList";
    private static final String DATE_TIME_ZONE_FORMAT = "M/d/yyyy H:mm:ssZ";

    private static final boolean USE_TOKEN = true;

    /**
     * Last successfully fetched list, shared between scheduled runs and handleUpdateRequested. It
     * is null until the first successful fetch and again after a forced reload.
     */
    private Bundle mMessageList;

    private ScheduledExecutorService mScheduler;

    public MessageWorker(Context context) {
        super("messagesRefreshMilliseconds", context);
        // Registering is what lets handleUpdateRequested receive RequestUpdate events.
        EmberRestaurantApplication.safeRegister(this);
    }

    @Override
    protected Boolean doWork() {
        if (mScheduler != null) {
            mScheduler.shutdownNow();
            mScheduler = null;
        }

        Bundle newMessageList = fetchMessageList(mApplicationContext);

        // Returning here keeps mMessageList untouched, so a later cached request still gets the
        // older list.
        if (newMessageList == null) { // fetch failure
            return false;
        }

        mMessageList = newMessageList;

        EmberRestaurantApplication.safePost(new MessageListUpdated(mMessageList));

        Parcelable[] messages = mMessageList.getParcelableArray(MESSAGE_LIST);
        if (messages != null && messages.length > 0) {
            boolean shouldNotify = false;

            // Times are parsed as month/day/year, then 24-hour time and a numeric zone offset.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_TIME_ZONE_FORMAT);

            // A message needs attention if it has no remind-later time or that time has already
            // passed. The first such message ends the scan, so the sound plays at most once per
            // run. A time that cannot be parsed is logged and that message is treated as not due.
            for (Parcelable message : messages) {
                String remindLaterTime = ((Bundle) message).getString(REMIND_LATER_TIME);
                if (TextUtils.isEmpty(remindLaterTime)) {
                    shouldNotify = true;
                    break;
                }

                // Reminders are present, check for expired reminders
                Date remindLaterDate = null;
                try {
                    remindLaterDate = dateFormatter.parse(remindLaterTime);
                } catch (Exception e) {
                    ALog.error(String.format("[MESSAGE_UPDATER] Could not parse date: %s", remindLaterTime), e);
                }

                if (remindLaterDate != null && remindLaterDate.before(new Date())) {
                    shouldNotify = true;
                    break;
                }
            }
            if (shouldNotify) {
                SoundPlayer.playSound(mApplicationContext, SoundPlayer.SoundType.Message);
            }
        }
        return true;
    }

    /**
     * Fetches the list of queued messages synchronously.
     *
     * @param context
     * @return - A Bundle containing the message list, with each message as a Bundle.
     * Returns null on failure.
     */
    private static Bundle fetchMessageList(Context context) {
        // Any failure, from the request or from JSON parsing, is logged and becomes a null result.
        Bundle ret = null;

        try {
            String res = RestaurantManagerRequest.getInstance().get(context, MESSAGE_LIST_PATH, MESSAGE_LIST_METRIC, USE_TOKEN);
            JSONObject jsonObj = new JSONObject(res);
            ret = JSONUtil.getBundle(jsonObj);
        } catch (Exception e) {
            ALog.error("[MESSAGE_UPDATER] Could not fetch message list", e);
        }

        return ret;
    }

    @Subscribe
    public void handleUpdateRequested(RequestUpdate request) {
        // A forced load drops the cache so the fetch path below is taken.
        if (request.mForceServerLoad) {
            mMessageList = null;
        }

        if (mMessageList != null) {
            EmberRestaurantApplication.safePost(new MessageListUpdated(mMessageList));
        } else {
            // Clearing the last-run time makes call skip the frequency check, and call stamps a
            // new run time, so the next scheduled run is counted from this one. The fetch runs
            // synchronously inside this handler.
            forceNextRun();
            call();
        }
    }
}
