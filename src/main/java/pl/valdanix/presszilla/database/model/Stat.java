/*
 * Records usage statistics as rows in a local table and turns them into the JSON payload that
 * ServiceWrapper.postStats sends. Each recording inserts a row with a fresh random uuid and start
 * and finish timestamps; newInstanceForceSync posts at once, while newInstancePostponedSync posts
 * only after more than 30 rows are queued or more than a day has passed since the last send.
 * createParam groups the stored rows by Mode into separate arrays, and toJsonNode adds device
 * details captured once in static fields when the class loads. Mode and Type are stored as their
 * integer codes.
 */
package pl.valdanix.presszilla.database.model;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.application.PressZillaApplication;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.time.Time;

@Table(name = "stats")
public final class Stat extends Model
{
    public final static String TAG = Stat.class.getSimpleName();
    /**
     * Formats both timestamps in the device's default time zone with 24-hour HH hours.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String platform = "Android";
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final String device = Build.MANUFACTURER + " " + Build.PRODUCT + " (" + Build.MODEL + " / " + Build.DEVICE + ")";
    private static int resolutionX;
    private static int resolutionY;

    /**
     * Runs once when the class is first used, so the application context must already be available
     * then. The shorter side always becomes X: a 1920x1080 landscape screen stores X=1080 and
     * Y=1920.
     */
    static
    {
        final WindowManager wm = (WindowManager) PressZillaApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        if (size.x < size.y) {
            resolutionX = size.x;
            resolutionY = size.y;
        } else {
            resolutionX = size.y;
            resolutionY = size.x;
        }
    }

    @Column(name = "finished_at")
    protected String finishedAt;
    @Column(name = "mode")
    protected int mode;
    @Column(name = "object_id")
    protected int objectId;
    @Column(name = "secondary_object_id")
    protected int secondaryObjectId;
    @Column(name = "started_at")
    protected String startedAt;
    @Column(name = "type")
    protected int type;
    /**
     * Every row gets a random uuid when created, so REPLACE only applies if a row with the same
     * uuid is saved again.
     */
    @Column(name = "uuid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    protected String uuid;
    @Column(name = "value")
    protected int value;

    /**
     * An unknown stored code reads back as APPLICATION.
     */
    @NotNull
    public Mode getMode()
    {
        return Mode.get(mode);
    }

    public int getObjectId()
    {
        return objectId;
    }

    public int getSecondaryObjectId()
    {
        return secondaryObjectId;
    }

    @NotNull
    public String getStartedAt()
    {
        return startedAt;
    }

    @NotNull
    public String getFinishedAt()
    {
        return finishedAt;
    }

    @NotNull
    public String getUuid()
    {
        return uuid;
    }

    @NotNull
    public Type getType()
    {
        return Type.get(type);
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Only one id key is written, chosen by mode, so objectId goes out under a different name per
     * mode; a row with an unknown mode code falls back to the APPLICATION key. rodzaj carries the
     * raw type code.
     */
    @NotNull
    public JsonNode toJsonNode()
    {
        ObjectNode object = JsonNodeFactory.instance.objectNode();

        object.put("ilosc", value);

        Mode mode = getMode();
        switch (mode) {
            case APPLICATION:
                object.put("id_tytulu", objectId);
                break;
            case ARTICLE:
                object.put("id_artykulu", objectId);
                break;
            case PUBLICATION:
                object.put("id_wydania", objectId);
                break;
            case BANNER:
                object.put("id_baneru", objectId);
                break;
        }

        object.put("moment_rozpoczecia", startedAt);
        object.put("moment_zakonczenia", finishedAt);
        object.put("rodzaj", type);
        // -1 means no secondary id and is sent as JSON null instead of -1.
        object.put("id_czytelnika", (secondaryObjectId == -1 ? null : secondaryObjectId));
        object.put("platforma", platform);
        object.put("wersja_os", sdkVersion);
        object.put("urzadzenie", device);
        object.put("rozdzielczosc_x", resolutionX);
        object.put("rozdzielczosc_y", resolutionY);

        return object;
    }

    public static void purge()
    {
        new Delete().from(Stat.class).execute();
    }

    /**
     * Returns the first row with that mode, or null when there is none.
     */
    @Nullable
    public static Stat getSingle(@NotNull Mode mode)
    {
        return new Select().from(Stat.class).where("mode =?", mode.code).executeSingle();
    }

    @NotNull
    public static List<Stat> get(@NotNull Mode mode)
    {
        return new Select().from(Stat.class).where("mode =?", mode.code).execute();
    }

    /**
     * Collects the uuid of every stored row in query order; these are the keys delete(uuid) takes.
     */
    public static List<String> getIds()
    {
        List<Stat> stats = new Select().from(Stat.class).execute();
        List<String> names = new ArrayList<String>();
        for (Stat stat : stats) {
            names.add(stat.uuid);
        }

        return names;
    }

    public static void delete(@NotNull String uuid)
    {
        new Delete().from(Stat.class).where("uuid =?", uuid).execute();
    }

    /**
     * Builds one object with up to four arrays, one per mode, leaving out any array whose mode has
     * no rows, so an empty table gives an empty object. Rows are only read here, never removed.
     */
    public static JsonNode createParam()
    {
        ObjectNode node = JsonNodeFactory.instance.objectNode();

        List<Stat> stats = get(Mode.APPLICATION);
        if(!stats.isEmpty())
        {
            ArrayNode aplikacja = JsonNodeFactory.instance.arrayNode();
            for(Stat stat : stats)
            {
                aplikacja.add(stat.toJsonNode());
            }
            node.set("aplikacja", aplikacja);
        }

        stats = get(Mode.BANNER);
        if(!stats.isEmpty())
        {
            ArrayNode banery = JsonNodeFactory.instance.arrayNode();
            for(Stat stat : stats)
            {
                banery.add(stat.toJsonNode());
            }
            node.set("banery", banery);
        }

        stats = get(Mode.PUBLICATION);
        if(!stats.isEmpty())
        {
            ArrayNode wydania = JsonNodeFactory.instance.arrayNode();
            for(Stat stat : stats)
            {
                wydania.add(stat.toJsonNode());
            }
            node.set("wydania", wydania);
        }

        stats = get(Mode.ARTICLE);
        if(!stats.isEmpty())
        {
            ArrayNode artykuly = JsonNodeFactory.instance.arrayNode();
            for(Stat stat : stats)
            {
                artykuly.add(stat.toJsonNode());
            }
            node.set("artykuly", artykuly);
        }

        return node;
    }

    public static void newInstanceForceSync(@NotNull Mode mode, @NotNull Type type, int objectId, int secondaryObjectId, int value, long startedTime)
    {
        // The row is saved before the post, so the post includes it.
        newInstance(mode, type, objectId, secondaryObjectId, value, startedTime);
        ServiceWrapper.postStats();
    }

    public static void newInstancePostponedSync(@NotNull Mode mode, @NotNull Type type, int objectId, int secondaryObjectId, int value, long startedTime)
    {
        newInstance(mode, type, objectId, secondaryObjectId, value, startedTime);

        // Posts once the table holds more than 30 rows, so the 31st triggers it, or when more than
        // 86,400,000 ms (one day) have passed since the stored last send time.
        if (count() > 30 || ((System.currentTimeMillis() - Preferences.getLastStatsSendTime()) > (1000 * 60 * 60 * 24))) {
            ServiceWrapper.postStats();
        }
    }

    /**
     * Selects only _id; the result is the number of rows.
     */
    private static int count()
    {
        return new Select("_id").from(Stat.class).count();
    }

    /**
     * startedAt comes from the caller's millisecond time and finishedAt from the current time, so
     * each stat spans from the given start to the moment it is recorded.
     */
    private static void newInstance(Mode mode, Type type, int objectId, int secondaryObjectId, int value, long startedTime)
    {
        Stat s = new Stat();
        long now = Time.Current.inMiliseconds();
        s.uuid = UUID.randomUUID().toString();
        s.mode = mode.code;
        s.type = type.code;
        s.secondaryObjectId = secondaryObjectId;
        s.objectId = objectId;
        s.value = value;
        s.startedAt = DATE_FORMAT.format(new Date(startedTime));
        s.finishedAt = DATE_FORMAT.format(new Date(now));
        s.save();
    }

    public enum Type
    {
        VISITS(0),
        DOWNLOADS(1),
        TIME(2),
        FAILED_DOWNLOADS(3);

        private final int code;

        Type(int value)
        {
            code = value;
        }

        /**
         * Returns VISITS when no constant has the code, so an unknown stored value reads back as a
         * visit.
         */
        public static Type get(int code)
        {
            for (Type type : Type.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return Type.VISITS;
        }
    }

    public enum Mode
    {
        APPLICATION(1),
        ARTICLE(2),
        PUBLICATION(3),
        BANNER(4);

        private final int code;

        Mode(int value)
        {
            code = value;
        }

        /**
         * Returns APPLICATION when no constant has the code.
         */
        public static Mode get(int code)
        {
            for (Mode mode : Mode.values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return Mode.APPLICATION;
        }
    }
}
