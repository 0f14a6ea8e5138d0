/*
 * Lays out meals and their food entries as one flat list of table rows. getObjAt maps a row number
 * to a node by walking the meals in order, counting a meal's entries only while it is expanded.
 * The row count is cached in rows and refreshed only by total, so every change (adding, deleting,
 * expanding) calls total before firing its row event. Totals for the whole day are summed from
 * each meal after the meal recomputes itself. Listeners live in a transient list of their own, not
 * in the superclass list.
 */
package dalvefen;

import java.util.Vector;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The meals of a day (or the custom meals) and their food entries, as table
 * rows: a meal's entries show under it while it is expanded.
 */
public class TTModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Column 0 holds the expand marker for meal rows and is blank for entries.
     */
    private static final String[] COLUMNS = {"", "Description", "Calories", "Carbs", "Proteins", "Fats"};
    /**
     * Only meal nodes; entries are reached through each meal's children.
     */
    private final Vector<TTNode> meals = new Vector<TTNode>();
    /** the tables listening are not saved with the model */
    private transient EventListenerList listeners;
    /**
     * Meals plus the entries of expanded meals; stale until total runs.
     */
    public int rows = 0;
    /**
     * Sums over every meal, whether expanded or collapsed.
     */
    private double cals, carbs, proteins, fats;

    /**
     * Nodes that are not meals are ignored without any event. The meal is appended, so its rows
     * run from rowOf(meal) to the last row: with rows at 5, a new expanded meal holding 2 entries
     * makes rows 8 and fires 5..7.
     */
    public void addParent(TTNode meal) {
        if (meal.isParent()) {
            meals.add(meal);
            total();
            fireTableRowsInserted(rowOf(meal), rows - 1);
        }
    }

    /**
     * meal.add already recomputes the meal; total is still needed for the day sums and the row
     * count. A collapsed meal's new entry has no row, so no insert is fired.
     */
    public void addChild(TTNode meal, TTNode entry) {
        meal.add(entry);
        total();
        if (meal.expanded) {
            fireTableRowsInserted(rowOf(entry), rowOf(entry));
        }
    }

    /**
     * Linear scan using getObjAt; n must currently have a row, so an entry of a collapsed meal
     * cannot be passed.
     */
    private int rowOf(TTNode n) {
        int row = 0;
        while (getObjAt(row) != n) {
            row++;
        }
        return row;
    }

    /**
     * @return the node shown on that row, null past the end
     */
    public Object getObjAt(int row) {
        // With meal A expanded with 2 entries and meal B after it, row 3 passes A (row 2), passes
        // A's entries (row 0) and returns B.
        for (TTNode meal : meals) {
            if (row == 0) {
                return meal;
            }
            row--;
            if (meal.expanded) {
                if (row < meal.children.size()) {
                    return meal.children.elementAt(row);
                }
                row -= meal.children.size();
            }
        }
        return null;
    }

    public int getParents() {
        return meals.size();
    }

    /**
     * Shows or hides the entries of the meal on that row
     */
    public void expand(int row, int col) {
        // col is not used. total runs before the event so getRowCount already reflects the new
        // state.
        TTNode meal = (TTNode) getObjAt(row);
        meal.expanded = !meal.expanded;
        total();
        if (meal.children.size() > 0 && meal.expanded) {
            fireTableRowsInserted(row + 1, row + meal.children.size());
        } else if (meal.children.size() > 0) {
            fireTableRowsDeleted(row + 1, row + meal.children.size());
        }
    }

    /**
     * Deletes the meal on that row with its entries, or the entry on that row
     */
    public void deleteRow(int row) {
        TTNode n = (TTNode) getObjAt(row);
        int last = row;
        if (n.isParent()) {
            meals.remove(n);
            // A meal's entries only occupy rows while it is expanded, so only then does the
            // deleted range extend over them.
            last += n.expanded ? n.children.size() : 0;
        } else {
            // TTNode.remove drops the entry and recomputes its meal.
            n.getParent().remove(n);
        }
        total();
        fireTableRowsDeleted(row, last);
    }

    /**
     * Sums every meal and all meals, counts the rows shown and updates their
     * values in the table
     */
    public void total() {
        cals = carbs = proteins = fats = 0;
        rows = meals.size();
        for (TTNode meal : meals) {
            // Each meal is recomputed first so the day sums read fresh meal values.
            meal.total();
            cals += meal.calories;
            carbs += meal.carbohydrates;
            proteins += meal.proteins;
            fats += meal.fats;
            if (meal.expanded) {
                rows += meal.children.size();
            }
        }
        // Repaints every row's values after any change.
        fireTableRowsUpdated(0, rows - 1);
    }

    public double getCals() {
        return cals;
    }

    public double getCarbs() {
        return carbs;
    }

    public double getProteins() {
        return proteins;
    }

    public double getFats() {
        return fats;
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        TTNode n = (TTNode) getObjAt(row);
        switch (column) {
            case 0:
                // "-" marks an expanded meal, "+" a collapsed one.
                return n.isParent() ? (n.expanded ? "-" : "+") : "";
            case 1:
                return n.description;
            case 2:
                // Rounded to two places, e.g. 12.3456 becomes 1234.56, then 1235, then 12.35.
                return Utils.round(n.calories, 2);
            case 3:
                return Utils.round(n.carbohydrates, 2);
            case 4:
                return Utils.round(n.proteins, 2);
            default:
                return Utils.round(n.fats, 2);
        }
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(TableModelListener.class, l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        if (listeners != null) {
            listeners.remove(TableModelListener.class, l);
        }
    }

    /**
     * Every event from the fire helpers of AbstractTableModel ends here, so only listeners in the
     * transient list receive it.
     */
    @Override
    public void fireTableChanged(TableModelEvent e) {
        if (listeners != null) {
            for (TableModelListener l : listeners.getListeners(TableModelListener.class)) {
                l.tableChanged(e);
            }
        }
    }
}
