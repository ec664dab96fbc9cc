/*
 * Performs 16.16 fixed-point arithmetic on plain ints, with sine and cosine read from
 * quarter-degree tables that the static block fills once. Angles are degrees in 16.16, so 23592960
 * is one full turn.
 */
package unnamed;

public final class FixedMath {

    // Quarter-degree lookup tables in 16.16 fixed point
    private static int[] sinTable = new int[1440];
    private static int[] cosTable = new int[1440];
    private static int[] angleTable = new int[1440];

    private FixedMath() {
    }

    static int toFixed(int n) {
        return n << 16;
    }

    /**
     * Converts ten-thousandths to 16.16 through a long, so 5000 becomes 32768, which is 0.5.
     */
    static int fromScaled(int n) {
        return (int) (((long) n << 16) / 10000L);
    }

    static int toInt(int n) {
        return n >> 16;
    }

    /**
     * The long product keeps 1.5 times 2.0 (98304 * 131072) from overflowing before the shift back
     * gives 196608.
     */
    static int fixedMul(int a, int b) {
        return (int) ((long) a * b >> 16);
    }

    /**
     * A zero divisor returns 0 instead of throwing ArithmeticException.
     */
    static int fixedDiv(int num, int den) {
        if (den == 0) {
            return 0;
        }
        return (int) (((long) num << 16) / den);
    }

    static int sin(int angle) {
        while (angle > 23592960) {
            angle -= 23592960;
        }
        while (angle < 0) {
            angle += 23592960;
        }
        return sinTable[searchAngle(angle)];
    }

    /**
     * Binary search for the largest table angle that is not above the input, which rounds down to
     * a quarter degree. For example, 10.6 degrees gives index 42, which is 10.5.
     */
    private static int searchAngle(int angle) {
        if (angle > angleTable[1439]) {
            return 1439;
        }

        int lo = 0;
        int hi = 1439;

        while (hi - lo > 1) {
            int mid = (lo + hi) >> 1;
            if (angleTable[mid] > angle) {
                hi = mid;
            } else if (angleTable[mid] < angle) {
                lo = mid;
            } else {
                return mid;
            }
        }
        return lo;
    }

    static int cos(int angle) {
        while (angle > 23592960) {
            angle -= 23592960;
        }
        while (angle < 0) {
            angle += 23592960;
        }
        return cosTable[searchAngle(angle)];
    }

    /**
     * Bisects for at most 100 rounds and returns as soon as mid squared is within 655 of n. For
     * 4.0 (262144), the first mid, 131072, squares exactly to 4.0 and is returned.
     */
    static int fixedSqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int lo = 0;
        int hi = n < 65536 ? 65536 : n; // a root below 1.0 is above n
        int mid = 0;
        for (int i = 0; i < 100; i++) {
            mid = (hi + lo) >> 1;
            long sq = ((long) mid * mid) >> 16;
            long diff = sq - n;
            if (diff > 0L) {
                hi = mid;
            } else {
                lo = mid;
            }
            if (diff < 0L) {
                diff = -diff;
            }
            if (diff <= 655L) {
                return mid;
            }
        }
        return mid;
    }

    /**
     * When y is 0, gives 0 for positive x and 180 degrees otherwise, including at the origin. For
     * other y, it uses a linear formula in a ratio of x and |y|, negates the result for negative
     * y, scales it by 3754927 and wraps it into 0..360 degrees.
     */
    static int atan2(int y, int x) {
        if (y == 0) {
            return x > 0 ? 0 : 180 * 0x10000;
        }

        int quarterPi = 51471;
        int threeQuarterPi = 51471 * 3;

        int yAbs = y;

        if (yAbs < 0) {
            yAbs = -yAbs;
        }

        if (yAbs == 0) {
            return 0;
        }

        int result;

        if (x >= 0) {
            result = quarterPi - fixedMul(quarterPi, fixedDiv(x - yAbs, x + yAbs));
        } else {
            result = threeQuarterPi - fixedMul(quarterPi, fixedDiv(x + yAbs, yAbs - x));
        }

        if (y < 0) {
            result = -result;
        }

        result = fixedMul(result, 3754927);

        if (result > 23592960) {
            result -= 23592960;
        }
        if (result < 0) {
            result += 23592960;
        }

        return result;
    }

    static {
        // Values are truncated to ten-thousandths before conversion, so no table entry is finer
        // than that.
        float step = 0.25f;

        for (int i = 0; i < 1440; i++) {
            float deg = i * step;
            float rad = (float) (deg * 0.017453292519943295);

            float s = (float) Math.sin(rad);
            float c = (float) Math.cos(rad);

            sinTable[i] = fromScaled((int) (s * 10000.0f));
            cosTable[i] = fromScaled((int) (c * 10000.0f));
            angleTable[i] = (int) (deg * 65536.0f);
        }
    }
}
