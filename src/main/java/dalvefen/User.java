package dalvefen;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The profile: personal data, diet targets, the days with their meals,
 * custom meals and custom foods.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    public String firstName, lastName;
    public double totalCals, fat, protein, carbs, carbsp, fatp, proteinp;
    public int diettype;
    public int bday, bmonth, byear;
    public double height, weight;
    public int metabolism, bPressure, activity, bSugar;
    public int units, gender, age;
    public TTModel custom_m;
    public FoodNode customFoodRoot = new FoodNode("db", 0, 0);
    public int cfcount;
    /** date "dd MMMMM yyyy" -> the day: its targets and its meals ("model") */
    private final HashMap<String, HashMap> days = new HashMap<String, HashMap>();

    public HashMap getDays() {
        return days;
    }

    public TTModel getCustom() {
        if (custom_m == null) {
            custom_m = new TTModel();
        }
        return custom_m;
    }

    public FoodNode getCustomFoodRoot() {
        return customFoodRoot;
    }

    public void setCustomFoodRoot(FoodNode customFoodRoot) {
        this.customFoodRoot = customFoodRoot;
    }

    /**
     * @return the profile's file name
     */
    public String getNames() {
        return firstName + "_" + lastName;
    }

    /**
     * Makes the targets stored in that day the current ones
     */
    public void getDiet(String date) {
        HashMap day = days.get(date);
        totalCals = ((Number) day.get("calories")).doubleValue();
        fat = ((Number) day.get("fat")).doubleValue();
        protein = ((Number) day.get("protein")).doubleValue();
        carbs = ((Number) day.get("carbs")).doubleValue();
        carbsp = ((Number) day.get("carbsp")).doubleValue();
        fatp = ((Number) day.get("fatp")).doubleValue();
        proteinp = ((Number) day.get("proteinp")).doubleValue();
    }
}
