package app.compat;

import app.back.BackCallback;
import app.backimpl.Api34BackCallback;

import java.lang.reflect.Field;

/**
 * Uses {@link Api34BackCallback} when the SDK level is 34 or newer, or when it cannot be read.
 */
public class ApiLevelDelegate extends app.platform.BaseApiLevelDelegate {


  @Override
  public BackCallback createBackCallback() {
    if (isAtLeastSdk(34)) {
      return new Api34BackCallback();
    } else {
      return super.createBackCallback();
    }
  }

  /**
   * An unknown level counts as new enough, so the API 34 callback is chosen.
   */
  private boolean isAtLeastSdk(int level) {
    Integer sdk = SdkLevelHolder.instance.sdkInt;
    return sdk == null || sdk >= level;
  }

  /**
   * Holder idiom: the reflective lookup runs once, on first use, during class initialization.
   */
  private static final class SdkLevelHolder {
    // Load the SDK integer through reflection
    final public static SdkLevelHolder instance = new SdkLevelHolder();
    public final Integer sdkInt;


    SdkLevelHolder() {
      Integer level = null;
      try {
        // Any failure of the reflective lookup leaves the level unknown instead of throwing.
        Class<?> buildClz = Class.forName("android.os.Build$VERSION");
        Field f = buildClz.getField("SDK_INT");
        Object levelObj = f.get(null);
        if (levelObj instanceof Integer) {
          level = (Integer) levelObj;
        }
      } catch (Throwable ignore) {
      }
      // Zero or negative values are treated as unknown too.
      if (level != null && level > 0) {
        sdkInt = level;
      } else {
        // Unknown value
        sdkInt = null;
      }
    }
  }
}
