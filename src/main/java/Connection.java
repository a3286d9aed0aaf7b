/**
 * Link between two stations, which are named by string, with the link's time in minutes.
 */
public class Connection {

    String fromStation;
    String toStation;
    int minutes;

    Connection(String fromStation, String toStation, int minutes) {
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.minutes = minutes;
    }
}
