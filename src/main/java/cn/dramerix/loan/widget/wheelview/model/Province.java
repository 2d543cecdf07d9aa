/*
 * Holds a province's name and a city list. getCityList returns that list itself, so callers add
 * cities to it directly.
 */
package cn.dramerix.loan.widget.wheelview.model;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String name;
    private List<City> cityList = new ArrayList<>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }
}
