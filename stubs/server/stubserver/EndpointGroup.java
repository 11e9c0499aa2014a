package stubserver;

/**
 * One area of the app's API. A group registers its routes; its handlers get the request and
 * the server's state on each call, so a group keeps no state of its own. To add an area, write
 * a class like MapApi and add it to StubServer.GROUPS.
 */
public interface EndpointGroup {
    void register(Router router);
}
