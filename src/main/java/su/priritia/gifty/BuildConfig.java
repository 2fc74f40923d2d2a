package su.priritia.gifty;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
