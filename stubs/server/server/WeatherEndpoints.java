/* Stand-in backend (stubs/server): the weather home page of a vehicle (a plain stand-in for a weather service). */
package server;

final class WeatherEndpoints {
    private final State state;

    WeatherEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
    }
}
