/*
 * Finds a path across the scene board's tiles, from a walker's tile to its target, with a
 * best-first search over linked lists. findPath seeds the open list with the start node. It then
 * repeatedly moves the lowest-cost open node to the closed list and opens that node's in-bounds,
 * walkable, unseen four-way neighbours. When the goal is reached, it follows parent links back to
 * build the path. The open and closed lists are static sentinel heads shared by all instances,
 * emptied at the start and end of each search, and the result is reported through the walker's
 * path, pathFound and searchDone fields.
 */
package unnamed;

import java.util.Vector;

public final class Pathfinder {
   /**
    * Goal of the current search, set at the start of findPath before any node is created.
    */
   protected static int targetX;
   protected static int targetY;
   /**
    * Offsets to the four orthogonal neighbours; there are no diagonal steps.
    */
   private static final int[] dirX = new int[]{0, -1, 0, 1};
   private static final int[] dirY = new int[]{-1, 0, 1, 0};
   /**
    * Sentinel head whose next field starts the list; the head itself is never a search node.
    */
   private static PathNode openList = new PathNode();
   private static PathNode closedList = new PathNode();
   private GameScene scene;

   public Pathfinder(GameScene scene) {
      this.scene = scene;
   }

   // Searches the board from the walker's tile to its target and stores the resulting path on the walker.
   public final void findPath(Person walker) {
      int startX = walker.tileX;
      int startY = walker.tileY;
      int goalX = walker.target.x;
      int goalY = walker.target.y;
      targetX = goalX;
      targetY = goalY;
      openList.next = null;
      closedList.next = null;
      append(openList, new PathNode(startX, startY, null));
      // When start equals goal, a one-tile path is stored and no search runs.
      if(startX == goalX && startY == goalY) {
         Vector path = new Vector();
         path.addElement(new Point(startX, startY));
         walker.setPath(path);
         walker.pathFound = true;
         walker.searchDone = true;
      } else {
         PathNode current = null;

         // Stops when the open list empties or the node with the lowest cost is the goal; finding it
         // does not unlink, so the node is removed explicitly below.
         while(openList.next != null && ((current = findLowestCost()).x != targetX || current.y != targetY)) {
            append(closedList, current);
            remove(openList, current);

            for(int dir = 0; dir < 4; ++dir) {
               int nx = current.x + dirX[dir];
               int ny = current.y + dirY[dir];
               if(nx >= 0 && nx < this.scene.board.mapWidth && ny >= 0 && ny < this.scene.board.mapHeight && !contains(nx, ny, openList) && !contains(nx, ny, closedList) && this.scene.board.isWalkable(nx, ny)) {
                  append(openList, new PathNode(nx, ny, current));
               }
            }
         }

         // An empty open list means the goal was never taken from it, so no path is set.
         if(openList.next == null) {
            walker.pathFound = false;
            walker.searchDone = true;
         } else {
            Vector path = new Vector();

            // Parents are walked from the goal back to the start and each tile is inserted at the
            // front, so the path runs start-first. For example, start (2,3) and goal (4,3) on open
            // ground give (2,3), (3,3), (4,3).
            while(current != null) {
               path.insertElementAt(new Point(current.x, current.y), 0);
               current = current.parent;
            }

            walker.setPath(path);
            walker.pathFound = true;
            walker.searchDone = true;
         }

         openList.next = null;
         closedList.next = null;
      }
   }

   /**
    * Walks to the tail and links the node there, so each append takes time linear in the list
    * length.
    */
   private static void append(PathNode list, PathNode node) {
      PathNode last;
      for(last = list; last.next != null; last = last.next) {
         ;
      }

      last.next = node;
   }

   /**
    * Unlinks the first entry identical to node and clears its next field. Nothing changes if the
    * node is absent.
    */
   private static void remove(PathNode list, PathNode node) {
      PathNode previous = list;

      for(PathNode entry = list.next; entry != null; entry = entry.next) {
         if(entry == node) {
            previous.next = entry.next;
            entry.next = null;
            return;
         }

         previous = entry;
      }

   }

   /**
    * Matches by coordinates, not identity, so each tile enters the open list at most once per
    * search.
    */
   private static boolean contains(int x, int y, PathNode list) {
      boolean found = false;

      for(PathNode entry = list.next; entry != null; entry = entry.next) {
         if(entry.x == x && entry.y == y) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Scans the open list; on equal cost the earliest entry wins. The open list must not be empty,
    * which findPath checks before each call.
    */
   private static PathNode findLowestCost() {
      PathNode best = openList.next;

      for(PathNode entry = best.next; entry != null; entry = entry.next) {
         if(entry.cost < best.cost) {
            best = entry;
         }
      }

      return best;
   }
}
