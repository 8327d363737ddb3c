/* Stand-in backend (stubs/server): transferring a vehicle to another owner. */
package server;

final class TransferEndpoints {
    private final State state;

    TransferEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
