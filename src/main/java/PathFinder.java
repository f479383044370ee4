/*
 * Searches a width-by-height grid of PathNode records from a start cell toward the nearest of
 * several target cells, moving in four directions. Occupied cells block the search unless it is
 * told to ignore them. Each node is scored as steps taken plus the squared straight-line distance
 * to the target closest by Manhattan distance, and nodes wait in a PriorityStack. On success the
 * path is written out from the reached target back to the start; on failure the examined cells are
 * written instead. Every node is reset before returning, so the arrays serve the next call.
 */
import java.util.Vector;

public final class PathFinder
{
    public final int toIndex(int col, int row)
    {
        return row * width + col;
    }
    /**
     * Returns the target cell with the smallest Manhattan distance to the given cell, keeping the
     * first one on ties. With an empty vector it returns the new Point unchanged.
     */
    private static Point nearestTarget(int startX, int startY, LevelMap map,
                                      Vector targets)
    {
        Point best = new Point();
        int minDist = Integer.MAX_VALUE;
        int i = 0;
        while (i < targets.size())
        {
            int cellIdx = ((Integer)targets.elementAt(i)).intValue();
            Point cell = LevelMap.indexToCell(cellIdx);
            int dist;
            if ((dist = ScreenUtil.absValue(cell.x - startX) +
                     ScreenUtil.absValue(cell.y - startY)) < minDist)
            {
                minDist = dist;
                best.x = cell.x;
                best.y = cell.y;
            }
            i++;
        }
        return best;
    }
    public final boolean findPath(int startX, int startY, SortableDrawable[]
            placedCells, Vector resultPath, LevelMap map, boolean ignorePlaced,
                                 Vector targets)
    {
        boolean found;
        // The start cell's index; rebuilding the path stops when it reaches this node.
        int goalNode = toIndex(startX, startY);
        Point nearest = nearestTarget(startX, startY, map, targets);
        PathNode current;
        current = nodes[goalNode];
        current.state = PathNode.STATE_QUEUED;
        // Start (2,3) with nearest target (5,7) gets cost 3*3 + 4*4 = 25.
        current.cost = (nearest.x - startX) * (nearest.x - startX) +
                (nearest.y - startY) * (nearest.y - startY);
        queue.insert(current);
        found = false;
        closedCount = 0;
        while (queue.size() > 0)
        {
            PathNode cur = current = queue.pop();
            int ti = 0;
            while (ti < targets.size())
            {
                int t = ((Integer)targets.elementAt(ti)).intValue();
                // A node counts as a goal when its heapIndex equals one of the target cell
                // indices.
                if (cur.heapIndex == t)
                {
                    found = true;
                    break;
                }
                ti++;
            }
            if (found)
            {
                break;
            }
            for (int dir = 0; dir < 4; dir++)
            {
                int nx = cur.x;
                int ny = cur.y;
                int nIdx = 0;
                switch (dir)
                {
                    case 0: // right
                        if (nx + 1 == width)
                        {
                            continue;
                        }
                        nIdx = toIndex(nx + 1, ny);
                        break;

                    case 1: // left
                        if (nx == 0)
                        {
                            continue;
                        }
                        nIdx = toIndex(nx - 1, ny);
                        break;

                    case 2: // up
                        if (ny == 0)
                        {
                            continue;
                        }
                        nIdx = toIndex(nx, ny - 1);
                        break;

                    case 3: // down
                        if (ny + 1 == height)
                        {
                            continue;
                        }
                        nIdx = toIndex(nx, ny + 1);
                    default:
                        break;
                }
                // With ignorePlaced every in-grid neighbour is used; otherwise a cell that holds a
                // placed object is skipped.
                if (ignorePlaced || nIdx >= 0 && nIdx < width * height &&
                        placedCells[nIdx] == null)
                {
                    PathNode neighbor = nodes[nIdx];
                    int newLength = cur.pathLength + 1;
                    // New nodes are always taken. Queued or closed nodes are taken only when this
                    // route is shorter, and an improved closed node is queued again.
                    if (!(neighbor.state == PathNode.STATE_CLOSED ?
                            neighbor.pathLength > newLength :
                            neighbor.state != PathNode.STATE_QUEUED ||
                            neighbor.pathLength > newLength))
                    {
                        continue;
                    }
                    Point goal2 = nearestTarget(neighbor.x, neighbor.y, map,
                            targets);
                    int h = (goal2.x - neighbor.x) * (goal2.x - neighbor.x) +
                            (goal2.y - neighbor.y) * (goal2.y - neighbor.y);
                    neighbor.parent = cur;
                    neighbor.pathLength = newLength;
                    newLength += h;
                    if (neighbor.state == PathNode.STATE_QUEUED)
                    {
                        if (neighbor.cost == newLength)
                        {
                            continue;
                        }
                        neighbor.cost = newLength;
                    }
                    else
                    {
                        neighbor.cost = newLength;
                        neighbor.state = PathNode.STATE_QUEUED;
                        queue.insert(neighbor);
                    }
                }
            }
            cur.state = PathNode.STATE_CLOSED;
            // closedSet caps how many nodes are expanded; once it is full the search stops as not
            // found.
            if (closedCount >= closedSet.length)
            {
                break;
            }
            closedSet[closedCount++] = cur;
        }
        queue.clear();
        if (found)
        {
            // The path is collected from the reached target back to the start, so resultPath runs
            // goal-first.
            do
            {
                Point p = new Point();
                p.x = current.x;
                p.y = current.y;
                resultPath.addElement(p);
                if (current.heapIndex == goalNode)
                {
                    break;
                }
                if (current.parent == null)
                {
                    break;
                }
                current = current.parent;
            }
            while (true);
        }
        else
        {
            // Without a path, resultPath receives the expanded cells in the order they were
            // closed.
            int si = 0;
            while (si < closedCount)
            {
                Point p = new Point();
                p.x = closedSet[si].x;
                p.y = closedSet[si].y;
                resultPath.addElement(p);
                si++;
            }
        }
        // Resets every node to new with no parent, so the next call starts clean.
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int idx = toIndex(x, y);
                PathNode n = nodes[idx];
                n.parent = null;
                n.pathLength = 0;
                n.cost = 0;
                n.state = PathNode.STATE_NEW;
            }
        }
        return found;
    }
    /**
     * One node per cell, indexed by toIndex; each node's x and y must match its index for
     * neighbour lookups to work.
     */
    PathNode[] nodes;
    PathNode[] closedSet;
    PriorityStack queue;
    int closedCount;
    int width;
    int height;
}
