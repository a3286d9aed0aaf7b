/**
 * Metro.findRoute result: ordered stations, hop count, transfers, summed edge weights.
 */
public class Route {
	Station[] stations;
	int stationCount;
	TransferEdge[] transfers;
	int time;
}
