/* Stand-in backend (stubs/server): adding a vehicle by its scanned codes and binding one by its SN. */
package server;

final class BindEndpoints {
    private final State state;

    BindEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
