/* Stand-in backend (stubs/server): the owner's keys, their holders and the users granted a vehicle. */
package server;

final class GrantEndpoints {
    private final State state;

    GrantEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
