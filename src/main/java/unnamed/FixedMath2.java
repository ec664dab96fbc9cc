package unnamed;

public final class FixedMath2 {
   public static int mulFixed(int a, int b) {
      long product = (long)a * (long)b;
      return (int)(product >> 17);
   }

   public static int divFixed(int a, int b) {
      long shifted = (long)a << 17;
      return (int)(shifted / (long)b);
   }
}
