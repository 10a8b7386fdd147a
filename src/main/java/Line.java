import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Линия метрополитена:
 * название, станции и значок цвета линии
 */
public class Line
{
    // название линии
    String name;
    // массив вершин для линии
    Station[] stations;
    // значек-кружочек
    Image icon;
    int[] palette;

    /**
     * color is an RGB value as taken by Graphics.setColor. The stations array is kept as given.
     */
    Line(String name, int color, Station[] stations)
    {
        this.name = name;
        // рисуем кружок цвета линии и делаем из него неизменяемую картинку
        Image mutableIcon = Image.createImage(9, 9);
        Graphics g = mutableIcon.getGraphics();
        g.setColor(color);
        g.fillArc(0, 0, 9, 9, 0, 360);
        // Immutable copy of the 9x9 circle, shared by every list that shows this line.
        this.icon = Image.createImage(mutableIcon);
        this.stations = stations;
    }
}
