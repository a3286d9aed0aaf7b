/**
 * Directed graph edge to a target station whose cost ignores the transfer penalty, and which is
 * never a transfer.
 */
public class Edge {

    Station target;
    int weight;

    Edge(Station target, int weight) {
        this.target = target;
        this.weight = weight;
    }

    int cost(int transferPenalty) {
        return weight;
    }

    boolean isTransfer() {
        return false;
    }
}
