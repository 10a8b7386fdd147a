/*
 * Lets the user type a prefix of up to 8 characters and selects the first row of the given list
 * whose text starts with it, comparing after toUpperCase. Back returns to that list unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class SearchBox extends TextBox implements CommandListener
{
    List list;

    SearchBox(List list)
    {
        super("Введите префикс", "", 8, TextField.ANY);
        this.list = list;
        setCommandListener(this);
        addCommand(MetroNavigator.searchCommand);
        addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command command, Displayable d)
    {
        final MetroNavigator app = MetroNavigator.getInstance();
        if (command == MetroNavigator.searchCommand)
        {
            String prefix = this.getString().toUpperCase();
            // Scans from the top, so the earliest match wins, and an empty prefix matches row 0.
            for (int i = 0, n = list.size(); i < n; i++)
                if (list.getString(i).toUpperCase().startsWith(prefix))
                {
                    list.setSelectedIndex(i, true);
                    Display.getDisplay(app).setCurrent(list);
                    return;
                }
            // The error alert returns to the main menu, not to the list, because showAlert names
            // menuList as the next screen.
            app.showError("Ничего не найдено");
        }
        else
            Display.getDisplay(app).setCurrent(list);
    }
}
