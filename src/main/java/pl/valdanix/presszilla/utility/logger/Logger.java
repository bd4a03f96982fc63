/*
 * Gates calls to android.util.Log behind per-level switches held in static fields. Those switches
 * stay false until create copies them from an Options object, so nothing is logged before create
 * runs. Each level method checks its switch first, then resolves a tag. An explicit tag is used as
 * given, while a missing one is built from the stack trace as the caller's method name, optionally
 * led by its simple or full class name. An optional prefix is put before either kind of tag, and
 * create writes all of this static state without locking.
 */
package pl.valdanix.presszilla.utility.logger;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Logger {

  /**
   * Frames from the getter up to the caller of the public method are the getter, formatAutoTag,
   * resolveTag and the level method such as debug, which puts the caller at offset 4. Adding or
   * removing a call layer between a public method and the getters shifts this offset.
   */
  private static final int CLASS_STACK_DEPTH = 4;
  private static final int METHOD_STACK_DEPTH = 4;

  /**
   * All switches start false, so every level method does nothing until create is called.
   */
  private static boolean classDisplayed       = false;
  private static boolean debugEnabled         = false;
  private static boolean errorEnabled         = false;
  private static boolean infoEnabled          = false;
  private static boolean loggingEnabled       = false;
  private static boolean packageDisplayed     = false;
  private static boolean prefixEnabled        = false;
  private static boolean verboseEnabled       = false;
  private static boolean warnEnabled          = false;

  /**
   * Put before every tag when prefixEnabled is set, and empty otherwise.
   */
  private static String prefix = "";
  public static final String TAG = Logger.class.getSimpleName();

  private Logger() {
  }

  /**
   * Replaces every switch from the options. When the master switch is off, all other switches are
   * forced off whatever the options say. The prefix is then cleared too, because it is chosen
   * after the switches are set.
   */
  public static void create(@NotNull final Options options) {
    loggingEnabled = options.loggingEnabled;

    if(!loggingEnabled) {
      packageDisplayed = false;
      classDisplayed = false;
      verboseEnabled = false;
      debugEnabled = false;
      infoEnabled = false;
      warnEnabled = false;
      errorEnabled = false;
      prefixEnabled = false;
    } else {
      verboseEnabled = options.verboseEnabled;
      debugEnabled = options.debugEnabled;
      infoEnabled = options.infoEnabled;
      warnEnabled = options.warnEnabled;
      errorEnabled = options.errorEnabled;
      packageDisplayed = options.packageDisplayed;
      classDisplayed = options.classDisplayed;
      prefixEnabled = options.prefixEnabled;
    }

    if(prefixEnabled) {
      // With TAG as "Logger", a tag "Md5" becomes "Logger @ Md5".
      prefix = TAG + " @ ";
    } else {
      prefix = "";
    }
  }

  public static void debug(@NotNull final String message) {
    if(debugEnabled) {
      // The switch is tested before resolveTag, so a disabled level never pays for walking the
      // stack.
      Log.d(resolveTag(null), message);
    }
  }

  public static void debug(@NotNull final String tag, @NotNull final String message) {
    if(debugEnabled) {
      Log.d(resolveTag(tag), message);
    }
  }

  public static void debug(@NotNull final String tag, @NotNull final String message,
      @NotNull final Throwable throwable) {
    if(debugEnabled) {
      Log.d(resolveTag(tag), message, throwable);
    }
  }

  public static void debug(@NotNull final String message,
      @NotNull final Throwable throwable) {
    if(debugEnabled) {
      Log.d(resolveTag(null), message, throwable);
    }
  }

  public static void error(@NotNull final String message) {
    if(errorEnabled) {
      Log.e(resolveTag(null), message);
    }
  }

  public static void error(@NotNull final String tag, @NotNull final String message) {
    if(errorEnabled) {
      Log.e(resolveTag(tag), message);
    }
  }

  public static void error(@NotNull final String tag, @NotNull final String message,
                          @NotNull final Throwable throwable) {
    if(errorEnabled) {
      Log.e(resolveTag(tag), message, throwable);
    }
  }

  public static void error(@NotNull final String message,
                          @NotNull final Throwable throwable) {
    if(errorEnabled) {
      Log.e(resolveTag(null), message, throwable);
    }
  }

  /**
   * packageDisplayed takes precedence over classDisplayed. For a caller method bar in class
   * a.b.Foo, package mode gives "a.b.Foo.bar", class mode gives "Foo.bar" and neither gives "bar".
   * A nested class a.b.Foo$Inner gives "Foo$Inner.bar" in class mode, since only dots are split
   * on.
   */
  private static String formatAutoTag() {
    String tag;

    if(packageDisplayed) {
      // The two getters each take their own stack trace, but both are called directly from here,
      // so the same depth reaches the same caller frame.
      tag = String.format("%s.%s", getClassName(), getMethodName());
    } else if(classDisplayed) {
      final String[] path = getClassName().split("\\.");
      tag = String.format("%s.%s", path[path.length - 1], getMethodName());
    } else {
      tag = getMethodName();
    }

    return tag;
  }

  // The caller of the public logging method is the depth's number of frames above the getter.
  // The runtime's own frames come before the getter (one on a JVM, two on Android), so the
  // getter's frame is looked up rather than assumed.
  private static String getClassName() {
    final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    return stack[ownFrame(stack) + CLASS_STACK_DEPTH].getClassName();
  }

  private static String getMethodName() {
    final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    return stack[ownFrame(stack) + METHOD_STACK_DEPTH].getMethodName();
  }

  // The first frame of this class in the trace: the getter that took it.
  private static int ownFrame(final StackTraceElement[] stack) {
    int frame = 0;
    // Ends because the getter that captured the trace is a Logger frame. Any runtime frames before
    // it are skipped.
    while (!stack[frame].getClassName().equals(Logger.class.getName())) {
      frame++;
    }
    return frame;
  }

  public static void info(@NotNull final String message) {
    if(infoEnabled) {
      Log.i(resolveTag(null), message);
    }
  }

  public static void info(@NotNull final String tag, @NotNull final String message) {
    if(infoEnabled) {
      Log.i(resolveTag(tag), message);
    }
  }

  public static void info(@NotNull final String tag, @NotNull final String message,
                           @NotNull final Throwable throwable) {
    if(infoEnabled) {
      Log.i(resolveTag(tag), message, throwable);
    }
  }

  public static void info(@NotNull final String message,
                           @NotNull final Throwable throwable) {
    if(infoEnabled) {
      Log.i(resolveTag(null), message, throwable);
    }
  }

  /**
   * An explicit tag always wins over the automatic one, and formatAutoTag runs only when tag is
   * null.
   */
  @NotNull
  private static String resolveTag(@Nullable final String tag) {
    String tmpTag;

    if(prefixEnabled) {
      tmpTag = String.format("%s%s", prefix, tag != null ? tag : formatAutoTag());
    } else {
      tmpTag = tag != null ? tag : formatAutoTag();
    }

    return tmpTag;
  }

  public static void verbose(@NotNull final String message) {
    if(verboseEnabled) {
      Log.v(resolveTag(null), message);
    }
  }

  public static void verbose(@NotNull final String tag, @NotNull final String message) {
    if(verboseEnabled) {
      Log.v(resolveTag(tag), message);
    }
  }

  public static void verbose(@NotNull final String tag, @NotNull final String message,
                             @NotNull final Throwable throwable) {
    if(verboseEnabled) {
      Log.v(resolveTag(tag), message, throwable);
    }
  }

  public static void verbose(@NotNull final String message,
                          @NotNull final Throwable throwable) {
    if(verboseEnabled) {
      Log.v(resolveTag(null), message, throwable);
    }
  }

  public static void warn(@NotNull final String message) {
    if(warnEnabled) {
      Log.w(resolveTag(null), message);
    }
  }

  public static void warn(@NotNull final String tag, @NotNull final String message) {
    if(warnEnabled) {
      Log.w(resolveTag(tag), message);
    }
  }

  public static void warn(@NotNull final String tag, @NotNull final String message,
                             @NotNull final Throwable throwable) {
    if(warnEnabled) {
      Log.w(resolveTag(tag), message, throwable);
    }
  }

  public static void warn(@NotNull final String message,
                             @NotNull final Throwable throwable) {
    if(warnEnabled) {
      Log.w(resolveTag(null), message, throwable);
    }
  }

  /**
   * Immutable snapshot of the builder's switches. Logger.create reads its private fields directly,
   * which Java allows because Options is nested in Logger.
   */
  public static class Options {

    private boolean classDisplayed = false;
    private boolean debugEnabled = false;
    private boolean errorEnabled = false;
    private boolean infoEnabled = false;
    private boolean loggingEnabled = false;
    private boolean packageDisplayed = false;
    private boolean prefixEnabled = false;
    private boolean verboseEnabled = false;
    private boolean warnEnabled = false;

    private Options(Builder builder) {
      loggingEnabled = builder.loggingEnabled;
      verboseEnabled = builder.verboseEnabled;
      debugEnabled = builder.debugEnabled;
      infoEnabled = builder.infoEnabled;
      warnEnabled = builder.warnEnabled;
      errorEnabled = builder.errorEnabled;
      packageDisplayed = builder.packageDisplayed;
      classDisplayed = builder.classDisplayed;
      prefixEnabled = builder.prefixEnabled;
    }

    public static class Builder {

      private boolean classDisplayed = false;
      private boolean debugEnabled = false;
      private boolean errorEnabled = false;
      private boolean infoEnabled = false;
      private boolean loggingEnabled = false;
      private boolean packageDisplayed = false;
      private boolean prefixEnabled = false;
      private boolean verboseEnabled = false;
      private boolean warnEnabled = false;

      /**
       * The master switch is required, and every level and display switch stays off until set.
       */
      public Builder(final boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
      }

      /**
       * If both flags are true, the full class name is shown, since formatAutoTag checks
       * packageDisplayed first.
       */
      public Builder autoTag(final boolean packageDisplayed, final boolean classDisplayed) {
        this.classDisplayed = classDisplayed;
        this.packageDisplayed = packageDisplayed;

        return this;
      }

      /**
       * Copies the current switch values, so later builder calls do not change Options already
       * built.
       */
      public Options build() {
        return new Options(this);
      }

      public Builder debug(final boolean enabled) {
        this.debugEnabled = enabled;

        return this;
      }

      public Builder error(final boolean enabled) {
        this.errorEnabled = enabled;

        return this;
      }

      public Builder info(final boolean enabled) {
        this.infoEnabled = enabled;

        return this;
      }

      public Builder prefix(final boolean enabled) {
        this.prefixEnabled = enabled;

        return this;
      }

      public Builder verbose(final boolean enabled) {
        this.verboseEnabled = enabled;

        return this;
      }

      public Builder warn(final boolean enabled) {
        this.warnEnabled = enabled;

        return this;
      }
    }
  }
}
