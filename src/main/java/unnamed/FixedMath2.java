/*
 * Fixed-point multiply and divide with 17 fractional bits, so 1.0 is 131072.
 */
package unnamed;

public final class FixedMath2 {
   public static int mulFixed(int a, int b) {
      return (int)((long)a * b >> 17);
   }

   public static int divFixed(int a, int b) {
      return (int)(((long)a << 17) / b);
   }
}
