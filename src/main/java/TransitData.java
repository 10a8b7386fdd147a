import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Схема метро: линии со станциями и пересадки,
 * читается из ресурса в простом XML-формате
 */
public class TransitData
{
    static TransitData instance;
    Line[] lines;
    Connection[] transfers;

    public TransitData(String resource)
    {
        String text = read(resource);
        Vector lineList = new Vector();
        Vector crosses = new Vector();
        Vector stations = new Vector();
        String lineName = null;
        int color = 0;
        // разбираем теги по порядку
        for (int start = text.indexOf('<'); start >= 0; start = text.indexOf('<', start + 1))
        {
            // The tag runs from after '<' to the next '>', so a '<' with no closing '>' makes
            // substring throw.
            String tag = text.substring(start + 1, text.indexOf('>', start));
            if (tag.startsWith("line "))
            {
                lineName = attribute(tag, "name");
                // The color is hex, e.g. color="FF0000" gives 16711680.
                color = Integer.parseInt(attribute(tag, "color"), 16);
                // Each line starts with an empty list, so stations outside any line are dropped at
                // the next line tag.
                stations.removeAllElements();
            }
            else if (tag.startsWith("station "))
                stations.addElement(new Station(attribute(tag, "name"), Integer.parseInt(attribute(tag, "time")),
                                                Integer.parseInt(attribute(tag, "x")), Integer.parseInt(attribute(tag, "y"))));
            else if (tag.equals("/line"))
            {
                // Copy into a fresh array, because the vector is cleared and reused for the next
                // line.
                Station[] lineStations = new Station[stations.size()];
                stations.copyInto(lineStations);
                lineList.addElement(new Line(lineName, color, lineStations));
            }
            else if (tag.startsWith("transfer "))
                crosses.addElement(new Connection(attribute(tag, "from"), attribute(tag, "to"), Integer.parseInt(attribute(tag, "time"))));
        }
        lines = new Line[lineList.size()];
        lineList.copyInto(lines);
        transfers = new Connection[crosses.size()];
        crosses.copyInto(transfers);
        // Set only after the whole file is parsed, so a failed parse leaves the previous instance
        // in place.
        instance = this;
    }

    private static String attribute(String tag, String name)
    {
        // Skip past the space, '=' and '"'. For the attribute color in line name="A" color="FF",
        // the match is at 13 and the value starts at 13+5+3=21. The leading space keeps "name"
        // from matching inside a longer attribute name.
        int start = tag.indexOf(" " + name + "=\"") + name.length() + 3;
        return tag.substring(start, tag.indexOf('"', start));
    }

    private String read(String resource)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            // Any failure, including a missing resource (null stream), surfaces as a
            // RuntimeException naming the resource.
            InputStream stream = getClass().getResourceAsStream(resource);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            for (int c = reader.read(); c >= 0; c = reader.read())
                text.append((char)c);
            reader.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Cannot read " + resource + ": " + e);
        }
        return text.toString();
    }
}
