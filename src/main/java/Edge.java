/**
 * Ребро графа: перегон между соседними станциями
 */
public class Edge
{
    Station target;
    // время на перегон
    int weight;

    boolean isTransfer()
    {
        return false;
    }

    /**
     * A run ignores transferCost. Only TransferEdge adds the penalty.
     */
    int cost(int transferCost)
    {
        return weight;
    }

    Edge(Station target, int cost)
    {
        this.target = target;
        this.weight = cost;
    }
}
