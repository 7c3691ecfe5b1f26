/*
 * Holds one record made of c_home, m_name, m_desig, c_photo, d_location, diocese_name and country,
 * plus a list of Religious entries, through plain getters and setters. No field is set by a
 * constructor, so every getter returns null until its setter is called.
 */
package com.norvodex.oicnavajyothy.activity;

import java.util.List;

public class ReligiousCategory {
    private List<Religious> religious;

    private String c_home,m_name,m_desig,c_photo,d_location,diocese_name,country;


    public String getC_home() {
        return c_home;
    }

    public void setC_home(String c_home) {
        this.c_home = c_home;
    }

    public List<Religious> getReligious() {
        return religious;
    }

    public void setReligious(List<Religious> religious) {
        this.religious = religious;
    }

    /**
     * Any code that shows this object as text through toString sees only c_home. It sees null if
     * setC_home was never called.
     */
    @Override
    public String toString() {

        return c_home;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getC_photo() {
        return c_photo;
    }

    public void setC_photo(String c_photo) {
        this.c_photo = c_photo;
    }

    public String getM_desig() {
        return m_desig;
    }

    public void setM_desig(String m_desig) {
        this.m_desig = m_desig;
    }

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public String getD_location() {
        return d_location;
    }

    public void setD_location(String d_location) {
        this.d_location = d_location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
