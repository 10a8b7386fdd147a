/**
 * Станция метрополитена
 * (вершина графа)
 */
public class Station
{
    // название станции
    String name;
    // ребра графа, исходящие из станции
    Edge[] edges;
    // ребро, по которому идет лучший путь от станции,
    // для восстановления пути
    // заполняется алгоритмом графа
    Edge prevEdge;
    int mapX;
    int mapY;
    // время перегона до следующей станции линии
    // (не 0 у последней станции - линия кольцевая)
    int nextTime;
    // линия метро
    Line line;
    // переменные, используемые в алгоритме
    boolean visiting;
    int bestTime;

    /**
     * Drops everything from the first '[', so "Name[2]" gives "Name". The full name stays the
     * Router key.
     */
    String getName()
    {
        int p = name.indexOf('[');
        return p < 0? name: name.substring(0, p);
    }

    void connect(Station station, int cost)
    {
        addEdge(new Edge(station, cost));
    }

    void addTransfer(Station station, int cost)
    {
        addEdge(new TransferEdge(this, station, cost));
    }

    /**
     * Grows the array by one on each call. edges stays null until the first edge.
     */
    private final void addEdge(Edge edge)
    {
        if (edges == null)
            edges = new Edge[1];
        else
        {
            Edge[] newEdges = new Edge[edges.length + 1];
            System.arraycopy(edges, 0, newEdges, 0, edges.length);
            edges = newEdges;
        }
        edges[edges.length - 1] = edge;
    }

    void resetTime()
    {
        bestTime = Integer.MAX_VALUE;
    }

    /**
     * Depth-first search that returns the best time to target from here, or Integer.MAX_VALUE if
     * there is none. It cuts branches that reach a station no sooner than before, or that loop
     * back onto the current path.
     */
    int relax(Station target, int timeFromSource, int transferCost)
    {
        if (this == target)
            return timeFromSource;
        int bestTargetTime = Integer.MAX_VALUE;
        if (timeFromSource >= bestTime || visiting)
            return bestTargetTime;
        int edgeIndex = 0;
        visiting = true;
        for (int i = 0; i < edges.length; i++)
        {
            int foundTargetTime = edges[i].target.relax(target, timeFromSource + edges[i].cost(transferCost), transferCost);
            if (foundTargetTime < bestTargetTime)
            {
                bestTargetTime = foundTargetTime;
                edgeIndex = i;
            }
        }
        visiting = false;
        // prevEdge changes only when target was reached, so a dead end keeps its old value.
        if (bestTargetTime < Integer.MAX_VALUE)
            prevEdge = edges[edgeIndex];
        // Stored after the branches are explored, while visiting guards the current path.
        bestTime = timeFromSource;
        return bestTargetTime;
    }

    Station(String name, int nextTime, int x, int y)
    {
        this.name = name;
        this.nextTime = nextTime;
        this.mapX = x;
        this.mapY = y;
    }
}
