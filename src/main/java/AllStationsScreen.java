/*
 * Lists the stations of all lines in one alphabetical list, each with its line's icon, so the user
 * can pick a route end. The constructor gathers stations from TransitData.instance into three
 * parallel arrays, sorts them together and fills the list. commandAction maps the chosen row back
 * to a Station through the sorted array.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class AllStationsScreen extends List implements CommandListener
{
    /**
     * Kept in row order, so the value of getSelectedIndex indexes it directly.
     */
    private Station[] stations;

    public AllStationsScreen()
    {
        super(Labels.ALL_STATIONS, List.IMPLICIT);
        Line[] lines = TransitData.instance.lines;
        int stationCount = 0;
        for (int i = 0; i < lines.length; i++)
            stationCount += lines[i].stations.length;
        String[] titles = new String[stationCount];
        Image[] images = new Image[stationCount];
        stations = new Station[stationCount];
        for (int l = 0, t = 0; l < lines.length; l++)
            for (int s = 0; s < lines[l].stations.length; s++, t++)
            {
                stations[t] = lines[l].stations[s];
                titles[t] = stations[t].getName();
                images[t] = lines[l].icon;
            }
        sortStations(stations, titles, images);
        for (int t = 0; t < stationCount; t++)
            append(titles[t], images[t]);
        setCommandListener(this);
        addCommand(MetroNavigator.backCommand);
        addCommand(MetroNavigator.searchCommand);
        addCommand(MetroNavigator.selectCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command command, Displayable d)
    {
        final MetroNavigator app = MetroNavigator.getInstance();
        if (command == MetroNavigator.searchCommand)
            new SearchBox(this);
        else
        {
            if (command == MetroNavigator.backCommand)
                Display.getDisplay(app).setCurrent(app.menuList);
            else
            {
                // setStation uses the last main-menu choice to decide between start and end;
                // startApp then relabels and shows the menu.
                app.setStation(stations[getSelectedIndex()]);
                // обновляем главное меню
                app.startApp();
            }
        }
    }

    /**
     * Sorts by String.compareTo and moves each station together with its title and icon.
     */
    private static void sortStations(Station[] stations, String[] titles, Image[] icons)
    {
        // ищем минимальный элемент и ставим его в начало как барьер
        int first = 1;
        int last = stations.length - 1;
        int current = 1;
        while (current != last)
        {
            current++;
            if (titles[first].compareTo(titles[current]) > 0)
                first = current;
        }
        // Index 0 now holds the smallest title and acts as a sentinel that stops the shifting loop
        // below without a bounds check. Example: titles B, C, A become A, C, B.
        if (titles[0].compareTo(titles[first]) > 0)
        {
            Station station = stations[0];
            stations[0] = stations[first];
            stations[first] = station;
            String title = titles[0];
            titles[0] = titles[first];
            titles[first] = title;
            Image image = icons[0];
            icons[0] = icons[first];
            icons[first] = image;
        }
        // сортировка вставками
        int second = 1;
        // Insertion sort, with all three arrays moving together. Continuing the example: C > B, so
        // C shifts to index 2, A at index 0 stops the loop, and B goes to index 1, giving A, B, C.
        while (second != last)
        {
            first = second++;
            if (titles[first].compareTo(titles[second]) > 0)
            {
                int i = second;
                Station station = stations[i];
                String title = titles[i];
                Image image = icons[i];
                do
                {
                    stations[i] = stations[first];
                    titles[i] = titles[first];
                    icons[i] = icons[first];
                    i--;
                    first--;
                }
                while (titles[first].compareTo(title) > 0);
                stations[i] = station;
                titles[i] = title;
                icons[i] = image;
            }
        }
    }
}
