/* Stand-in backend (stubs/server): motor controllers of a vehicle and their gear records. */
package server;

final class MotorEndpoints {
    private final State state;

    MotorEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
