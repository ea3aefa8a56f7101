package at.rensato.dogfight;

import java.text.DecimalFormat;

public class Geometry {
  /**
   * Angle of the vector from (x2, y2) to (x, y), in radians within [-PI, PI].
   */
  public static double angleBetween(double x, double y, double x2, double y2) {
    return Math.atan2(y - y2, x - x2);
  }

  public static double angleBetween(float x, float y, float x2, float y2) {
    return Math.atan2(y - y2, x - x2);
  }

  public static boolean anyNull(Object[] a) {
    if (a == null) {
      return true;
    }
    for (int i = 0; i < a.length; i++) {
      if (a[i] == null) {
        return true;
      }
    }
    return false;
  }

  public static double distance(double x, double y, double x2, double y2) {
    return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
  }

  public static String formatNumber(float toFormat) {
    // At most two decimals, with trailing zeros dropped: 3.10 formats as "3.1" and 2.0 as "2".
    return (new DecimalFormat("#.##")).format(toFormat);
  }

  public static boolean isWithinRange(double x, double y, double x2, double y2, double r) {
    // The comparison is strict, so a point exactly r away counts as outside.
    return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2)) < r;
  }

  public static int roundToInt(float f){
	  return Math.round(f);
  }

  /**
   * Projects a polar coordinate onto the x axis.
   *
   * @param angle angle in radians
   * @param r radius
   * @return the x coordinate
   */
  public static double projectX(double angle, double r) {
    return Math.cos(angle) * r;
  }

  /**
   * Projects a polar coordinate onto the y axis.
   *
   * @param angle angle in radians
   * @param r radius
   * @return the y coordinate
   */
  public static double projectY(double angle, double r) {
    return Math.sin(angle) * r;
  }

  /**
   * Wraps an angle in radians into the range [0, 2*PI).
   * @param angle angle in radians
   * @return the wrapped angle
   */
  public static float normalizeAngle(float angle){
    float r = angle % (float) (Math.PI * 2);
    // Java's % keeps the sign of the dividend, so -1 stays -1 and then becomes about 5.283.
    if(r < 0) r += (float) (Math.PI * 2);
    return r;
  }
}
