package cn.drabevex.airconditioner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.airconditioner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1043;
  public static final String VERSION_NAME = "1.0.43";
}
