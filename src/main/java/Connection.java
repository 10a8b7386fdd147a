/**
 * Описание пересадки между двумя станциями
 * (по названиям станций)
 */
public class Connection
{
    /**
     * Names must match station keys in Router, including any bracket suffix, or Router throws.
     */
    String fromStation;
    String toStation;
    int minutes;

    Connection(String fromStation, String toStation, int minutes)
    {
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.minutes = minutes;
    }
}
