/*
 * Runs the MetroNavigator MIDlet in a windowless MicroEmulator and drives it by calling the same
 * command handlers its screens use, then waits for the emulator's event thread to switch the
 * current screen. The helpers build on each other: current and waitFor observe the screen, act
 * sends a command, choose selects a list item, and setRoute sets both route ends. Most tests walk
 * the menus this way, one calls Router directly on the scheme data, and the scheme tests compare
 * pixels painted by MapCanvas. Each test gets a fresh instance from start and closes it in stop.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Приложение запускается так же, как его запускает телефон (MicroEmulator без окна),
 * и управляется командами его же экранов
 */
public class MetroNavigatorTest
{
    /**
     * Set in start once the emulator has launched the MIDlet; every helper reaches the display
     * through it.
     */
    MetroNavigator app;

    @Before
    public void start()
    {
        Headless.main(new String[] {"--usesystemclassloader", "MetroNavigator"});
        app = MetroNavigator.getInstance();
        // Passing null makes waitFor poll until the first screen appears, which must be the main
        // menu.
        assertEquals(app.menuList, waitFor(null));
    }

    @After
    public void stop()
    {
        // backAndExit has already exited and getInstance then returns null, so exit is skipped in
        // that case.
        if (MetroNavigator.getInstance() != null)
            app.exit();
    }

    Displayable current()
    {
        return Display.getDisplay(app).getCurrent();
    }

    // ждем, пока экран сменится (смена идет в потоке событий эмулятора)
    Displayable waitFor(Displayable before)
    {
        // At most 300 polls of 10 ms, about three seconds; if nothing changes, the old screen is
        // returned and the caller's assertion fails instead of hanging.
        for (int i = 0; i < 300 && current() == before; i++)
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        return current();
    }

    Displayable act(Command command, Displayable screen)
    {
        // Taken before dispatch, because the switch may only happen on the event thread after
        // commandAction returns.
        Displayable before = current();
        ((CommandListener)(screen == app.menuList ? app : screen)).commandAction(command, screen);
        return waitFor(before);
    }

    Displayable choose(Displayable list, int index)
    {
        ((List)list).setSelectedIndex(index, true);
        return act(List.SELECT_COMMAND, list);
    }

    Displayable choose(Displayable list, String item)
    {
        List l = (List)list;
        for (int i = 0; i < l.size(); i++)
            if (l.getString(i).equals(item))
                return choose(list, i);
        // fail throws, so the return below is never reached.
        fail("нет пункта " + item);
        return null;
    }

    // начало и конец маршрута через «Все станции»
    void setRoute(String from, String to)
    {
        // Menu item 0 or 1 opens a list whose entry 0 is the all-stations list; the station is
        // then picked by name.
        choose(choose(choose(app.menuList, 0), 0), from);
        choose(choose(choose(app.menuList, 1), 0), to);
    }

    static String[] items(Displayable list)
    {
        // Copies the list strings so whole screens can be compared with assertArrayEquals.
        String[] items = new String[((List)list).size()];
        for (int i = 0; i < items.length; i++)
            items[i] = ((List)list).getString(i);
        return items;
    }

    @Test
    public void startShowsMenu()
    {
        assertEquals("Маршрут", app.menuList.getTitle());
        assertArrayEquals(new String[] {"Начало: ?", "Конец: ?", "Мин.время: ?", "Мин.пересадок: ?", "Схема"}, items(app.menuList));
    }

    @Test
    public void chooseStartAndEnd()
    {
        Displayable all = choose(choose(app.menuList, 0), 0);
        String[] names = items(all);
        // 43 stations, and the list must equal a sorted copy of itself.
        assertEquals(43, names.length);
        String[] sorted = (String[])names.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, names);
        assertEquals(app.menuList, choose(all, "Сокольники"));
        // Picking a line name opens that line's station list, titled with the line.
        Displayable line = choose(choose(app.menuList, 1), "Арбатско-Покровская");
        assertEquals("Арбатско-Покровская", line.getTitle());
        assertEquals(app.menuList, choose(line, "Бауманская"));
        assertArrayEquals(new String[] {"Начало: Сокольники", "Конец: Бауманская", "Мин.время: 16", "Мин.пересадок: 1", "Схема"},
                          items(app.menuList));
    }

    @Test
    public void routeAlerts()
    {
        // Both route items only alert until a start is set.
        assertEquals("Задайте начало маршрута", ((Alert)choose(app.menuList, 2)).getString());
        assertEquals("Задайте начало маршрута", ((Alert)choose(app.menuList, 3)).getString());
        setRoute("Сокольники", "Бауманская");
        // The minimum-time item gives 16 minutes with two transfers.
        assertEquals("Время в пути: 16\nПересадок: 2\nСтанций: 4"
                     + "\n1.Пересадка на станции Комсомольская на линию Кольцевая"
                     + "\n2.Пересадка на станции Курская на линию Арбатско-Покровская",
                     ((Alert)choose(app.menuList, 2)).getString());
        // The minimum-transfers item gives one transfer at 26 minutes.
        assertEquals("Время в пути: 26\nПересадок: 1\nСтанций: 10"
                     + "\n1.Пересадка на станции Библиотека имени Ленина на станцию Арбатская линии Арбатско-Покровская",
                     ((Alert)choose(app.menuList, 3)).getString());
    }

    @Test
    public void searchInStationList()
    {
        List line = (List)choose(choose(app.menuList, 0), "Сокольническая");
        // searchCommand on a list opens a SearchBox; on the box it returns to the list with the
        // match selected. The lowercase query finds the capitalised name.
        SearchBox box = (SearchBox)act(MetroNavigator.searchCommand, line);
        box.setString("кроп");
        assertEquals(line, act(MetroNavigator.searchCommand, box));
        assertEquals("Кропоткинская", line.getString(line.getSelectedIndex()));
        act(MetroNavigator.searchCommand, line);
        box = (SearchBox)current();
        box.setString("нет");
        // A query with no match shows an alert instead of returning to the list.
        assertEquals("Ничего не найдено", ((Alert)act(MetroNavigator.searchCommand, box)).getString());
    }

    @Test
    public void backAndExit()
    {
        Displayable lines = choose(app.menuList, 0);
        // Back works from the line list, from both station lists and from the scheme.
        assertEquals(app.menuList, act(MetroNavigator.backCommand, lines));
        assertEquals(app.menuList, act(MetroNavigator.backCommand, choose(choose(app.menuList, 0), 0)));
        assertEquals(app.menuList, act(MetroNavigator.backCommand, choose(choose(app.menuList, 0), 1)));
        assertEquals(app.menuList, act(MetroNavigator.backCommand, choose(app.menuList, 4)));
        app.commandAction(MetroNavigator.exitCommand, app.menuList);
        assertNull(MetroNavigator.getInstance());
    }

    @Test
    public void routerRules()
    {
        // Router is built straight from the parsed scheme, without the UI.
        TransitData data = new TransitData("/scheme.xml");
        Router router = new Router(data.lines, data.transfers);
        // замыкающий перегон кольца
        Route ring = router.findRoute(router.findStation("Проспект Мира[5]"), router.findStation("Комсомольская[5]"), 0);
        assertEquals(2, ring.totalTime);
        assertEquals(2, ring.path.length);
        Station from = router.findStation("Сокольники");
        Station to = router.findStation("Курская[3]");
        Route byTime = router.findRoute(from, to, 0);
        // Raising the third argument from 0 to 100 swaps the 13-minute route with two transfers
        // for a 23-minute route with one.
        Route byTransfers = router.findRoute(from, to, 100);
        assertEquals(13, byTime.totalTime);
        assertEquals(2, byTime.transfers.length);
        assertEquals(23, byTransfers.totalTime);
        assertEquals(1, byTransfers.transfers.length);
        try
        {
            // A connection to an unknown station must make the constructor throw, with that name
            // in the message after its start (index above 0).
            new Router(new Line[0], new Connection[] {new Connection("Нет такой", "Сокольники", 3)});
            fail();
        }
        catch (RuntimeException e)
        {
            assertTrue(e.getMessage().indexOf("Нет такой") > 0);
        }
    }

    // то, что рисует схема, в фазе мигания, когда маршрут черный
    static int[] draw(MapCanvas canvas)
    {
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // The route blinks, so painting repeats until a non-white pixel appears.
        do
        {
            canvas.paint(image.getGraphics());
            image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        }
        while (dark(pixels) == 0);
        return pixels;
    }

    static int dark(int[] pixels)
    {
        int count = 0;
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF)
                count++;
        return count;
    }

    @Test
    public void schemeSwitchesRoutes()
    {
        setRoute("Сокольники", "Бауманская");
        MapCanvas canvas = (MapCanvas)choose(app.menuList, 4);
        // вниз на 100 px: расходятся пути через Курскую и через центр
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM8);
        int[] byTime = draw(canvas);
        canvas.commandAction(MetroNavigator.minTransfersCommand, canvas);
        // The two route choices must paint differently, and switching back must restore the very
        // same pixels.
        assertFalse(Arrays.equals(byTime, draw(canvas)));
        canvas.commandAction(MetroNavigator.minTimeCommand, canvas);
        assertArrayEquals(byTime, draw(canvas));
        // «Показать» прошел 9 точек пути из 13, и выбран путь из 9 точек
        canvas.commandAction(MetroNavigator.minTransfersCommand, canvas);
        canvas.commandAction(MetroNavigator.showCommand, canvas);
        Graphics g = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
        // Paints advance the show animation before the route is changed under it; the test passes
        // if the paint after the switch throws nothing.
        for (int i = 0; i < 18; i++)
            canvas.paint(g);
        canvas.commandAction(MetroNavigator.minTimeCommand, canvas);
        canvas.paint(g);
    }

    @Test
    public void schemeForSameStartAndEnd()
    {
        setRoute("Сокольники", "Сокольники");
        // With equal start and end, the scheme must still paint something non-white.
        assertTrue(dark(draw((MapCanvas)choose(app.menuList, 4))) > 0);
    }
}
