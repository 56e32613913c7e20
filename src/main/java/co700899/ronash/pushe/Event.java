package co700899.ronash.pushe;

/**
 * An event with a name and its action type.
 */
public class Event {

    private String name;

    private EventAction eventAction;

    public Event(String name) {
        this.name = name;
        this.eventAction = EventAction.CUSTOM;
    }

    public EventAction getEventAction() {
        return eventAction;
    }

    public String getName() {
        return name;
    }

}
