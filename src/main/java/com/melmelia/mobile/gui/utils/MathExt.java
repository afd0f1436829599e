package com.melmelia.mobile.gui.utils;

/**
 * Inverse trigonometric functions, all built on one rational approximation of atan.
 */
public class MathExt {


    // rational approximation of atan for small arguments
    private static double atanCore(double t) {
        double gn = t * t;
        double numerator = (((16.15364129822302 * gn + 268.42548195503974) * gn
                + 1153.029351540485) * gn + 1780.406316433197) * gn + 896.7859740366387;

        double denominator = ((((gn + 58.95697050844462) * gn + 536.2653740312153)
                * gn + 1666.7838148816338) * gn + 2079.33497444541) * gn + 896.7859740366387;
        return (t * (numerator / denominator));
    }

    /**
     * Input must be non-negative. tan(pi/8) ≈ 0.4142 and tan(3pi/8) ≈ 2.4142 split the range so
     * atanCore only sees |t| ≤ 0.4142. x = 1 gives pi/4 + atanCore(0) = pi/4.
     */
    private static double atanReduce(double theValue) {
        if (theValue < 0.41421356237309504880168872) {
            return atanCore(theValue);
        } else if (theValue > 2.4142135623730950488016887) {
            return 1.5707963267948966192313216916 - atanCore(1.0 / theValue);
        } else {
            return 0.78539816339744830961566084582 + atanCore((theValue - 1) / (theValue + 1));
        }
    }

    public static double atan(double theValue) {
        // Uses odd symmetry, atan(-x) = -atan(x).
        if (theValue > 0) return atanReduce(theValue);
        return -atanReduce(-theValue);
    }


    public static double atan2(double y, double x) {
        double angle;

        // This also holds when x is 0 or negligible next to y, giving ±pi/2 by the sign of y. So
        // atan2(0, 0) is pi/2.
        if ((y + x) == y) {                // is x or y infinity or NaN ?
            angle = (y >= 0) ? Math.PI / 2 : -Math.PI / 2;
        } else {
            // For negative x the result is shifted by pi. y = 1, x = -1 gives atan(-1) + pi =
            // 3pi/4.
            if (x < 0.0) {                  // compute using atan() and reflection formulas
                angle = atan(y / x);
                if (angle <= 0.0) {
                    angle = angle + Math.PI;
                } else {
                    angle = angle - Math.PI;
                }
            } else {
                angle = atan(y / x);
            }
        }

        return (angle);
    }

    public static double asin(double x) {
        int     negate = 0;

        // Restrict arguments to first quadrant and set flag for second quadrant.
        if (x < 0.0) {
            x = -x;
            negate++;
        }

        // If argument is out of range for asin, return quiet NaN
        if (x > 1.0) {
            return Double.NaN;
        }

        // Threshold depends on accuracy of sqrt and reciprocal functions.
        if (x > 0.7) {
            // Near 1 this uses asin(x) = pi/2 - atan(sqrt(1-x²)/x), which avoids dividing by a
            // small sqrt(1-x²).
            double x2 = x;

            // For highest accuracy, reduce argument.
            x = Math.sqrt(1.0 - x * x);
            x = (atan(x/x2));
            x = Math.PI/2.0 - x;
        } else {
            // Approximate asin directly.
            x = (atan(x/Math.sqrt(1.0 - x * x)));
        }

        // Adjust result to be the second quadrant answer if required.
        return (negate>0)? -x : x;
   }


   /**
    * acos(x) = pi/2 - asin(x), and input outside [-1, 1] gives NaN.
    */
   public static double acos(double x) {
        if (x > 1.0 || x < -1.0) {
            return Double.NaN;
        } else  return Math.PI / 2.0 - asin(x);
   }


}
