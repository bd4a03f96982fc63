/*
 * Checks three small rules without any screens. Code.getByCode maps numeric server codes to enum
 * values, with UNKNOWN for anything it does not know. Configuration.create takes its logging
 * switch from a boolean or from a boolean resource id, and replaces the session token.
 * Logger.create gates every log level on its first builder argument.
 */
package pl.valdanix.presszilla;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.network.Code;
import pl.valdanix.presszilla.utility.logger.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server code mapping, and the logging switches of Configuration and Logger.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void serverCodesMapToTheirMeaning() {
        assertEquals(Code.OK, Code.getByCode(1));
        assertEquals(Code.WRONG_CREDENTIALS, Code.getByCode(102));
        assertEquals(Code.EXPIRED_TOKEN, Code.getByCode(104));
        // Code 103 lies between known codes yet still maps to UNKNOWN, as does 0, so neither gap
        // nor zero yields null.
        assertEquals(Code.UNKNOWN, Code.getByCode(103));
        assertEquals(Code.UNKNOWN, Code.getByCode(0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void configurationReadsLoggingFromAResource() {
        Context context = RuntimeEnvironment.getApplication();
        String session = Configuration.getSessionToken();

        // Under the sw600dp qualifier R.bool.isTablet resolves to true, so logging is on; create
        // also issues a new session token and leaves the endpoint empty when none was given.
        Configuration.create(new Configuration.Options.Builder(context).logging(R.bool.isTablet).build());
        assertTrue(Configuration.isLogEnabled());
        assertNotEquals(session, Configuration.getSessionToken());
        assertEquals("", Configuration.getEndPoint());

        // The later logging(0) call overrides logging(true), and resource id 0 leaves logging off.
        Configuration.create(new Configuration.Options.Builder(context).logging(true).logging(0).build());
        assertFalse(Configuration.isLogEnabled());
    }

    @Test
    public void loggerLevelsFollowTheMasterSwitch() {
        // With the master switch false, debug and error print nothing even though each is enabled.
        Logger.create(new Logger.Options.Builder(false).debug(true).error(true).prefix(true).build());
        Logger.debug("Tag", "off");
        Logger.error("Tag", "off");
        assertTrue(logged("off").isEmpty());

        // With the master switch on, only debug is enabled, so info is dropped; the one line
        // logged carries the prefixed tag "Logger @ Tag".
        Logger.create(new Logger.Options.Builder(true).debug(true).prefix(true).build());
        Logger.debug("Tag", "on");
        Logger.info("Tag", "on");
        List<ShadowLog.LogItem> on = logged("on");
        assertEquals(1, on.size());
        assertEquals(Log.DEBUG, on.get(0).type);
        assertEquals("Logger @ Tag", on.get(0).tag);
    }

    private static List<ShadowLog.LogItem> logged(String message) {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches on the exact message, so lines with other text logged during the run are
            // ignored.
            if (message.equals(item.msg)) {
                items.add(item);
            }
        }
        return items;
    }
}
