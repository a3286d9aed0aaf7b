/*
 * Builds a station graph from line data and cross connections, indexes stations by name, and
 * answers route queries. The constructor links neighbouring stations on each line, optionally
 * closes a line into a ring, and adds two-way transfer edges for each cross. findRoute resets
 * per-station search state and lets the start station compute shortest times toward the goal. It
 * then walks the nextEdge chain twice: once to count hops and transfers and sum the weights, and
 * once to fill the route's station array.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class Metro {
    /**
     * Keyed by Station.name; when a name repeats, only the last station put is kept.
     */
    Hashtable stationsByName = new Hashtable();
    /**
     * Sizes the temporary transfer buffer in findRoute.
     */
    int crossCount;

    /**
     * Links neighbours on each line in both directions, passing the earlier station's
     * minutesToNext for both edges. Every line needs at least one station.
     */
    public Metro(final LineInfo[] lines, final Connection[] crosses) {
        for (int i = 0; i < lines.length; ++i) {
            LineInfo li = lines[i];
            Station[] stations = li.stations;
            for (int j = 0; j < stations.length; ++j) {
                // Each station gets a link to its line, which printRoute uses for line names.
                stations[j].line = li;
                this.stationsByName.put(stations[j].name, stations[j]);
            }
            for (int j = 1; j < stations.length; ++j) {
                stations[j - 1].addEdge(stations[j], stations[j - 1].minutesToNext);
                stations[j].addEdge(stations[j - 1], stations[j - 1].minutesToNext);
            }
            // a non-zero value on the last station closes the line into a ring
            if (stations[stations.length - 1].minutesToNext != 0) {
                stations[0].addEdge(stations[stations.length - 1], stations[stations.length - 1].minutesToNext);
                stations[stations.length - 1].addEdge(stations[0], stations[stations.length - 1].minutesToNext);
            }
        }
        this.crossCount = crosses.length;
        for (int i = 0; i < crosses.length; ++i) {
            Connection cr = crosses[i];
            Station s1 = (Station) this.stationsByName.get(cr.fromStation);
            Station s2 = (Station) this.stationsByName.get(cr.toStation);
            // A cross naming an unknown station aborts construction with the cross's index and the
            // missing name.
            if (s1 == null)
                throw new RuntimeException("No such station for cross " + i + " " + cr.fromStation);
            if (s2 == null)
                throw new RuntimeException("No such station for cross " + i + " " + cr.toStation);
            s1.addTransfer(s2, cr.minutes);
            s2.addTransfer(s1, cr.minutes);
        }
    }

    Route findRoute(Station s1, Station s2, int transferPenalty) {
        Route result = new Route();
        result.transfers = new TransferEdge[0];
        // Equal endpoints give zero time, no transfers and a null station array.
        if (s1 == s2)
            return result;
        for (Enumeration en = this.stationsByName.elements(); en.hasMoreElements(); ) {
            Station s = (Station) en.nextElement();
            // Clears search state left on every station by an earlier query.
            s.resetBestTime();
        }
        s1.computeShortestTime(s2, 0, transferPenalty);
        TransferEdge[] transfers = new TransferEdge[this.crossCount];
        int n_transfers = 0;
        int n_stations = 0;
        // The walk runs forward from s1 through nextEdge links to s2. The search must
        // therefore leave each station's nextEdge pointing at its next step toward s2.
        Edge e = s1.nextEdge;
        int time = 0;
        while (true) {
            if (e.isTransfer())
                transfers[n_transfers++] = (TransferEdge) e;
            else
                ++n_stations;
            time += e.weight;
            if (e.target == s2)
                break;
            e = e.target.nextEdge;
        }
        // Each ordinary edge adds its target and each transfer adds two stations, plus one slot
        // for the start. For example, one hop followed by one transfer gives 1 + 2 + 1 = 4 slots:
        // s1, the hop's target, the transfer station and the transfer's target.
        result.stations = new Station[n_stations + n_transfers * 2 + 1];
        result.stations[0] = s1;
        e = s1.nextEdge;
        for (int i = 0; ; ) {
            if (e.isTransfer()) {
                result.stations[++i] = ((TransferEdge) e).transferStation;
            }
            result.stations[++i] = e.target;
            if (e.target == s2) {
                result.time = time;
                // stationCount counts only ordinary hops, not transfers.
                result.stationCount = n_stations;
                if (n_transfers > 0) {
                    result.transfers = new TransferEdge[n_transfers];
                    System.arraycopy(transfers, 0, result.transfers, 0, n_transfers);
                }
                return result;
            }
            e = e.target.nextEdge;
        }
    }

    Station getStation(String name) {
        return (Station) this.stationsByName.get(name);
    }

    public int getStationCount() {
        return this.stationsByName.size();
    }

    void printRoute(Route r) {
        System.out.println("Time: " + r.time);
        System.out.println("Station: " + r.stationCount);
        for (int i = 0; i < r.transfers.length; ++i) {
            String st1 = r.transfers[i].transferStation.getBaseName();
            // Equal base names at both ends select the "Cross at station" wording; different names
            // select "Cross from station".
            if (st1.equals(r.transfers[i].target.getBaseName()))
                System.out.println("Cross at station " + st1 + " of line " +
                        r.transfers[i].transferStation.line.lineName + " to line " +
                        r.transfers[i].target.line.lineName);
            else
                System.out.println("Cross from station " + st1 + " of line " +
                        r.transfers[i].transferStation.line.lineName + " to line " +
                        r.transfers[i].target.line.lineName);
        }
    }
}
