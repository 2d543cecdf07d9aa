/*
 * Holds a city's name and zipcode plus a district list. getDistrictList returns that list itself,
 * so callers such as AddressXmlHandler fill it directly.
 */
package cn.dramerix.loan.widget.wheelview.model;

import java.util.ArrayList;
import java.util.List;

public class City {
    private String name;
    private String zipcode;
    private List<District> districtList = new ArrayList<>();

    public City(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public List<District> getDistrictList() {
        return districtList;
    }
}
