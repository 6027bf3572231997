/*
 * Plays the device's side for the tests: one local backend for the whole run, records seeded
 * straight into its store, a login stored as the app stores it, and screens started from the
 * intents the app fires. Waiting is done by turning the Robolectric main looper in small steps
 * while the backend answers on other threads: waitUntil polls a condition, and settle waits until
 * the app's HTTP client is idle. startBackend must run before seed, wallet or settle-dependent
 * calls, since they read the static backend. All access to the store takes its lock.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.user.UserStorage;

import backend.AccountMethods;
import backend.BackendServer;
import backend.Store;

import com.elberix.company.bean.UserInfo;
import com.elberix.company.constant.Api;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import http.HttpRequestFactory;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The host's part, as a device would do it: the backend, the main thread's turns and the start of each screen. */
public class Host {
    /**
     * Null until the first startBackend, then reused by every later call.
     */
    public static BackendServer backend;

    /** Starts the backend stand-in on a free port and points the app at it. */
    public static BackendServer startBackend() throws IOException {
        // Only the first call starts a server; later calls return the same one, so records stay in
        // its store across tests.
        if (backend == null) {
            backend = BackendServer.start(0);
            // Port 0 lets the system pick a free port; the app reads the chosen one from this
            // property.
            System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
        }
        return backend;
    }

    private static int lastPhone = 0;

    /** A phone number no test has used yet. */
    public static String newPhone() {
        // The counter starts at 0, so the first number is 13900000001 and each later one is one
        // higher.
        return String.valueOf(13900000000L + ++lastPhone);
    }

    /** A new user in the backend's store: 1 worker (with a job category chosen), 2 company. */
    public static Store.User newUser(int userType) throws IOException {
        Store store = startBackend().store();
        synchronized (store) {
            // The second argument, null, is passed through as it is; a worker also gets category
            // "1" below, so it starts with a job category set.
            Store.User user = store.createUser(newPhone(), null);
            user.user_type = userType;
            if (userType == 1) {
                user.isset_cate = "1";
                user.categorys = Collections.singletonList("1");
            }
            return user;
        }
    }

    /** The password as the app sends it and the backend keeps it: Base64 (URL-safe, one line) of it and the shared suffix. */
    public static String encode(String password) {
        // The URL-safe flag uses - and _ instead of + and /, and NO_WRAP keeps the output on one
        // line.
        return Base64.encodeToString((password + Api.DATA_BASE64_END).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** A new record of the backend's table: a new id under idKey, the key/value pairs (text, number or null), made now. */
    public static JsonObject seed(String table, String idKey, Object... pairs) {
        Store store = backend.store();
        synchronized (store) {
            JsonObject record = new JsonObject();
            record.addProperty(idKey, store.nextId(table));
            // Pairs alternate key, value; an odd count throws, and a value that is neither a
            // Number nor a String fails the cast.
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] instanceof Number) {
                    record.addProperty((String) pairs[i], (Number) pairs[i + 1]);
                } else {
                    // A null value is stored as a JSON null under the key.
                    record.addProperty((String) pairs[i], (String) pairs[i + 1]);
                }
            }
            // Set last, so it replaces any create_at given in the pairs; the value is in seconds.
            record.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.table(table).add(record);
            return record;
        }
    }

    /** The user's wallet as the backend makes it, with the balance (in fen), an empty staging fund and no pay password. */
    public static JsonObject wallet(Store.User user, int balance) {
        Store store = backend.store();
        synchronized (store) {
            JsonObject wallet = new JsonObject();
            String id = store.nextId("wallets");
            wallet.addProperty("uid", user.uid);
            wallet.addProperty("fp_id", id);
            wallet.addProperty("fpe_id", id);
            wallet.addProperty("balance", balance);
            wallet.addProperty("earnings_balance", 0);
            wallet.add("pay_password", null);
            store.table("wallets").add(wallet);
            return wallet;
        }
    }

    /** A record's value under the key, as text. */
    public static String id(JsonObject record, String key) {
        // Throws when the key is missing; inside waitUntil that counts as "not yet".
        return record.get(key).getAsString();
    }

    /** Stores the user as the app does after logging in, with a new token (once the last user's requests are done). */
    public static UserInfo loginAs(Store.User user) throws IOException {
        // Waits out the last user's requests so their answers do not arrive after the token
        // changes.
        settle();
        Store store = startBackend().store();
        String token;
        synchronized (store) {
            token = store.newToken(user);
        }
        // The user is converted exactly as the backend answers a login, so the stored UserInfo
        // matches what the app would have saved.
        UserInfo info = new Gson().fromJson(AccountMethods.userInfo(user, token), UserInfo.class);
        UserStorage.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(info);
        return info;
    }

    /** Lets time pass on the main thread until the condition holds (answers from the backend arrive on it), at most 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The limit can be changed through the wait.ms property, given in milliseconds.
        long end = System.currentTimeMillis() + Long.getLong("wait.ms", 10000);
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock 100 ms, so posted delays and timers on the main thread fire.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (holds(condition)) {
                return true;
            }
            try {
                // A short real pause gives the backend and OkHttp threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** A condition over views still being filled counts as not holding yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The next screen the app asked for, or null when it asks for none within the wait. */
    public static Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call returns a newer one;
        // the array lets the lambda hand it out.
        waitUntil(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Only intents that name a component class work here; an implicit intent fails.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Waits until the first requests of the new screen have been answered.
        settle();
        return controller.get();
    }

    /** Lets the main thread run until no request to the backend is under way and every answer has been handled. */
    public static void settle() {
        try {
            // Reads the private client field by reflection, so renaming that field breaks every
            // wait.
            Field field = HttpRequestFactory.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(HttpRequestFactory.getInstance());
            int quiet = 0;
            long end = System.currentTimeMillis() + 10000;
            // Needs three idle polls in a row, about 30 ms, so a request fired from an answer
            // still counts; after 10 s it returns without error.
            while (quiet < 3 && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // Any running or queued call resets the count to 0.
                quiet = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0 ? quiet + 1 : 0;
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A reflection failure, such as a missing field, stops the test outright.
            throw new IllegalStateException(e);
        }
    }
}
