package dalvefen;

import java.util.Vector;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a food tree: the root, a food group (category 1..35) or a food
 * (category over 35) with its nutrients per 100 g and its units.
 */
public class FoodNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;
    String name;
    int id;
    int category;
    double energy, carbs, proteins, fats;
    /** unit names; one portion of unit i weighs unitgrams(i) / unitcount(i) grams */
    Vector<String> units = new Vector<String>();
    Vector<Double> unitgrams = new Vector<Double>();
    Vector<Double> unitcount = new Vector<Double>();

    public FoodNode(String name, int id, int category) {
        this.name = name;
        this.id = id;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Vector<String> getUnits() {
        return units;
    }

    public Vector<Double> getUnitgrams() {
        return unitgrams;
    }

    public Vector<Double> getUnitcount() {
        return unitcount;
    }

    public double getEnergy() {
        return energy;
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

    void addUnit(String unit, double grams, double count) {
        units.add(unit);
        unitgrams.add(grams);
        unitcount.add(count);
    }

    @Override
    public String toString() {
        return name;
    }
}
