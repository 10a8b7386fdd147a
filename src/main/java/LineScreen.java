/*
 * Shows the stations of one line in line order and lets the user choose one as a route end, search
 * the list by prefix, or go back to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LineScreen extends List implements CommandListener
{
    private int lineIndex;

    public LineScreen(int lineIndex)
    {
        super(TransitData.instance.lines[lineIndex].name, List.IMPLICIT);
        // Kept so that commandAction can find the same line again.
        this.lineIndex = lineIndex;
        Line line = TransitData.instance.lines[lineIndex];
        for (int i = 0; i < line.stations.length; i++)
            append(line.stations[i].getName(), null);
        setCommandListener(this);
        addCommand(MetroNavigator.searchCommand);
        addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command command, Displayable d)
    {
        final MetroNavigator app = MetroNavigator.getInstance();
        if (command == MetroNavigator.searchCommand)
            new SearchBox(this);
        else if (command == MetroNavigator.backCommand)
            Display.getDisplay(app).setCurrent(app.menuList);
        else
        {
            // Rows were appended in the order of line.stations, so the selected row index is the
            // station's index on the line.
            app.setStation(TransitData.instance.lines[lineIndex].stations[getSelectedIndex()]);
            // обновляем главное меню
            app.startApp();
        }
    }
}
