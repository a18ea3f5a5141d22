/*
 * Holds one point of interest: an id, a file name, text fields, an age, a category type and x/y
 * coordinates. All of these are set once in the constructor and are only read afterwards through
 * getters. The class implements Serializable, so instances can be written with Java serialization.
 * getIcon turns the type string into a drawable resource id.
 */
package pl.edu.sellevel.geowns.model;

import java.io.Serializable;

import pl.edu.sellevel.geowns.R;

public class POI implements Serializable
{
    /**
     * These category values are what getIcon compares the type against, and String switch matching
     * is exact and case sensitive.
     */
    public static final String TYPE_GEOMORF = "geomorfologiczny";
    public static final String TYPE_GEOLOG = "geologiczny";
    public static final String TYPE_KULT = "kulturowy";
    public static final String TYPE_HYDRO = "hydrologiczny";

    private int id;
    private String file;
    private String title;
    private String description;
    private String gmina;
    private String jednostka_fizo;
    private String jednostka_geo;
    private String age;
    private String type;
    private double x;
    private double y;

    public POI(int id, String file, String title, String description, String gmina, String jednostka_fizo, String jednostka_geo, String age, String type, double x, double y)
    {
        this.id = id;
        this.file = file;
        this.title = title;
        this.description = description;
        this.gmina = gmina;
        this.jednostka_fizo = jednostka_fizo;
        this.jednostka_geo = jednostka_geo;
        this.age = age;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    /**
     * The icon starts as small00002, which is kept for TYPE_GEOMORF and for any type string that
     * matches no constant. A switch on a String throws NullPointerException when the value is
     * null, so the type must be non-null here.
     */
    public int getIcon()
    {
        int icon = R.drawable.small00002;
        switch (getType())
        {
            case TYPE_GEOMORF:
                break;
            case TYPE_GEOLOG:
                icon = R.drawable.small00001;
                break;
            case TYPE_KULT:
                icon = R.drawable.small00003;
                break;
            case TYPE_HYDRO:
                icon = R.drawable.small00004;
                break;
            default:
                break;
        }

        return icon;
    }

    public int getId()
    {
        return id;
    }

    public String getFile()
    {
        return file;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getGmina()
    {
        return gmina;
    }

    public String getJednostka_fizo()
    {
        return jednostka_fizo;
    }

    public String getJednostka_geo()
    {
        return jednostka_geo;
    }

    public String getAge()
    {
        return age;
    }

    public String getType()
    {
        return type;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}
