/**
 * Vibrates the shared display for the given duration, ignoring data.
 */
public class VibrationHelper
{
  public VibrationHelper()
  {
  }

  public static void vibrate(int data, long durationInMilliseconds)
  {
    DisplayHelper.display.vibrate((int) durationInMilliseconds);
  }
}
