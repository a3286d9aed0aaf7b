/**
 * Edge between lines that records its source station and adds the transfer penalty to its cost.
 */
public class TransferEdge extends Edge {

    Station transferStation;

    TransferEdge(Station source, Station target, int time) {
        super(target, time);
        this.transferStation = source;
    }

    int cost(int transferPenalty) {
        return weight + transferPenalty;
    }

    boolean isTransfer() {
        return true;
    }
}
