/*
 * Main MIDlet: holds the chosen start and end stations, the two routes computed between them, and
 * the main menu that shows them. The constructor loads the scheme, builds the Router and the menu,
 * and records itself as the shared instance that other screens reach through getInstance.
 * commandAction remembers which menu row was chosen. A station screen later calls setStation,
 * which uses that row to fill in the start or the end and recomputes both routes, then calls
 * startApp to refresh the labels. Alerts shown through showAlert return to the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Телефонное приложение:
 * строит маршрут по карте метро (с учетом пересадок).
 */
public class MetroNavigator extends MIDlet implements CommandListener
{
    private static MetroNavigator instance = null;
    // Объект реализующий алгоритм поиска пути
    private Router router;
    // текущие начальная и конечная станции
    private Station startStation;
    private Station endStation;
    // последний выбранный пункт меню
    private int lastSelectedIndex;
    // маршруты с минимальным временем и с минимумом пересадок
    Route shortestByTime;
    Route fewestTransfers;
    // commands
    static final Command exitCommand = new Command("Выход", Command.BACK, 1);
    static final Command backCommand = new Command("Назад", Command.BACK, 1);
    static final Command selectCommand = new Command("Выбрать", Command.ITEM, 1);
    static final Command searchCommand = new Command("Поиск", Command.ITEM, 2);
    static final Command minTimeCommand = new Command("Мин.время", Command.ITEM, 2);
    static final Command minTransfersCommand = new Command("Мин.пересадок", Command.ITEM, 2);
    static final Command showCommand = new Command("Показать", Command.ITEM, 1);
    // main menu
    private static String[] menuItems =
    {
        "Начало: ?",
        "Конец: ?",
        "Мин.время: ?",
        "Мин.пересадок: ?",
        "Схема"
    };
    List menuList;
    // screens
    LinesScreen linesScreen;
    // время показа сообщения об ошибке
    static final int ALERT_TIMEOUT = 2000;

    public MetroNavigator()
    {
        TransitData data = new TransitData("/scheme.xml");
        // строим граф
        router = new Router(data.lines, data.transfers);
        // главное меню
        menuList = new List("Маршрут", List.IMPLICIT, menuItems, null);
        menuList.setCommandListener(this);
        menuList.addCommand(exitCommand);
        // singleton
        instance = this;
    }

    static MetroNavigator getInstance()
    {
        return instance;
    }

    public void setStation(Station station)
    {
        if (lastSelectedIndex == 0)
            startStation = station;
        else
            endStation = station;
        // Both searches run only when both ends are known. A cost of 0 counts transfers by their
        // own time alone. A cost of 100 adds 100 to every transfer edge in the search, so a route
        // with one 3-minute transfer scores 103 and routes with fewer transfers win. totalTime
        // still sums the plain edge weights.
        if (startStation != null && endStation != null)
        {
            shortestByTime = router.findRoute(startStation, endStation, 0);
            fewestTransfers = router.findRoute(startStation, endStation, 100);
        }
    }

    protected void destroyApp(boolean unconditional)
    {
        menuList = null;
    }

    protected void pauseApp()
    {
        // ничего не нужно делать для паузы
    }

    protected void startApp()
    {
        if (startStation != null)
            menuList.set(0, "Начало: " + startStation.getName(), null);
        if (endStation != null)
            menuList.set(1, "Конец: " + endStation.getName(), null);
        // fewestTransfers is assigned together with shortestByTime, so it is non-null here too.
        if (shortestByTime != null)
        {
            menuList.set(2, "Мин.время: " + shortestByTime.totalTime, null);
            menuList.set(3, "Мин.пересадок: " + fewestTransfers.transfers.length, null);
        }
        Display.getDisplay(this).setCurrent(menuList);
    }

    public void exit()
    {
        destroyApp(true);
        notifyDestroyed();
        instance = null;
    }

    void showAlert(AlertType type, String title, String text, int timeout)
    {
        Alert alert = new Alert(title);
        alert.setTimeout(timeout);
        alert.setString(text);
        alert.setType(type);
        // The display shows menuList once the alert is dismissed or times out.
        Display.getDisplay(this).setCurrent(alert, menuList);
    }

    public void showError(String message)
    {
        showAlert(AlertType.ERROR, "Ошибка", message, ALERT_TIMEOUT);
    }

    boolean canRoute()
    {
        if (startStation == null)
        {
            showError("Задайте начало маршрута");
            return false;
        }
        if (endStation == null)
        {
            showError("Задайте конец маршрута");
            return false;
        }
        return true;
    }

    void showRoute(Route route)
    {
        String message = "Время в пути: " + route.totalTime;
        message += "\nПересадок: " + route.transfers.length;
        message += "\nСтанций: " + route.stationCount;
        for (int i = 0; i < route.transfers.length; i++)
        {
            String fromStation = route.transfers[i].from.getName();
            String toStation = route.transfers[i].target.getName();
            // getName drops any bracketed suffix, so a transfer between X[1] and X[2] counts as
            // staying at one station, and only the new line is named.
            if (fromStation.equals(toStation))
                message += "\n" + (i + 1) + ".Пересадка на станции " + fromStation + " на линию " + route.transfers[i].target.line.name;
            else
                message += "\n" + (i + 1) + ".Пересадка на станции " + fromStation + " на станцию " + toStation + " линии " + route.transfers[i].target.line.name;
        }
        // FOREVER keeps the route on screen until the user dismisses it.
        showAlert(AlertType.INFO, "Маршрут", message, Alert.FOREVER);
    }

    public void commandAction(Command command, Displayable d)
    {
        if (command == exitCommand)
        {
            exit();
            return;
        }
        // Saved for setStation, which runs later from a station screen and needs to know whether
        // row 0 (start) or row 1 (end) was chosen.
        lastSelectedIndex = menuList.getSelectedIndex();
        switch (lastSelectedIndex)
        {
              case 0:
              case 1:
                  new LinesScreen();
                  break;
              case 2:
                  if (canRoute())
                      showRoute(shortestByTime);
                  break;
              case 3:
                  if (canRoute())
                      showRoute(fewestTransfers);
                  break;
              // Row 4, the scheme item.
              default:
                  new MapCanvas(this);
                  break;
        }
    }
}
