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
        public final Integer notId;

        public OrderMessage(Integer notId) {
            this.notId = notId;
        }
    }

    /**
     * A tapped notification about an event: opens that event.
     */
    public static class EventMessage {
        public final Integer eventId;
        public final Integer notId;

        public EventMessage(Integer eventId, Integer notId) {
            this.eventId = eventId;
            this.notId = notId;
        }
    }

    /**
     * A tapped notification carrying a link: opens the URL.
     */
    public static class UrlMessage {
        public final String url;
        public final Integer notId;

        public UrlMessage(String url, Integer notId) {
            this.url = url;
            this.notId = notId;
        }
    }

    /**
     * Asks the event list to scroll back to its first item.
     */
    public static class ScrollToTopMessage {
    }
}
