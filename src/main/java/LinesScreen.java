/*
 * Lists an all-stations entry followed by one row per metro line, and opens either the
 * alphabetical station list or the stations of one line. Row 0 is the extra entry, so row i + 1
 * corresponds to lines[i]. lineNames and lineIcons build the arrays with that offset for the List
 * constructor.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class LinesScreen extends List implements CommandListener
{
    // картинка для общего списка линий (все станции)
    static Image icon;

    /**
     * Runs once when the class is loaded, so every LinesScreen shares the same picture.
     */
    static
    {
        try
        {
            icon = Image.createImage("/metro.png");
        }
        catch (IOException e)
        {
            // иконки нет - пункт остается без картинки
        }
    }

    static String[] lineNames(Line[] lines)
    {
        // One extra slot for the all-stations entry: with 3 lines the array has 4 names.
        String[] names = new String[lines.length + 1];
        names[0] = Labels.ALL_STATIONS;
        for (int i = 0; i < lines.length; i++)
            names[i + 1] = lines[i].name;
        return names;
    }

    static Image[] lineIcons(Line[] lines)
    {
        Image[] icons = new Image[lines.length + 1];
        icons[0] = icon;
        for (int i = 0; i < lines.length; i++)
            icons[i + 1] = lines[i].icon;
        return icons;
    }

    public LinesScreen()
    {
        // The helpers are static because the arrays must be ready in the super call, before this
        // object is set up.
        super(Labels.LINES, List.IMPLICIT, lineNames(TransitData.instance.lines), lineIcons(TransitData.instance.lines));
        setCommandListener(this);
        addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command command, Displayable d)
    {
        final MetroNavigator app = MetroNavigator.getInstance();
        // Если нажали BACK
        if (command == MetroNavigator.backCommand)
            Display.getDisplay(app).setCurrent(app.menuList);
        else
        {
            // выбран пункт списка
            int selectedIndex = getSelectedIndex();
            switch (selectedIndex)
            {
                  case -1:
                      // ничего не выбрано
                      break;
                  case 0:
                      new AllStationsScreen();
                      break;
                  default:
                      // Undoes the offset of the extra row, so row 2 opens the line at index 1.
                      new LineScreen(selectedIndex - 1);
                      break;
            }
        }
    }
}
