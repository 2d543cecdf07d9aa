/*
 * Holds a district's name and zipcode; both are set only in the constructor and read through
 * getters.
 */
package cn.dramerix.loan.widget.wheelview.model;

public class District {
    private String name;
    private String zipcode;

    public District(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
