/*
 * A SAX handler that builds a Province → City → District tree from start tags alone. The province
 * and city fields hold the element most recently started, and each later child is attached to
 * them. Parents are therefore chosen by document order. Tags are matched on qName, and end tags
 * and text are ignored.
 */
package cn.dramerix.loan.widget.wheelview;

import cn.dramerix.loan.widget.wheelview.model.City;
import cn.dramerix.loan.widget.wheelview.model.District;
import cn.dramerix.loan.widget.wheelview.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads province_data.xml: &lt;province name&gt; holds &lt;city name zipcode&gt;, which holds
 * &lt;district name zipcode&gt;, in document order.
 */
public class AddressXmlHandler extends DefaultHandler {
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Latest province started; cities attach here.
     */
    private Province province;
    /**
     * Latest city started; districts attach here.
     */
    private City city;

    public List<Province> getProvinceList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new Province(attributes.getValue("name"));
            provinceList.add(province);
        } else if ("city".equals(qName)) {
            city = new City(attributes.getValue("name"), attributes.getValue("zipcode"));
            // Adds the city to the list returned by getCityList, so the Province's own list grows.
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new District(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
