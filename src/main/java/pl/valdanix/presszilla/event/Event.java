/*
 * Sends app-wide events through one Otto bus that only accepts calls on the main thread. `produce`
 * queues a task on the main looper that attaches any payload to the constant, publishes the
 * constant through `event()` and then clears `last`. `Bus.join` and `Bus.leave` queue registration
 * the same way, so these calls run in the order they were made.
 */
package pl.valdanix.presszilla.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Produce;
import com.squareup.otto.ThreadEnforcer;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.utility.logger.Logger;

/**
 * Enum to hold all possible events
 */

public enum Event {
    GENERAL_NETWORK_FAILURE_EVENT,
    USER_LOGIN_SUCCESS,
    USER_LOGIN_FAILURE,
    USER_LOGOUT_SUCCESS,
    USER_LOGOUT_FAILURE,
    PUBLICATIONS_DOWNLOAD_SUCCESS,
    PUBLICATIONS_DOWNLOAD_FAILURE,
    TOKEN_EXPIRED,
    LOGIN_FRAGMENT_REQUESTED,
    LOADING_FRAGMENT_REQUESTED,
    BACKSTACK_REQUESTED,
    MAIN_ACTIVITY_REQUESTED,
    PUBLICATION_EDITED,
    READ_ACTIVITY_REQUESTED,
    ARTICLE_EDITED,
    PUBLICATION_DETAILS_REQUESTED,
    REQUEST_INDEX_EVENT,
    USER_REGISTER_FAILURE,
    REGISTER_FRAGMENT_REQUESTED,
    USER_REGISTER_SUCCESS,
    BUY_SKU,
    KIOSK_SCOPE,
    LIBRARY_SCOPE,
    USER_PASSWORD_SUCCESS,
    USER_PASSWORD_FAILURE,
    OPEN_MENU,
    REGISTER_GCM_ID_SUCCESS,
    REGISTER_GCM_ID_FAILURE,
    BUY_SUCCESS,
    BUY_FAILURE,
    USER_RESET_PASSWORD_SUCCESS,
    USER_RESET_PASSWORD_FAILURE,
    BANNERS_SUCCESS,
    UPDATE_DOWNLOAD_PROGRESS,
    DISPLAY_MOBILE_DATA_WARNING_DIALOG,
    CANCEL_DOWNLOAD,
    NEW_VERSION,
    GET_SKU_DETAILS,
    GET_OFFER_SKU_DETAILS,
    GET_OWNED;

    private static final String TAG = Event.class.getSimpleName();
    /**
     * `ThreadEnforcer.MAIN` makes the bus reject calls from any other thread, which is why every
     * register, unregister and post below goes through `handler`.
     */
    private static com.squareup.otto.Bus bus = new com.squareup.otto.Bus(ThreadEnforcer.MAIN, "main");
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds a constant only while one queued `produce` task is running; it is null at all other
     * times.
     */
    private static Event last = null;

    /**
     * One array per constant, shared by all subscribers and replaced only by a `produce` call that
     * has arguments.
     */
    private Object[] data;

    public Object[] getData() {
        return data;
    }

    public void produce(final Object... data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A call with no arguments keeps the payload of the last call that had some, so
                // subscribers may see stale data.
                if (data.length > 0) {
                    Event.this.data = data;
                }
                last = Event.this;
                Logger.warn(TAG, String.format("Firing event %s", name()));
                bus.post(event());
                // Clearing after the post means `event()` returns null outside a publish.
                last = null;
            }
        });
    }

    /**
     * Returns the constant now being posted, or null when no post is in progress.
     */
    @Produce
    protected static Event event() {
        return last;
    }

    public static final class Bus {
        private Bus() {
        }

        /**
         * Registration is queued, so it takes effect only after main-looper tasks that were posted
         * before it.
         */
        public static void join(@NotNull final Object object) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bus.register(object);
                }
            });
        }

        public static void leave(@NotNull final Object object) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bus.unregister(object);
                }
            });
        }
    }

}
