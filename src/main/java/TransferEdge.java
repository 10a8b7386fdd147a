/**
 * Переход между линиями
 * (направленное ребро графа)
 */
public class TransferEdge extends Edge
{
    // для восстановления маршрута необходимо знать,
    // с какой станции сделали переход
    Station from;

    boolean isTransfer()
    {
        return true;
    }

    int cost(int transferCost)
    {
        // The penalty applies only in the search. weight stays the real time.
        return weight + transferCost;
    }

    TransferEdge(Station from, Station to, int cost)
    {
        super(to, cost);
        this.from = from;
    }
}
