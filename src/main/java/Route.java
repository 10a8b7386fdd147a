/**
 * Оптимальный маршрут между станциями
 */
public class Route
{
    /**
     * Информация о всех пересадках на маршруте
     */
    TransferEdge[] transfers;
    /**
     * Количество перегонов на пути
     */
    int stationCount;
    // общее время
    int totalTime;
    /**
     * Список станций, пройденных на маршруте
     */
    Station[] path;
}
