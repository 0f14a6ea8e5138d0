/*
 * Filters a food tree by search text without changing the tree itself. setNodesVis rebuilds a set
 * of hidden nodes from the root down, then reloads the model. The three child-query overrides skip
 * every node in that set, so a JTree using this model sees only the remaining nodes, while the
 * nodes keep all their children. Children, counts and indices seen through the model are therefore
 * positions among visible siblings, not among all children.
 */
package dalvefen;

import java.util.HashSet;
import java.util.Set;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree model that shows only the nodes not hidden by the last search.
 */
public class HideableTreeModel extends DefaultTreeModel {

    /**
     * Cleared and refilled on every search; the root is never added, so the tree always has
     * something to show.
     */
    private final Set<TreeNode> hidden = new HashSet<TreeNode>();

    public HideableTreeModel(FoodNode root) {
        super(root);
    }

    /**
     * Shows the foods whose name contains text (ignoring case) and the groups
     * that hold them, hides the rest; "" shows everything.
     */
    public void setNodesVis(String text, Object node) {
        hidden.clear();
        mark(text.toLowerCase(), (FoodNode) node);
        reload();
    }

    /**
     * Works bottom-up. A node is kept if it is a food (category over 35) whose name matches, or if
     * any child is kept, so a group survives only through its foods. The |= still visits every
     * child after a match, which keeps the hidden set complete below matched nodes. With empty
     * text, contains("") is true for every food.
     */
    private boolean mark(String text, FoodNode node) {
        boolean visible = node.getCategory() > 35 && node.toString().toLowerCase().contains(text);
        for (int i = 0; i < node.getChildCount(); i++) {
            visible |= mark(text, (FoodNode) node.getChildAt(i));
        }
        if (!visible && node != root) {
            hidden.add(node);
        }
        return visible;
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        TreeNode node = (TreeNode) parent;
        for (int i = 0; i < node.getChildCount(); i++) {
            if (!hidden.contains(node.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getChild(Object parent, int index) {
        TreeNode node = (TreeNode) parent;
        for (int i = 0; i < node.getChildCount(); i++) {
            // Counts down through visible children only: with children a, b (hidden) and c, index
            // 1 skips a, skips b and returns c.
            if (!hidden.contains(node.getChildAt(i)) && index-- == 0) {
                return node.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        TreeNode node = (TreeNode) parent;
        int index = 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) == child) {
                // A hidden child has no visible position, so it gets -1 like a node that is not a
                // child at all.
                return hidden.contains(child) ? -1 : index;
            }
            if (!hidden.contains(node.getChildAt(i))) {
                index++;
            }
        }
        return -1;
    }
}
