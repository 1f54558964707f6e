package unnamed;

/**
 * A cell of the path search, linked into the open or closed list, with the Manhattan distance
 * to the search target as its cost.
 */
public final class PathNode {
    public int x;
    public int y;
    public PathNode parent;
    public PathNode next;
    public int cost;

    public PathNode() {
    }

    public PathNode(int x, int y, PathNode parent) {
        this.x = x;
        this.y = y;
        this.parent = parent;
        // This reads Pathfinder's static target, which must be set before nodes are built. For
        // example, target (5, 2) and node (1, 4) give cost 6.
        this.cost = Math.abs(Pathfinder.targetX - x) + Math.abs(Pathfinder.targetY - y);
    }
}
