/*
 * Picks the first screen: on the first startApp, a Subscription-URL property of at least five
 * characters leads to a LaunchScreen configured from application properties, otherwise the normal
 * AppBase startup runs. Later startApp calls go straight to AppBase.startApp, and startBaseApp or
 * exitApp end the launch path.
 */
import javax.microedition.lcdui.Display;

public class mrcMIDlet extends AppBase {
    /**
     * True until the first startApp clears it; afterwards startApp only delegates.
     */
    static private boolean started = true;

    public static mrcMIDlet instance = null;

    /**
     * Distinct from AppBase.gameCanvas; in this class the name means the LaunchScreen.
     */
    private LaunchScreen gameCanvas = null;

    public void startApp() {
        if (!started) {
            try {
                super.startApp();
            } catch (Exception e1) {
            }
            return;
        }

        started = false;
        instance = this;
        String strSubUrl = null;

        if ((strSubUrl = getAppProperty("Subscription-URL")) != null &&
                strSubUrl.length() >= 5
                ) {
            try {
                // LaunchScreen statics are set by buildSubscriptionUrl before start2. If
                // construction throws, the field stays null and no screen is set.
                this.gameCanvas = new LaunchScreen();
                this.gameCanvas.setFullScreenMode(true);
                buildSubscriptionUrl();
                this.gameCanvas.start2();
            } catch (Exception e) {
            }

            if (gameCanvas != null) {
                Display.getDisplay(instance).setCurrent(gameCanvas);
            }
            return;
        } else {
            startBaseApp();
        }
    }

    public void pauseApp() {
        super.pauseApp();
    }

    /**
     * Appends query parameters in fixed order; an absent property appears as the text "null", as
     * StringBuffer.append does for a null String. A non-numeric WIDTH or HEIGHT throws out of this
     * method, skipping start2, though startApp still shows the screen.
     */
    private void buildSubscriptionUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getAppProperty("Subscription-URL"));
        sb.append("?");

        String strSkuId = getAppProperty("Mserver-SKU-Id");
        sb.append("&p=").append(strSkuId);

        String strCarrierId = getAppProperty("Mserver-Carrier-Id");
        sb.append("&c=").append(strCarrierId);

        String strAuthor = getAppProperty("HOM_arSource");
        sb.append("&source=").append(strAuthor);

        String strArtPrefix = getAppProperty("HOM_arPrefix");
        sb.append("&uuid=").append(strArtPrefix);

        sb.append(getAppProperty("CarrierDeviceId"));

        String strUserId = getAppProperty("Mserver-User-Id");
        sb.append("&msisdn=").append(strUserId);

        String strSubId = getAppProperty("CarrierDeviceId");
        sb.append("&subid=").append(strSubId);

        LaunchScreen.serverUrl = sb.toString();

        String strWidth = getAppProperty("WIDTH");

        if (strWidth != null) {
            LaunchScreen.screenWidth = Integer.parseInt(strWidth);
        }

        String strHeight = getAppProperty("HEIGHT");

        if (strHeight != null) {
            LaunchScreen.screenHeight = Integer.parseInt(strHeight);
        }

        String strRSK = getAppProperty("RSK");

        // An unparsable or absent RSK falls back to -7.
        if (strRSK != null) {
            try {
                LaunchScreen.exitKeyCode = Integer.parseInt(strRSK);
            } catch (NumberFormatException e) {
                LaunchScreen.exitKeyCode = -7;
            }
        } else {
            LaunchScreen.exitKeyCode = -7;
        }
    }

    /**
     * Drops the LaunchScreen and runs AppBase.startApp, whose first call builds and shows the
     * GameCanvas.
     */
    public final void startBaseApp() {
        gameCanvas = null;

        try {
            super.startApp();
        } catch (Exception e) {
        }
    }

    public final void exitApp() {
        gameCanvas = null;
        super.notifyDestroyed();
    }
}
