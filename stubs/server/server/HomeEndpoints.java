/* Stand-in backend (stubs/server): profile update, feedback, about pages, real-name authentication. */
package server;

final class HomeEndpoints {
    private final State state;

    HomeEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
