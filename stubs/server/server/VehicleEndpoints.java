/* Stand-in backend (stubs/server): vehicle endpoints of the main screen (home list, one vehicle, activation, status and the /vehicle/v3 commands). */
package server;

final class VehicleEndpoints {
    private final State state;

    VehicleEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
