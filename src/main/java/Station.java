/**
 * Graph node. bestTime, nextEdge and visiting are scratch state for one search.
 */
public class Station {

    int x;
    int y;
    String name;
    int minutesToNext;
    LineInfo line;
    Edge[] edges;
    /**
     * Earliest arrival time at which this station has been expanded. resetBestTime sets it to
     * Integer.MAX_VALUE so that any first arrival passes the pruning test.
     */
    int bestTime;
    /**
     * Edge chosen toward the cheapest path. Following nextEdge from the start station through each
     * target traces the route.
     */
    Edge nextEdge;
    /**
     * True while this station is on the current recursion path, which stops the search from
     * looping around cycles.
     */
    boolean visiting;

    Station(String name, int minutesToNext, int x, int y) {
        this.name = name;
        this.minutesToNext = minutesToNext;
        this.x = x;
        this.y = y;
    }

    void addTransfer(Station target, int cost) {
        appendEdge(new TransferEdge(this, target, cost));
    }

    void addEdge(Station target, int cost) {
        appendEdge(new Edge(target, cost));
    }

    /**
     * The array grows by exactly one slot per edge by copying, and stays null until the first edge
     * is added.
     */
    private final void appendEdge(Edge edge) {
        if (edges == null) {
            edges = new Edge[1];
        } else {
            Edge[] newEdges = new Edge[edges.length + 1];
            System.arraycopy(edges, 0, newEdges, 0, edges.length);
            edges = newEdges;
        }
        edges[ edges.length - 1] = edge;
    }

    /**
     * Returns the text before the first '[', for example "A[2]" gives "A". A name without '[' is
     * returned whole.
     */
    String getBaseName() {
        int bracket = name.indexOf('[');
        return bracket < 0 ? name : name.substring(0, bracket);
    }

    void resetBestTime() {
        bestTime = Integer.MAX_VALUE;
    }

    // Depth-first search; remembers the edge leading to the cheapest path in nextEdge
    int computeShortestTime(Station end, int time, int transferPenalty) {
        // Reaching the destination returns the accumulated time, penalties included.
        if (this == end) {
            return time;
        }
        int minTime = Integer.MAX_VALUE;
        // A station is expanded only if this arrival is earlier than its best expansion so far and
        // it is not already on the current path. Otherwise the method returns Integer.MAX_VALUE.
        if ((time < bestTime) && !visiting) {
            int edgeAtMinTimeIndex = 0;
            this.visiting = true;
            // Requires edges to be non-null, meaning at least one edge was added to every station
            // the search reaches.
            for (int i = 0; i < edges.length; i++) {
                Edge edge = edges[i];
                // Transfer edges add the penalty. For example, at time 5 a transfer of weight 4
                // with penalty 100 recurses with time 109.
                int proposedTime = edge.target.computeShortestTime(
                        end, time + edge.cost(transferPenalty), transferPenalty);
                // The strict comparison keeps the earliest edge on ties.
                if (minTime > proposedTime) {
                    minTime = proposedTime;
                    edgeAtMinTimeIndex = i;
                }
            }
            this.visiting = false;
            // If no edge reaches the end, the index stays 0 and nextEdge points at the first
            // edge.
            nextEdge = edges[ edgeAtMinTimeIndex];
            bestTime = time;
            return minTime;
        }
        return minTime;
    }
}
