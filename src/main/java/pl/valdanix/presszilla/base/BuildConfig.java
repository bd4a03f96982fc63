package pl.valdanix.presszilla.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.edipresse.mamotoja";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mamo_to_ja";
  public static final int VERSION_CODE = 1094;
  public static final String VERSION_NAME = "1.0.9.4";
  // Fields from the variant
  public static final boolean LOGGING_ENABLED = false;
  public static final String FOLDER_NAME = "MTJ";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final int TITLE_ID = 6;
  public static final boolean DEVELOPER_VERSION = false;
}
