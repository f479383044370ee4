/**
 * Per-cell search record for PathFinder: state, grid position, steps from the start, total cost
 * and parent link. compareTo orders by cost and never returns 0.
 */
public final class PathNode implements ObjectIndexer
{
    static final int STATE_NEW = 2;
    static final int STATE_QUEUED = 0;
    static final int STATE_CLOSED = 1;
    int state;
    int x;
    int y;
    int pathLength;
    int cost;
    int heapIndex;
    PathNode parent;
    public PathNode(PathFinder owner)
    {
    }
    public final int compareTo(Object obj)
    {
        PathNode other = (PathNode)obj;
        if (cost < other.cost)
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }
}
