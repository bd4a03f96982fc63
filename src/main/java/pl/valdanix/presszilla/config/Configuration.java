/*
 * Holds process-wide settings in static fields that the rest of the app reads through static
 * getters. A caller builds an Options value with the nested Builder, passing an application
 * context so boolean resources can be resolved. It then hands the Options to create, which copies
 * the values into the static fields and generates a fresh session token. Until create runs, the
 * string getters return null and logging reads false.
 */
package pl.valdanix.presszilla.config;

import android.content.Context;
import android.content.res.Resources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.utility.other.Md5;

public final class Configuration {

    public static final String TAG = Configuration.class.getSimpleName();
    private static String buildName;
    private static String endpoint;
    private static boolean logEnabled;
    private static String sessionToken;

    private Configuration() {
    }

    /**
     * Each call replaces every setting and generates a new session token, so a token read before a
     * second call no longer matches the current one.
     */
    public static void create(@NotNull Options options) {
        sessionToken = Md5.createSessionToken();
        logEnabled = options.loggingEnabled;
        buildName = options.buildName;
        endpoint = options.endpoint;
    }

    @Nullable
    public static String getBuildName() {
        return buildName;
    }

    @Nullable
    public static String getEndPoint() {
        return endpoint;
    }

    @Nullable
    public static String getSessionToken() {
        return sessionToken;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static final class Options {
        private String buildName = "";
        private String endpoint = "";

        private boolean loggingEnabled = false;

        /**
         * The field initializers are overwritten here, so the empty-string and false defaults that
         * actually apply are the Builder's.
         */
        private Options(@NotNull Builder builder) {
            this.loggingEnabled = builder.loggingEnabled;
            this.buildName = builder.buildName;
            this.endpoint = builder.endpoint;
        }

        public static final class Builder {

            /**
             * Used only by logging(int) to resolve a boolean resource.
             */
            private final Context applicationContext;

            private String buildName = "";

            private String endpoint = "";

            private boolean loggingEnabled = false;

            public Builder(@NotNull Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            @NotNull
            public Options build() {
                return new Options(this);
            }

            @NotNull
            public Builder buildName(String buildName) {
                this.buildName = buildName;
                return this;
            }

            @NotNull
            public Builder endpoint(String endpoint) {
                this.endpoint = endpoint;
                return this;
            }

            @NotNull
            public Builder logging(boolean enabled) {
                this.loggingEnabled = enabled;
                return this;
            }

            /**
             * Reads the flag from a boolean resource; a missing resource id turns logging off
             * instead of throwing. Whichever of the two logging overloads is called last wins.
             */
            @NotNull
            public Builder logging(int loggingEnabledResId) {
                boolean enabled;
                try {
                    enabled = applicationContext.getResources().getBoolean(loggingEnabledResId);
                } catch (Resources.NotFoundException notFoundEx) {
                    enabled = false;
                }
                loggingEnabled = enabled;
                return this;
            }
        }
    }

}
