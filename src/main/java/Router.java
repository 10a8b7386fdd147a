/*
 * Builds a station graph from the metro lines and their transfer connections and finds routes in
 * it. The constructor indexes stations by full name, links neighbours on each line in both
 * directions, closes ring lines and adds transfer edges both ways. findRoute resets every
 * station's best time and runs the recursive search in Station.relax from the source. It then
 * walks the prevEdge chain from source to target twice: once to count hops, transfers and time,
 * and once to fill the path.
 */
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Производит поиск оптимального пути
 * во взвешенном графе станций
 */
public class Router
{
    /**
     * Number of transfer connections; it sizes the scratch array of transfers in findRoute.
     */
    int crossCount;
    Hashtable stations = new Hashtable();

    public int getStationCount()
    {
        return stations.size();
    }

    public Router(Line[] lines, Connection[] crosses)
    {
        for (int i = 0; i < lines.length; i++)
        {
            Line line = lines[i];
            Station[] lineStations = line.stations;
            for (int j = 0; j < lineStations.length; j++)
            {
                lineStations[j].line = line;
                // Keyed by the full name, bracketed suffix included, so a repeated name replaces
                // the earlier entry.
                stations.put(lineStations[j].name, lineStations[j]);
            }
            // соединяем соседние станции линии
            for (int j = 1; j < lineStations.length; j++)
            {
                // The hop between j - 1 and j takes the previous station's nextTime in both
                // directions.
                lineStations[j - 1].connect(lineStations[j], lineStations[j - 1].nextTime);
                lineStations[j].connect(lineStations[j - 1], lineStations[j - 1].nextTime);
            }
            // кольцевая линия: замыкаем последнюю станцию на первую
            if (lineStations[lineStations.length - 1].nextTime != 0)
            {
                lineStations[0].connect(lineStations[lineStations.length - 1],  lineStations[lineStations.length - 1].nextTime);
                lineStations[lineStations.length - 1].connect(lineStations[0],  lineStations[lineStations.length - 1].nextTime);
            }
        }
        crossCount = crosses.length;
        for (int i = 0; i < crosses.length; i++)
        {
            Connection cross = crosses[i];
            // Connections refer to stations by full name. A name that matches no station stops
            // construction with an exception that gives the connection index.
            Station srcStation = (Station)stations.get(cross.fromStation);
            Station dstStation = (Station)stations.get(cross.toStation);
            if (srcStation == null)
                throw new RuntimeException("No such station for cross " + i + " " + cross.fromStation);
            if (dstStation == null)
                throw new RuntimeException("No such station for cross " + i + " " + cross.toStation);
            srcStation.addTransfer(dstStation, cross.minutes);
            dstStation.addTransfer(srcStation, cross.minutes);
        }
    }

    Station findStation(String stationName)
    {
        return (Station)stations.get(stationName);
    }

    Route findRoute(Station source, Station target, int transferCost)
    {
        Route bestRoute = new Route();
        bestRoute.transfers = new TransferEdge[0];
        // For the same station, the route is a one-station path with zero time and no transfers.
        if (source == target)
        {
            bestRoute.path = new Station[] { source };
            return bestRoute;
        }
        // сбрасываем лучшие времена всех станций
        Enumeration stationsIterator = stations.elements();
        while (stationsIterator.hasMoreElements())
            ((Station)stationsIterator.nextElement()).resetTime();
        // ищем путь
        source.relax(target, 0, transferCost);
        // проходим по найденному пути: пересадки, перегоны и время
        TransferEdge[] transfers = new TransferEdge[crossCount];
        int transfersCount = 0;
        int stationCount = 0;
        int totalTime = 0;
        // prevEdge points forward, from each station toward the target, so the walk starts at the
        // source.
        Edge edge = source.prevEdge;
        while (true)
        {
            if (edge.isTransfer())
                transfers[transfersCount++] = (TransferEdge)edge;
            else
                stationCount++;
            // Only the raw weight is summed, so the transfer penalty used in the search never
            // reaches totalTime.
            totalTime += edge.weight;
            if (edge.target == target)
                break;
            edge = edge.target.prevEdge;
        }
        // на пересадке в путь попадают обе станции перехода
        bestRoute.path = new Station[stationCount + transfersCount * 2 + 1];
        // Example: a hop from A to B, a transfer from B to C and a hop from C to D give 2 hops and
        // 1 transfer, so 5 slots: A, B, B, C, D. B appears once as a hop target and once as the
        // transfer's from station.
        bestRoute.path[0] = source;
        edge = source.prevEdge;
        int j = 0;
        while (true)
        {
            if (edge.isTransfer())
            {
                j++;
                bestRoute.path[j] = ((TransferEdge)edge).from;
            }
            j++;
            bestRoute.path[j] = edge.target;
            if (edge.target == target)
            {
                bestRoute.totalTime = totalTime;
                bestRoute.stationCount = stationCount;
                // With no transfers, the empty array set at the top stays.
                if (transfersCount > 0)
                {
                    bestRoute.transfers = new TransferEdge[transfersCount];
                    System.arraycopy(transfers, 0, bestRoute.transfers, 0, transfersCount);
                }
                return bestRoute;
            }
            edge = edge.target.prevEdge;
        }
    }

    void printRoute(Route route)
    {
        // Writes to standard output rather than to the screen.
        System.out.println("Time: " + route.totalTime);
        System.out.println("Station: " + route.stationCount);
        for (int i = 0; i < route.transfers.length; i++)
        {
            String fromStation = route.transfers[i].from.getName();
            String toStation = route.transfers[i].target.getName();
            if (fromStation.equals(toStation))
                System.out.println("Cross at station " + fromStation + " of line " + route.transfers[i].from.line.name + 
                                   " to line " + route.transfers[i].target.line.name);
            else
                System.out.println("Cross from station " + fromStation + " of line " + route.transfers[i].from.line.name + 
                                   " to line " + route.transfers[i].target.line.name);
        }
    }
}
