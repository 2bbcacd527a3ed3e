package tr.com.quadevel.photier.Core;

/**
 * Messages posted on AppManager.bus.
 */
public class Messages {

    /**
     * The number of unseen notifications, for the toolbar badge.
     */
    public static class Notification {
        public final int count;

        public Notification(int count) {
            this.count = count;
        }
    }

    /**
     * A tapped notification about an order: opens the purchased photos.
     */
    public static class OrderMessage {
        public final Integer notificationId;

        public OrderMessage(Integer notificationId) {
            this.notificationId = notificationId;
        }
    }

    /**
     * A tapped notification about an event: opens that event.
     */
    public static class EventMessage {
        public final Integer eventId;
        public final Integer notificationId;

        public EventMessage(Integer eventId, Integer notificationId) {
            this.eventId = eventId;
            this.notificationId = notificationId;
        }
    }

    /**
     * A tapped notification carrying a link: opens the URL.
     */
    public static class UrlMessage {
        public final String url;
        public final Integer notificationId;

        public UrlMessage(String url, Integer notificationId) {
            this.url = url;
            this.notificationId = notificationId;
        }
    }

    /**
     * Asks the event list to scroll back to its first item.
     */
    public static class ScrollToTopMessage {
    }
}
