/*
 * Runnable that, when run, makes its stored alert the current screen on AppBase.display.
 */
import javax.microedition.lcdui.Alert;

final class AlertSetter implements Runnable
{
    public void run()
    {
        AppBase.display.setCurrent(alert);
    }
    AlertSetter(Alert alert)
    {
        this.alert = alert;
    }
    private final Alert alert;
}
