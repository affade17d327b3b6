package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;

/**
 * One e-service: its title string, an icon per colour theme and its page address (null for
 * services shown inside the app).
 */
public class ServiceItem {

    private final int text;
    private final int image;
    private final int redImage;
    private final int greenImage;
    private final String url;

    public ServiceItem(int text, int image, int redImage, int greenImage, String url) {
        this.text = text;
        this.image = image;
        this.redImage = redImage;
        this.greenImage = greenImage;
        this.url = url;
    }

    /** The same icon serves every theme. */
    public ServiceItem(int text, int image, String url) {
        this(text, image, image, image, url);
    }

    public int getText() {
        return text;
    }

    public String getServiceUrl() {
        return url;
    }

    /** The icon for the stored "app_theme" value; anything but the two weakness themes gets the default. */
    public int getImage(String theme) {
        if (Constants.RED_WEAKNESS.equals(theme)) {
            return redImage;
        } else if (Constants.GREEN_WEAKNESS.equals(theme)) {
            return greenImage;
        }
        return image;
    }
}
