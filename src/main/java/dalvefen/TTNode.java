package dalvefen;

import java.io.Serializable;
import java.util.Vector;

/**
 * A row of the meals table: a meal (parent) holding food entries, or a food
 * entry with its nutrients for the eaten portion.
 */
public class TTNode implements Serializable {

    private static final long serialVersionUID = 1L;
    public String description;
    public FoodNode fn;
    double calories, carbohydrates, proteins, fats, portion;
    int type;
    boolean expanded = true;
    private final boolean parent;
    private TTNode meal;
    Vector<TTNode> children = new Vector<TTNode>();

    /**
     * A meal
     */
    public TTNode(String description, boolean parent) {
        this.description = description;
        this.parent = parent;
    }

    /**
     * A food entry: portion of unit number type of fn
     */
    public TTNode(String description, double calories, double carbohydrates, double proteins,
            double fats, double portion, int type, FoodNode fn) {
        this(description, false);
        this.calories = calories;
        this.carbohydrates = carbohydrates;
        this.proteins = proteins;
        this.fats = fats;
        this.portion = portion;
        this.type = type;
        this.fn = fn;
    }

    public boolean isParent() {
        return parent;
    }

    /**
     * @return the meal of an entry
     */
    public TTNode getParent() {
        return meal;
    }

    void add(TTNode entry) {
        entry.meal = this;
        children.add(entry);
        total();
    }

    void remove(TTNode entry) {
        children.remove(entry);
        total();
    }

    public int getType() {
        return type;
    }

    public double getPortion() {
        return portion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sums the entries of a meal into the meal
     */
    public void total() {
        if (parent) {
            calories = carbohydrates = proteins = fats = 0;
            for (TTNode n : children) {
                calories += n.calories;
                carbohydrates += n.carbohydrates;
                proteins += n.proteins;
                fats += n.fats;
            }
        }
    }

    /**
     * @return a copy; a meal's copy holds copies of its entries
     */
    @Override
    public TTNode clone() {
        if (!parent) {
            return new TTNode(description, calories, carbohydrates, proteins, fats, portion, type, fn);
        }
        TTNode copy = new TTNode(description, true);
        copy.expanded = expanded;
        for (TTNode n : children) {
            copy.add(n.clone());
        }
        return copy;
    }
}
