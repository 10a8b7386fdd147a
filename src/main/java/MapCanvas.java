/*
 * Shows a 600 by 600 pixel metro scheme as a scrollable view built from 100-pixel PNG tiles, with
 * the current route drawn on top as a dotted line whose colour flips between black and white on
 * each paint. The constructor picks a route from the navigator, centres the view on its first node
 * and starts a one-second timer that keeps calling repaint. Number keys and direction keys pan the
 * view, and clampView keeps it inside the map. Commands switch between the two routes, step a
 * highlight dot along the route node by node, or cancel the timer and go back to the menu.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends Canvas implements CommandListener {

    /**
     * Top-left corner of the visible area, in map pixels.
     */
    private int viewX;
    private int viewY;
    /**
     * Taken from the canvas size once, in the constructor.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Raised once on each paint that has a route; its parity picks the line colour and paces the
     * highlight.
     */
    private int blinkTick;
    /**
     * Node of the route that is shown and followed during the walk-through, or -1 when no
     * walk-through is running.
     */
    private int highlightIndex;
    private int spare;

    MetroNavigator navigator;

    private Route route;
    private Timer refreshTimer;

    private int mode;

    // Correction added to the tile size for right/bottom anchored tiles
    private static int directGraphicsOffset;

    static Image[][] tiles;

    private int[] pendingIndices;

    private Image[] icons;

    final static int STEP = 50;
    final static int MAP_SIZE = 600;
    final static int TILE_SIZE = 100;
    final static int REFRESH_PERIOD_MS = 1000;

    final static int WHITE = 0xFFFFFF;
    final static int MAP_EXTENT = 600;

    final static int ORIGIN = 0;

    static {
        // Devices with the Nokia UI API place right/bottom anchors one pixel differently
        try {
            Class.forName("com.nokia.mid.ui.DirectGraphics");
            // Stays at the default 0 when the class is missing.
            directGraphicsOffset = -1;
        } catch (ClassNotFoundException e) {
        }
    }
    
    /**
     * Puts the node at the middle of the screen, then clamps, so a node near an edge is not
     * centred: with a 240x320 screen, a node at (20,30) gives viewX -100 and viewY -130, which
     * both clamp to 0.
     */
    private void centerOnNode(int index) {
        viewX = route.path[index].mapX - viewWidth / 2;
        viewY = route.path[index].mapY - viewHeight / 2;
        clampView();
    }

    MapCanvas(MetroNavigator app) {

        this.navigator = app;
        viewWidth = getWidth();
        viewHeight = getHeight();

        mode = 0;
        setCommandListener(this);
        addCommand(MetroNavigator.backCommand);

        // With both routes present, the time-based one is shown first and a command is offered to
        // switch to the other; otherwise whichever route exists is used.
        if (navigator.fewestTransfers != null) {
            if (navigator.shortestByTime != null) {
                route = navigator.shortestByTime;
                addCommand(MetroNavigator.minTransfersCommand);
            } else {
                route = navigator.fewestTransfers;
            }
        } else {
            route = navigator.shortestByTime;
        }

        highlightIndex = -1;

        if (route != null) {

            addCommand(MetroNavigator.showCommand);
            // Needs route, viewWidth and viewHeight to be set before it runs.
            centerOnNode(0);

            // The timer drives the blinking and the walk-through, so it runs only when there is a
            // route.
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(
                    new RepaintTask(this),
                    REFRESH_PERIOD_MS,
                    REFRESH_PERIOD_MS
            );

        } else {
            // With no route, the top-left corner of the view is placed at the middle of the map,
            // (300,300).
            viewX = MAP_SIZE / 2;
            viewY = MAP_SIZE / 2;
        }

        Display.getDisplay(app).setCurrent(this);
    }

    /**
     * Reads "/scheme<index>.png" again on every call; on any failure it logs the error and returns
     * null, and paint then skips that tile.
     */
    private Image loadTile(int index) {
        try {
            return Image.createImage("/scheme" + index + ".png");
        } catch (Exception e) {
            System.err.println(e);
        }
        return null;
    }

    protected void paint(Graphics g) {
        Image tile;

        // Anchor offset for the right and bottom anchors: 100, or 99 where the Nokia class was
        // found.
        int width = TILE_SIZE + directGraphicsOffset;
        int tileId;

        // Starts at the tile boundary at or before the view edge, so tiles cut by the left or top
        // edge are drawn too.
        for (int y = (viewY / TILE_SIZE) * TILE_SIZE; y < viewY + viewHeight; y += TILE_SIZE) {
            for (int x = (viewX / TILE_SIZE) * TILE_SIZE; x < viewX + viewWidth; x += TILE_SIZE) {
                // Tiles are numbered row by row from 1, six per row: map point (250,130) is in row
                // 1, column 2, which gives tile 1*6+2+1 = 9.
                tileId = (y / TILE_SIZE) * (MAP_SIZE / TILE_SIZE) + (x / TILE_SIZE) + 1;

                if ((tile = loadTile(tileId)) != null) {
                    if ((x >= viewX) && (y >= viewY)) {
                        g.drawImage(
                                tile,
                                x - viewX,
                                y - viewY,
                                Graphics.TOP | Graphics.LEFT);
                    } else if ((x + TILE_SIZE <= viewX + viewWidth) && (y + TILE_SIZE <= viewY + viewHeight)) {
                        g.drawImage(
                                tile,
                                x + width - viewX,
                                y + width - viewY,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    } else if ((x >= viewX) && (y + TILE_SIZE <= viewY + viewHeight)) {
                        g.drawImage(
                                tile,
                                x - viewX,
                                y + width - viewY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if ((y >= viewY) && (x + TILE_SIZE <= viewX + viewWidth)) {
                        g.drawImage(
                                tile,
                                x + width - viewX,
                                y - viewY,
                                Graphics.TOP | Graphics.RIGHT);
                    } else if (x >= viewX) {
                        g.drawImage(
                                tile,
                                x - viewX,
                                y + TILE_SIZE / 2 - viewY,
                                Graphics.VCENTER | Graphics.LEFT);
                    } else if (y >= viewY) {
                        g.drawImage(
                                tile,
                                x + TILE_SIZE / 2 - viewX,
                                y - viewY,
                                Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(
                                tile,
                                x + TILE_SIZE / 2 - viewX,
                                y + TILE_SIZE / 2 - viewY,
                                Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }

        if (route != null) {
            // Odd ticks draw black and even ticks draw white, so the line blinks with each timer
            // repaint.
            if ((++blinkTick & 1) != 0) {
                g.setColor(0);
            } else {
                g.setColor(WHITE);
            }

            g.setStrokeStyle(Graphics.DOTTED);

            int x1, x2, y1, y2;

            // Clip each route segment to the visible area before drawing
            for (int i = 1; i < route.path.length; ++i) {

                x1 = route.path[i - 1].mapX;
                y1 = route.path[i - 1].mapY;
                x2 = route.path[i].mapX;
                y2 = route.path[i].mapY;

                // Clips the start point to the left or right edge by linear interpolation, and
                // drops the segment when both ends are past the same edge; the division cannot be
                // by zero because the two ends lie on opposite sides. With viewX 0, (-50,0) to
                // (50,100) gives y1 = 0 + 100*50/100 = 50 and x1 = 0.
                if (x1 < viewX) {
                    if (x2 < viewX) {
                        continue;
                    }
                    y1 += (y2 - y1) * (viewX - x1) / (x2 - x1);
                    x1 = viewX;
                } else if (x1 > viewX + viewWidth) {
                    if (x2 > viewX + viewWidth) {
                        continue;
                    }
                    y1 += (y2 - y1) * (viewX + viewWidth - x1) / (x2 - x1);
                    x1 = viewX + viewWidth;
                }

                // Now clips the end point; x1 is already inside the horizontal range, so x1 - x2
                // is not zero here.
                if (x2 < viewX) {
                    y2 += (y1 - y2) * (viewX - x2) / (x1 - x2);
                    x2 = viewX;
                } else if (x2 > viewX + viewWidth) {
                    y2 += (y1 - y2) * (viewX + viewWidth - x2) / (x1 - x2);
                    x2 = viewX + viewWidth;
                }

                // The same clipping on the vertical edges, done after the horizontal pass on the
                // points already moved; integer division truncates, so a clipped end can be off by
                // a pixel.
                if (y1 < viewY) {
                    if (y2 < viewY) {
                        continue;
                    }
                    x1 += (x2 - x1) * (viewY - y1) / (y2 - y1);
                    y1 = viewY;
                } else if (y1 > viewY + viewHeight) {
                    if (y2 > viewY + viewHeight) {
                        continue;
                    }
                    x1 += (x2 - x1) * (viewY + viewHeight - y1) / (y2 - y1);
                    y1 = viewY + viewHeight;
                }

                if (y2 < viewY) {
                    x2 += (x1 - x2) * (viewY - y2) / (y1 - y2);
                    y2 = viewY;
                } else if (y2 > viewY + viewHeight) {
                    x2 += (x1 - x2) * (viewY + viewHeight - y2) / (y1 - y2);
                    y2 = viewY + viewHeight;
                }

                // Map coordinates are turned into screen coordinates by subtracting the view
                // corner.
                g.drawLine(
                        x1 - viewX,
                        y1 - viewY,
                        x2 - viewX,
                        y2 - viewY);

            }

            if (highlightIndex >= 0) {

                // Filled 5x5 circle whose centre is on the node, hence the offset of 2.
                g.fillArc(
                        route.path[highlightIndex].mapX - viewX - 2,
                        route.path[highlightIndex].mapY - viewY - 2,
                        5,
                        5,
                        0,
                        360);

                // Moves on only on even ticks, so each node stays for two paints; after the last
                // node the walk-through ends and the next paint draws all nodes.
                if ((blinkTick & 1) == 0) {
                    if (++highlightIndex >= route.path.length) {
                        highlightIndex = -1;
                    } else {
                        centerOnNode(highlightIndex);
                    }
                }
            } else {
                int x, y;
                // With no walk-through running, draws a dot at each node inside the view, with the
                // right and bottom edges left out.
                for (int i = 0; i < route.path.length; ++i) {
                    x = route.path[i].mapX;
                    y = route.path[i].mapY;
                    if ((x >= viewX) &&
                            (y >= viewY) &&
                            (x < viewX + viewWidth) &&
                            (y < viewY + viewHeight)) {
                        g.fillArc(
                                x - viewX - 2,
                                y - viewY - 2,
                                5, 5, 0, 360);
                    }
                }
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == MetroNavigator.backCommand) {
            // The timer exists only when a route was found, so it may be null here; cancelling it
            // stops the repaints once this screen is left.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            Display.getDisplay(navigator).setCurrent(navigator.menuList);

        } else if (c == MetroNavigator.showCommand) {

            // Restarts the walk-through at the first node; with blinkTick reset, the next paint
            // makes it odd, so the first node is shown for two paints before the dot moves.
            highlightIndex = 0;
            blinkTick = 0;
            centerOnNode(0);

        } else if (c == MetroNavigator.minTransfersCommand) {
            // Swapping routes also swaps which switch command is offered, so only the command for
            // the route not shown is present.
            route = navigator.fewestTransfers;
            highlightIndex = -1;
            removeCommand(MetroNavigator.minTransfersCommand);

            if (navigator.shortestByTime != null) {
                addCommand(MetroNavigator.minTimeCommand);
            }
        } else if (c == MetroNavigator.minTimeCommand) {
            route = navigator.shortestByTime;
            highlightIndex = -1;
            removeCommand(MetroNavigator.minTimeCommand);
            // This command is only added while both routes exist, so adding the other switch
            // command back needs no null check.
            addCommand(MetroNavigator.minTransfersCommand);
        }
    }

    /**
     * Checks each axis on its own: a corner below 0 goes to 0, and a view that would run past 600
     * is pulled back so its far edge is on the map edge.
     */
    private void clampView() {
        if (viewX < 0) {
            viewX = 0;
        } else if (viewX + viewWidth > MAP_SIZE) {
            viewX = MAP_SIZE - viewWidth;
        }
        if (viewY < 0) {
            viewY = 0;
        } else if (viewY + viewHeight > MAP_SIZE) {
            viewY = MAP_SIZE - viewHeight;
        }
    }

    public void keyPressed(int keyCode) {

        // Number keys pan by 50 pixels, with 1, 3, 7 and 9 moving on both axes at once; any other
        // key is mapped through its game action.
        switch (keyCode) {
            case KEY_NUM1:
                viewX -= STEP;
                viewY -= STEP;
                break;
            case KEY_NUM2:
                viewY -= STEP;
                break;
            case KEY_NUM3:
                viewX += STEP;
                viewY -= STEP;
                break;
            case KEY_NUM4:
                viewX -= STEP;
                break;
            case KEY_NUM6:
                viewX += STEP;
                break;
            case KEY_NUM7:
                viewX -= STEP;
                viewY += STEP;
                break;
            case KEY_NUM8:
                viewY += STEP;
                break;
            case KEY_NUM9:
                viewX += STEP;
                viewY += STEP;
                break;
            default:
                switch (getGameAction(keyCode)) {
                    case Canvas.LEFT:
                        viewX -= STEP;
                        break;
                    case Canvas.RIGHT:
                        viewX += STEP;
                        break;
                    case Canvas.UP:
                        viewY -= STEP;
                        break;
                    case Canvas.DOWN:
                        viewY += STEP;
                        break;
                    default:
                        // Keys with no pan meaning return here, so they neither stop the
                        // walk-through nor cause a repaint.
                        return;
                }
        }

        // Any manual pan ends the walk-through, because the next highlight step would re-centre
        // the view on the node.
        highlightIndex = -1;
        clampView();

        repaint();
    }

    /**
     * Timer task that holds the canvas and runs on the timer's own thread; repaint only asks for a
     * paint, and paint runs later on the UI thread.
     */
    static class RepaintTask extends TimerTask {

        private final MapCanvas canvas;

        RepaintTask(MapCanvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            canvas.repaint();
        }
    }
}
